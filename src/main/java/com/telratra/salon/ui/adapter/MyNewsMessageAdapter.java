/*
 * Binds MyNewsEntity entries into ListView rows from adapter_my_news_item. Each row's view lookups
 * are cached in a ViewHolder kept as the view's tag. Position 0 is always drawn as a fixed
 * system-message row, whatever its entity holds. Every other position shows the entity's time,
 * content, unread count, name and avatar. Because rows are recycled, each branch resets the
 * visibilities and backgrounds that the other branch sets.
 */
package com.telratra.salon.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.MyNewsEntity;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.ui.base.AppConfig;

import java.util.List;

public class MyNewsMessageAdapter extends BaseAdapter {

    /**
     * The list passed in is stored as it is, and getCount and getView read from it directly.
     */
    private List<MyNewsEntity> mList;
    private LayoutInflater inflater;
    private Activity activity;

    public MyNewsMessageAdapter(Context context, List<MyNewsEntity> mList, Activity activity) {
        // The inflater comes from the given context. activity is used only for avatar loading.
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mList=mList;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the root layout_* attributes of the item layout are not applied.
            convertView = inflater.inflate(R.layout.adapter_my_news_item, null);
            holder.friend_icon=(RoundImageView)convertView.findViewById(R.id.news_icon_iv);
            holder.friend_name=(TextView)convertView.findViewById(R.id.news_name_tv);
            holder.news_content=(TextView)convertView.findViewById(R.id.news_content_tv);
            holder.news_number=(TextView)convertView.findViewById(R.id.news_number_tv);
            holder.news_time=(TextView)convertView.findViewById(R.id.news_time_tv);
            holder.system_news_number=(TextView)convertView.findViewById(R.id.system_news_number_tv);
            holder.system_news_name=(TextView)convertView.findViewById(R.id.system_news_name_tv);
            // The holder is stored in the tag, so recycled views skip the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(mList.size()>0){
            MyNewsEntity myNewsEntity=mList.get(position);
            // The first row ignores its entity. It shows the fixed count text "99" and the system
            // label, and hides the friend name and count views.
            if(position==0){
                holder.news_time.setText("");
                holder.news_content.setText("");
                holder.news_number.setVisibility(View.GONE);
                holder.friend_name.setVisibility(View.GONE);
                holder.system_news_number.setVisibility(View.VISIBLE);
                holder.system_news_name.setVisibility(View.VISIBLE);
                holder.system_news_number.setText("99");
                holder.system_news_name.setText("系统消息");
                holder.friend_icon.setImageResource(R.drawable.ic_systemmessage);
                // This background colour is cleared at the other branch's
                // setBackgroundResource(0), because a recycled view may move between position 0
                // and the others.
                holder.friend_icon.setBackgroundResource(R.color.system_news_bg);
            }else {
                holder.news_number.setVisibility(View.VISIBLE);
                holder.friend_name.setVisibility(View.VISIBLE);
                holder.system_news_number.setVisibility(View.GONE);
                holder.system_news_name.setVisibility(View.GONE);
                // Concatenating with "" turns each field into text, so a null field shows as
                // "null".
                holder.news_time.setText(""+myNewsEntity.getTime());
                holder.news_content.setText(""+myNewsEntity.getContent());
                holder.news_number.setText(""+myNewsEntity.getNewNumber());
                holder.friend_name.setText(""+myNewsEntity.getName());
                holder.friend_icon.setBackgroundResource(0);
                // Cancels a load still running for the row's previous friend, so it cannot land later.
                Glide.clear(holder.friend_icon);
                // Shows the default avatar until a load replaces it. It stays if the url is null
                // or empty.
                holder.friend_icon.setImageResource(R.drawable.user_head_male);
                String imageUrl=myNewsEntity.getImageUrl();
                // An absolute url is loaded as it is. A non-empty relative path gets
                // AppConfig.ADDRESS + "/" in front.
                if (imageUrl != null && (imageUrl.indexOf("http://") != -1 || imageUrl.indexOf("https://") != -1))
                    Utils.dispDiscussHeaderIcon(imageUrl, holder.friend_icon, activity);
                else if(!TextUtils.isEmpty(imageUrl))
                    Utils.dispDiscussHeaderIcon(AppConfig.ADDRESS + "/" + imageUrl, holder.friend_icon, activity);
            }
        }

        return convertView;
    }

    /**
     * Caches the row's views. It is stored as the convertView tag and reused when the view is
     * recycled.
     */
    class ViewHolder {
        RoundImageView friend_icon;
        TextView friend_name;
        TextView news_content;
        TextView news_number;
        TextView news_time;
        TextView system_news_number;
        TextView system_news_name;
    }

}
