/*
 * Lists appraisal comments on an expert: avatar, star rating, author name, publish time and
 * content. Each text field is cleared before it is set, so recycled rows carry nothing over.
 * Tapping an avatar opens FriendInfoActivity for another user or MyInfoActivity for the signed-in
 * account, only while the network is connected; otherwise a toast is shown.
 */
package com.telratra.salon.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.emoji.EmojiIconTextview;
import com.telratra.salon.common.entity.AppraiseExpertServiceEntity;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.activity.personal.MyInfoActivity;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.List;

/**
 * 描述：评价专家详细的 评论列表 适配器
 */
public class AppraiseAdviceCommentAdapter extends RecyclerView.Adapter<AppraiseAdviceCommentAdapter.AppraiseCommentViewHolder> {

    /**
     * Held by reference; getItemCount returns 0 for a null list, so onBindViewHolder is not
     * reached then.
     */
    private List<AppraiseExpertServiceEntity> list;
    private LayoutInflater mInflater;
    BaseActivity mContext;

    public AppraiseAdviceCommentAdapter(BaseActivity context, List<AppraiseExpertServiceEntity> dataList) {
        list = dataList;
        mContext = context;
    }

    @Override
    public AppraiseCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflater is created once from the activity and reused for later rows.
        if (mInflater == null)
            mInflater = LayoutInflater.from(mContext);
        return new AppraiseCommentViewHolder(mInflater.inflate(R.layout.appraise_professor_service_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppraiseCommentViewHolder holder, int position) {
        // Out-of-range positions and null entries leave the row as it was.
        if (position < 0 || position >= list.size()) return;
        final AppraiseExpertServiceEntity entity = list.get(position);
        if (entity == null) return;
        if (!Utils.isEmpty(entity.getIconUrl())) {
            Utils.dispDiscussHeaderIcon(entity.getIconUrl(), holder.icon_iv, mContext);
        } else {
            // Cancels a load still running for the row's previous comment, so it cannot land later.
            Glide.clear(holder.icon_iv);
            holder.icon_iv.setImageResource(R.drawable.user_head_male);
        }
        // A new listener on each bind captures this row's entity, replacing the one from the row's
        // previous binding.
        holder.icon_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkManager.isConnnected(mContext)) {
                    // Both ids are compared as decimal strings: a userId of 42 with account id 42
                    // gives "42" equal to "42", so MyInfoActivity opens.
                    String friendsId = String.valueOf(entity.getUserId());
                    String myId = String.valueOf(DbManager.getInstance().getAccount().getId());
                    if (!TextUtils.isEmpty(friendsId) && !myId.equals(friendsId)) {
                        // Opens the other user's page with the id as a String extra and the type
                        // from Utils.GetExpertListFriendId.
                        int type = Utils.GetExpertListFriendId(Long.valueOf(friendsId));
                        Intent intent = new Intent(mContext, FriendInfoActivity.class);
                        intent.putExtra("friendsId", friendsId);
                        intent.putExtra("type", type);
                        mContext.startActivity(intent);
                    } else {
                        mContext.startActivity(new Intent(mContext, MyInfoActivity.class));
                    }
                } else {
                    ToastManger.showShort(mContext.getApplicationContext(), R.string.Network_error);
                }
            }
        });
        // Rating is set unconditionally from getStar, so it always reflects the current entity.
        holder.ratingbar.setRating(entity.getStar());

        holder.author_name_tv.setText("");
        if (!Utils.isEmpty(entity.getUserName())) {
            holder.author_name_tv.setText(Utils.showName(entity.getUserName()));
        }

        holder.publish_time_tv.setText("");
        if (!Utils.isEmpty(entity.getCreatedTime())) {
            // changeTime's result has every '/' replaced with '-' before display.
            String time = Utils.changeTime(entity.getCreatedTime()).replaceAll("/", "-");
            holder.publish_time_tv.setText(time);
        }

        holder.content_tv.setText("");
        if (!Utils.isEmpty(entity.getContent())) {
            holder.content_tv.setText(entity.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class AppraiseCommentViewHolder extends RecyclerView.ViewHolder {

        RoundImageView icon_iv;
        TextView author_name_tv;
        TextView publish_time_tv;
        EmojiIconTextview content_tv;
        RatingBar ratingbar;

        public AppraiseCommentViewHolder(View itemView) {
            super(itemView);
            icon_iv = (RoundImageView) itemView.findViewById(R.id.comment_author_icon_iv);
            author_name_tv = (TextView) itemView.findViewById(R.id.comment_author_name_tv);
            publish_time_tv = (TextView) itemView.findViewById(R.id.comment_publish_time_tv);
            content_tv = (EmojiIconTextview) itemView.findViewById(R.id.comment_content_tv);
            ratingbar = (RatingBar) itemView.findViewById(R.id.rating_bar);
        }

    }
}
