/*
 * Shows subscription tags as selectable rows and reports clicks with the row position and the
 * whole list. The adapter listens to every row, and onClick passes the row's position tag and the
 * backing list to the registered callback. setPosition marks one entry's isChoose flag and redraws
 * all rows. onBindViewHolder shows the border and check mark for a marked entry and then clears
 * its flag, so a mark lasts for one bind of that row.
 */
package com.telratra.salon.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.AddSubscriptionEntity;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.base.AppConfig;

import java.util.List;

@SuppressWarnings("unchecked")
public class SubscriptionTagAdapter<T> extends RecyclerView.Adapter<SubscriptionTagAdapter.ViewHolder> implements View.OnClickListener {

    private List<AddSubscriptionEntity> rssList;
    private OnRecyclerViewItemClick mCallback;
    private Activity mContext;

    //声明注册自定义接口
    public interface OnRecyclerViewItemClick<T> {
        void onItemClick(View v, T t, List<T> list);
    }

    public SubscriptionTagAdapter(List<AddSubscriptionEntity> rssList, Activity mContext) {
        this.rssList = rssList;
        this.mContext = mContext;
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            // The tag is the Integer position set in onBindViewHolder. The list is passed along so
            // the callback can read or change entries by that position.
            mCallback.onItemClick(v, v.getTag(),rssList);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_subscription_tag_list_item, null);
        itemView.setOnClickListener(this);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return (rssList != null) ? rssList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        ImageView choose_iv;
        RelativeLayout tag_rl;
        private View border;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.tag_iv);
            name = (TextView) itemView.findViewById(R.id.tag_name_tv);
            tag_rl = (RelativeLayout) itemView.findViewById(R.id.tag_rl);
            choose_iv = (ImageView) itemView.findViewById(R.id.choose_iv);
            border = itemView.findViewById(R.id.id_board);

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        AddSubscriptionEntity rss = rssList.get(position);
        assert rss != null;
        if (rss.getIsChoose()) {
            holder.border.setVisibility(View.VISIBLE);
            holder.choose_iv.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.GONE);
            holder.choose_iv.setVisibility(View.GONE);
        }
        // The tag is the position rather than the entity, matching the index that setPosition
        // expects.
        holder.itemView.setTag(position);
        // The default image is set first, so a row with an empty icon URL does not keep the image
        // of the row this holder last showed.
        holder.icon.setImageResource(R.drawable.img_default01);
        holder.name.setText(rss.getName());
        String url = rss.getIcon();
        // Absolute URLs load as is; relative ones are prefixed with AppConfig.ADDRESS and "/".
        if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1) {
            Utils.dispSubcriptionIcon(url, holder.icon, mContext);
        } else if (!TextUtils.isEmpty(url)) {
            Utils.dispSubcriptionIcon(AppConfig.ADDRESS + "/" + url, holder.icon, mContext);
        }

        // The flag is read again and cleared after the selection is drawn, so the next rebind of
        // this row shows it unselected unless setPosition marks it again.
        if (rssList.get(position).getIsChoose()) {
            holder.border.setVisibility(View.VISIBLE);
            holder.choose_iv.setVisibility(View.VISIBLE);
            rssList.get(position).setIsChoose(false);
        } else {
            holder.border.setVisibility(View.GONE);
            holder.choose_iv.setVisibility(View.GONE);
        }
    }

    //声明自定义接口
    public void setOnRecyclerViewItemClick(OnRecyclerViewItemClick callBack) {
        mCallback = callBack;
    }

    //设置勾选状态
    public void setPosition(int position, boolean isChoose) {
        // This check guards only an empty list; position must still be a valid index.
        // notifyDataSetChanged rebinds every row, which is when the new flag is shown and then
        // consumed.
        if (rssList.size() > 0) {
            rssList.get(position).setIsChoose(isChoose);
            notifyDataSetChanged();
        }
    }

}
