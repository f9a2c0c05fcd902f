/*
 * RecyclerView adapter listing subscription entries with name, icon and a subscribe toggle label.
 * Clicks on a row's rss_rl layout or rss_tv label reach onClick, which hands the callback the
 * clicked view, the row position stored in its tag, and the whole list. setPosition changes one
 * entry's subscribed flag and rebinds every row.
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

/**
 * RecyclerView的Adapter
 */
public class AddSubscriptionAdapter<T> extends
        RecyclerView.Adapter<AddSubscriptionAdapter.ViewHolder> implements
        View.OnClickListener {

    private Activity mContext;
    private List<AddSubscriptionEntity> rssList;

    /**
     * Keeps the caller's list reference, so later changes to that list show after a notify call.
     */
    public AddSubscriptionAdapter(List<AddSubscriptionEntity> data, Activity context) {
        rssList = data;
        mContext = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView ID;
        ImageView icon;
        TextView name;
        TextView amount;
        TextView IsSubscribe;
        TextView rss;
        RelativeLayout rss_rl;

        ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon_iv);
            name = (TextView) view.findViewById(R.id.name_tv);
            rss = (TextView) view.findViewById(R.id.rss_tv);
            rss_rl = (RelativeLayout) view.findViewById(R.id.rss_rl);

        }

    }

    @Override
    public AddSubscriptionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent. The root view also gets this listener, but onClick acts
        // only for the rss_rl and rss_tv ids.
        View subscription = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_add_subscription_item, null);
        subscription.setOnClickListener(this);
        ViewHolder mViewHolder = new ViewHolder(subscription);
        return mViewHolder;
    }

    @Override
    public int getItemCount() {
        return rssList != null ? rssList.size() : 0;
    }

    @Override
    public void onBindViewHolder(AddSubscriptionAdapter.ViewHolder holder, final int position) {
        AddSubscriptionEntity entity = rssList.get(position);
        assert entity != null;
        // Position is stored as a tag on both clickable views and becomes the data argument of
        // onItemClick.
        holder.rss_rl.setTag(position);
        holder.rss.setTag(position);
        holder.rss_rl.setOnClickListener(this);
        holder.rss.setOnClickListener(this);
        // Placeholder first, so a recycled row never keeps the previous entry's icon when this one
        // has none.
        holder.icon.setImageResource(R.drawable.img_default01);
        holder.name.setText(entity.getName());
        String icon = entity.getIcon();
        if (!TextUtils.isEmpty(icon) && (icon.indexOf("http://") != -1 || icon.indexOf("https://") != -1)) {
            Utils.dispSubcriptionIcon(icon, holder.icon, mContext);
        } else {
            if (!TextUtils.isEmpty(icon)) {
                Utils.dispSubcriptionIcon(AppConfig.ADDRESS + "/" + icon, holder.icon, mContext);
            }
        }
        // Subscribed rows show 取消订阅 (unsubscribe) on a plain background; others show +订阅 with the
        // btn_rss background.
        if (rssList.get(position).getIsSubscribe()) {
            holder.rss.setText("取消订阅");
            holder.rss.setBackgroundResource(R.color.view_write);
            holder.rss.setTextColor(mContext.getResources().getColor(R.color.include_textView_black));

        } else {
            holder.rss.setText("+订阅");
            holder.rss.setBackgroundResource(R.drawable.btn_rss);
            holder.rss.setTextColor(mContext.getResources().getColor(R.color.light_green));
        }

    }



    public interface OnRecyclerViewItemClick<T> {
        void onItemClick(View view, T data, List<T> data_list);
    }

    /**
     * Raw type, so onItemClick receives the Integer position tag as its data.
     */
    private OnRecyclerViewItemClick mCallback;

    public void setOnRecyclerViewItemClick(OnRecyclerViewItemClick callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
            /*
            获取id
             */
        switch (v.getId()) {
            case R.id.rss_rl:
                if (mCallback != null)
                    mCallback.onItemClick(v,v.getTag(),rssList);
                break;
            case R.id.rss_tv:
                if (mCallback != null)
                    mCallback.onItemClick(v,v.getTag(),rssList);

                break;
            default:
                break;
        }
    }



    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    /**
     * subscription is a list index; only an empty list is checked, so an index outside the list
     * throws IndexOutOfBoundsException.
     */
    public void setPosition(int subscription, boolean isSub) {
        if (rssList.size() > 0) {
            rssList.get(subscription).setIsSubscribe(isSub);
            notifyDataSetChanged();
        }
    }
}
