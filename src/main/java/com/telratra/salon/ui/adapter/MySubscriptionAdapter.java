/*
 * Shows MySubscriptionEntity rows in a RecyclerView, each with an icon, a name and an amount.
 * Every row view is created with the adapter itself as its click listener. Each bind stores the
 * row's position as the view's tag, and a click hands that tag and the whole list to the callback
 * set through setOnRecyclerViewItemClick. Icons first show a default drawable and are replaced
 * through Utils when the entity has an icon path.
 */
package com.telratra.salon.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.MySubscriptionEntity;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.base.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class MySubscriptionAdapter<T> extends RecyclerView.Adapter<MySubscriptionAdapter.ViewHolder>
        implements View.OnClickListener{
    /**
     * Backing list, read by position; getItemCount reports a null list as zero rows.
     */
    private ArrayList<MySubscriptionEntity> rssList;
    private Activity mContext;
    /**
     * Null until setOnRecyclerViewItemClick is called; clicks are ignored while it is null.
     */
    private OnRecyclerViewItemClick mCallback;

    public MySubscriptionAdapter(ArrayList<MySubscriptionEntity> rssList,
                                 Activity context){
        this.rssList=rssList;
        this.mContext=context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_my_subscription_item,null);
        // Set once per created view. The position it reports comes from the tag written on every
        // bind, so a recycled view reports the row it currently shows.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return rssList!=null?rssList.size():0;
    }

    @Override
    public long getItemId(int position) {
        // Returns the RecyclerView default, so rows have no stable id derived from the entity.
        return super.getItemId(position);
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            //注意这里使用getTag方法获取position
            mCallback.onItemClick(v, v.getTag(), rssList);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MySubscriptionEntity entity=rssList.get(position);
        assert entity!=null;
        holder.itemView.setTag(position);
        // Reset before loading so a recycled row never keeps the previous item's icon when this
        // entity has no icon or its load has not finished.
        holder.rss_icon.setImageResource(R.drawable.img_default01);
        holder.rss_title.setText(entity.getName());
        holder.rss_amount.setText(String.valueOf(entity.getAmount()));
        String iconUrl=entity.getIcon();
        if (iconUrl != null && (iconUrl.indexOf("http://") != -1 || iconUrl.indexOf("https://") != -1)) {
            Utils.dispSubcriptionIcon(iconUrl, holder.rss_icon, mContext);
        } else {
            if (!TextUtils.isEmpty(iconUrl)) {
                // Other non-empty paths are joined to AppConfig.ADDRESS with a slash; for example
                // img/a.png becomes AppConfig.ADDRESS + "/img/a.png". A null or empty path keeps
                // the default drawable.
                Utils.dispSubcriptionIcon(AppConfig.ADDRESS +"/"+iconUrl, holder.rss_icon,  mContext);
            }
        }
    }

    public void setOnRecyclerViewItemClick(OnRecyclerViewItemClick callback) {
        mCallback = callback;
    }

    public interface OnRecyclerViewItemClick<T> {
        /**
         * position receives the clicked view's tag, which onBindViewHolder sets to the Integer row
         * index.
         */
        public void onItemClick(View view, T position, List<T> rssList);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView rss_icon;
        TextView rss_title;
        TextView rss_amount;
        ViewHolder(View itemView) {
            super(itemView);
            rss_icon = (ImageView) itemView.findViewById(R.id.rss_icon_iv);
            rss_title = (TextView) itemView.findViewById(R.id.rss_title_tv);
            rss_amount=(TextView)itemView.findViewById(R.id.rss_amount_tv);
        }
    }

}
