/*
 * Renders subscription posts in a RecyclerView and reports row clicks through an optional
 * callback. onCreateViewHolder inflates each row and makes the adapter its click listener.
 * onBindViewHolder stores the bound PostsEntity as the row's tag, and onClick hands that tag to
 * the callback registered with setOnRecyclerViewItemClick. Only PostsEntity elements are bound;
 * rows for other element types keep whatever their recycled views already show. The thumbnail
 * comes from the first summary block whose content contains "/File", and whether a thumbnail
 * exists decides which of two time fields shows the post time.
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
import com.telratra.salon.common.entity.AuthorEntity;
import com.telratra.salon.common.entity.PostEntity;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.StatisticEntity;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.base.AppConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscription adapter
 */
@SuppressWarnings("unchecked")
public class SubscriptionAdapter<T> extends RecyclerView.Adapter<SubscriptionAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * The adapter holds the caller's list reference rather than a copy, so changes to that list
     * appear only after the caller notifies the adapter.
     */
    private List<T> mList;
    private android.app.Activity mContext;

    public interface OnRecyclerViewItemClick<T> {
        void onItemClick(View v, T t);
    }

    public SubscriptionAdapter(List<T> mList, android.app.Activity mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    /**
     * This raw-typed callback stays null until setOnRecyclerViewItemClick is called, and clicks
     * are dropped while it is null.
     */
    private OnRecyclerViewItemClick mCallback;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.activity_subscription_detail_item, null);
        // One listener serves every row, and onClick tells rows apart only by the tag that
        // onBindViewHolder sets.
        itemView.setOnClickListener(this);
        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView rss_title;
        ImageView rss_icon;
        TextView rss_author;
        TextView rss_time;
        TextView rss_see;
        TextView rss_comment;
        TextView rss_favour;
        TextView rss_time2;

        ViewHolder(View itemView) {
            super(itemView);
            rss_icon = (ImageView) itemView.findViewById(R.id.rss_icon_iv);
            rss_title = (TextView) itemView.findViewById(R.id.rss_title_tv);
            rss_time = (TextView) itemView.findViewById(R.id.rss_time_tv);
            rss_see = (TextView) itemView.findViewById(R.id.rss_see_tv);
            rss_comment = (TextView) itemView.findViewById(R.id.rss_comment_tv);
            rss_favour = (TextView) itemView.findViewById(R.id.rss_favour_tv);
            rss_author = (TextView) itemView.findViewById(R.id.rss_author_tv);
            rss_time2 = (TextView) itemView.findViewById(R.id.rss_time2_tv);
        }
    }

    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            // The callback receives the PostsEntity stored as the row tag, not a position.
            mCallback.onItemClick(v, v.getTag());
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final T t = mList.get(position);
        assert t != null;
        PostsEntity entity = null;
        if (t instanceof PostsEntity) {
            entity = (PostsEntity) t;
            holder.itemView.setTag(entity);
            // Holders are recycled, so both views are reset to visible before the summary decides
            // whether this post has a thumbnail.
            holder.rss_icon.setVisibility(View.VISIBLE);
            holder.rss_time.setVisibility(View.VISIBLE);
            if (entity.getPost() != null) {
                PostEntity post = entity.getPost();
                String url = "";
                // The summary is parsed as a JSON array of objects, and the loop stops at the
                // first "Content" containing "/File". For example,
                // [{"Content":"intro"},{"Content":"img/File/a.png"}] yields url "img/File/a.png",
                // while an array with no such entry leaves url empty.
                if (post.getSummary() != null && !post.getSummary().isEmpty()) {
                    try {
                        JSONArray jsonArr = new JSONArray(post.getSummary());
                        String content = "";
                        if (jsonArr.length() != 0) {
                            for (int j = 0; j < jsonArr.length(); j++) {
                                JSONObject objects = (JSONObject) jsonArr.opt(j);
                                content = objects.optString("Content");
                                objects.optString("Type");
                                objects.optString("Order");
                                if (content.indexOf("/File") != -1) {
                                    url = content;
                                    break;
                                } else {
                                    url = "";
                                }
                            }

                        }
                    } catch (JSONException e) {
                        // On malformed JSON, url keeps the value found before the error, which is
                        // empty unless a match was already stored, so the thumbnail is usually
                        // hidden below.
                        e.printStackTrace();
                    }

                    // A value containing an http or https scheme loads as is. Any other value is
                    // treated as relative and prefixed with AppConfig.ADDRESS and a slash, so
                    // "img/File/a.png" becomes AppConfig.ADDRESS + "/img/File/a.png".
                    if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1) {
                        Utils.dispSubcriptionIcon(url, holder.rss_icon, mContext);
                    } else if (!TextUtils.isEmpty(url)) {
                        Utils.dispSubcriptionIcon(AppConfig.ADDRESS + "/" + url, holder.rss_icon, mContext);
                    }
                    // With no file URL, the icon and the time beside it are removed from the
                    // layout. A null or empty summary skips this whole block, so in that case the
                    // icon stays visible.
                    if (url.isEmpty() && url.equals("")) {
                        holder.rss_icon.setVisibility(View.GONE);
                        holder.rss_time.setVisibility(View.GONE);
                    }
                }

                if (post.getTitle() != null) {
                    holder.rss_title.setText(post.getTitle());
                }
                if (post.getPostTime() != null) {
                    // This depends on the visibility set above. With a thumbnail, the time goes
                    // next to it and rss_time2 is hidden; otherwise the time goes into rss_time2,
                    // which is made visible.
                    if (holder.rss_icon.getVisibility() == View.VISIBLE) {
                        holder.rss_time.setText(Utils.changeTime(post.getPostTime()));
                        holder.rss_time2.setVisibility(View.GONE);
                    } else {
                        holder.rss_time2.setText(Utils.changeTime(post.getPostTime()));
                        holder.rss_time2.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (entity.getAuthor() != null) {
                AuthorEntity author = entity.getAuthor();
                holder.rss_author.setText(Utils.showName(author.getName()));
            }
            if (entity.getStatistic() != null) {
                StatisticEntity statistic = entity.getStatistic();
                // Each counter is the number followed by a fixed label; for example, a view count
                // of 12 gives "12查看".
                holder.rss_see.setText(String.valueOf(statistic.getView()) + "查看");
                holder.rss_comment.setText(String.valueOf(statistic.getReply()) + "评论");
                holder.rss_favour.setText(String.valueOf(statistic.getAgree()) + "赞");
            }
        }
    }

    public void setOnRecyclerViewItemClick(OnRecyclerViewItemClick callBack) {
        mCallback = callBack;
    }
}
