/*
 * Binds a list of SortModel contacts to rows, each with an optional letter header, a check box, an
 * avatar and a name. The header rests on the first-letter lookups at the end of the class. The
 * check state is recomputed on every bind from the chosen list, which the adapter holds but never
 * changes. Row taps only report the adapter position to OnChecked, so the caller owns the
 * selection and the refresh.
 */
package com.telratra.salon.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.SortModel;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.ui.base.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * ChooseContactActivity's A-Z list: a letter header on the first row of each letter, a check box
 * ticked for the contacts already chosen (matched by friend id), avatar and name. A tap on a row
 * hands its position to OnChecked; the activity decides and ticks the box through check().
 */
public class ChooseContactAdapter extends RecyclerView.Adapter<ChooseContactAdapter.ContactViewHolder> {

    /**
     * Rows sharing a first letter must be adjacent; otherwise only the first of them gets a
     * header.
     */
    private List<SortModel> list;
    /**
     * Kept as passed in, not copied, so the caller's later changes show on the next bind.
     */
    private ArrayList<SortModel> choosedList;
    private Context mContext;
    private OnChecked mCallback;

    public interface OnChecked {
        void onItemChecked(int position);
    }

    public ChooseContactAdapter(List<SortModel> list, ArrayList<SortModel> choosedList, Context context) {
        super();
        this.list = list;
        this.choosedList = choosedList;
        this.mContext = context;
    }

    public void setCallback(OnChecked callback) {
        this.mCallback = callback;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_choose_contact, parent, false);
        final ContactViewHolder holder = new ContactViewHolder(v);
        // One listener per holder reads the position at click time, so it stays right after moves.
        // NO_POSITION, which a row being removed can report, is ignored.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (mCallback != null && position != RecyclerView.NO_POSITION) {
                    mCallback.onItemChecked(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        SortModel entity = list.get(position);

        // A row gets a header only when it is the first with its letter, e.g. letters A, A, B give
        // headers on rows 0 and 2.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(entity.getSortLetters());
        } else {
            holder.catalog.setVisibility(View.GONE);
        }

        holder.name.setText("" + Utils.showName(entity.getName()));
        // Set on every bind, as recycled holders keep the previous row's state.
        holder.check(holder, isChoosed(entity));
        // The default avatar is set first so a recycled row shows no old picture while loading or
        // when there is no image.
        holder.icon.setImageResource(R.drawable.user_head_male);
        String image = entity.getImage();
        if (!TextUtils.isEmpty(image)) {
            // Full URLs are used as they are; other values are joined to the server, e.g.
            // "u/1.png" becomes AppConfig.ADDRESS + "/u/1.png".
            if (image.indexOf("http://") != -1 || image.indexOf("https://") != -1) {
                Utils.dispDiscussHeaderIcon(image, holder.icon, mContext);
            } else {
                Utils.dispDiscussHeaderIcon(AppConfig.ADDRESS + "/" + image, holder.icon, mContext);
            }
        }
    }

    private boolean isChoosed(SortModel entity) {
        // A contact with a null friend id is never shown as chosen, and the match is a linear scan
        // by friend id.
        if (choosedList != null && entity.getFriendid() != null) {
            for (SortModel model : choosedList) {
                if (entity.getFriendid().equals(model.getFriendid())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * The first letter (upper case) of the row at position.
     */
    private int getSectionForPosition(int position) {
        // Returns the char's int value, so it can be compared with the section values
        // getPositionForSection scans for.
        return list.get(position).getSortLetters().toUpperCase().charAt(0);
    }

    /**
     * The first row whose letter is section, -1 when there is none.
     */
    public int getPositionForSection(int section) {
        // Scans from the top, so each bind costs up to one pass over the list.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView catalog;
        View item;
        CheckBox checkBox;
        RoundImageView icon;
        TextView name;

        ContactViewHolder(View itemView) {
            super(itemView);
            catalog = (TextView) itemView.findViewById(R.id.choose_contact_catalog_tv);
            item = itemView.findViewById(R.id.choose_contact_item_ll);
            checkBox = (CheckBox) itemView.findViewById(R.id.choose_contact_cb);
            icon = (RoundImageView) itemView.findViewById(R.id.choose_contact_icon_iv);
            name = (TextView) itemView.findViewById(R.id.choose_contact_name_tv);
        }

        /**
         * Ticks or clears vh's check box.
         */
        public void check(ContactViewHolder vh, boolean checked) {
            vh.checkBox.setChecked(checked);
        }
    }
}
