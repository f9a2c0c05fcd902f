/*
 * Shows a contact list as rows of sort letter, name and round avatar, with a letter header only on
 * the first row of each letter group. Groups are found from the upper-cased first character of
 * each entry's sort letters, by a linear scan of the list. The adapter itself listens for clicks
 * and long clicks on every row, reads the position back from the row's tag and hands it, with the
 * whole list, to the callback.
 */
package com.telratra.salon.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.SortModel;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.ui.base.AppConfig;

import java.util.List;

/**
 * 通讯录好友列表：按首字母分组，每组第一条显示字母标题。点击/长按把条目位置（Integer）和整个列表交给回调。
 */
public class ContactsFragmentAdapter extends RecyclerView.Adapter<ContactsFragmentAdapter.ViewHolder>
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * May be null, in which case getItemCount reports 0 rows.
     */
    private List<SortModel> list;
    private Fragment mFragment;
    /**
     * Raw type, so the realEntity it receives is the row's Integer position tag, not a SortModel.
     */
    private OnRecyclerViewItemClick mCallback;

    public interface OnRecyclerViewItemClick<T> {
        void onItemClick(View view, T realEntity, List<T> mDates);

        void onLongItemClick(View view, T realEntity, List<T> mDates);
    }

    public ContactsFragmentAdapter(List<SortModel> list, Fragment fragment) {
        super();
        this.list = list;
        this.mFragment = fragment;
    }

    /**
     * Passing null is allowed; clicks are then ignored.
     */
    public void setCallback(OnRecyclerViewItemClick callback) {
        this.mCallback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contacts_fragment, parent, false);
        // One listener for all rows, so the row is told apart only by the tag set in
        // onBindViewHolder.
        v.setOnClickListener(this);
        v.setOnLongClickListener(this);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SortModel entity = list.get(position);
        // Set on every bind, so a recycled view always carries its current position for onClick
        // and onLongClick.
        holder.itemView.setTag(position);

        // 每组的第一条显示字母标题
        if (position == getPositionForSection(getSectionForPosition(position))) {
            // Example: sort letters "a", "A", "b" give sections 65, 65, 66;
            // getPositionForSection(65) is 0, so row 1 hides the header and row 2 shows "b".
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(entity.getSortLetters());
        } else {
            // Needed because a recycled holder may still show the header of the row it held
            // before.
            holder.catalog.setVisibility(View.GONE);
        }

        holder.name.setText("" + Utils.showName(entity.getName()));
        // The default avatar is set first, so a recycled row never keeps another user's picture.
        holder.icon.setImageResource(R.drawable.user_head_male);
        String image = entity.getImage();
        // A detached fragment or an empty image leaves the default avatar set above.
        if (mFragment.getActivity() != null && !TextUtils.isEmpty(image)) {
            if (image.indexOf("http://") != -1 || image.indexOf("https://") != -1) {
                Utils.dispDiscussHeaderIcon(image, holder.icon, mFragment.getActivity());
            } else {
                // A relative path is joined to the server address, e.g. "img/a.jpg" becomes
                // ADDRESS + "/img/a.jpg".
                Utils.dispDiscussHeaderIcon(AppConfig.ADDRESS + "/" + image, holder.icon, mFragment.getActivity());
            }
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * 该位置条目首字母的char值
     */
    private int getSectionForPosition(int position) {
        // Requires non-null, non-empty sort letters; "b" gives 'B', 66.
        return list.get(position).getSortLetters().toUpperCase().charAt(0);
    }

    /**
     * 首字母为section的第一条的位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        // Returns the first match, or -1 when no entry starts with that character.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.onItemClick(v, v.getTag(), list);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (mCallback != null) {
            mCallback.onLongItemClick(v, v.getTag(), list);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView catalog;
        RoundImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            this.catalog = (TextView) itemView.findViewById(R.id.contacts_catalog_tv);
            this.icon = (RoundImageView) itemView.findViewById(R.id.contacts_icon_iv);
            this.name = (TextView) itemView.findViewById(R.id.contacts_name_tv);
        }
    }
}
