/*
 * Lists assistant messages from two sources in one RecyclerView layout: locally stored Message
 * records and server SystemMessageEntity items. onBindViewHolder branches on each element's
 * runtime type to fill the title, times and content. It then installs a per-row click listener
 * that, when the device is online, opens either the post detail screen or the lecture video
 * screen, depending on the message type. Local messages carry the post id directly, while server
 * messages carry it inside a JSON content string that is parsed on every bind. Elements of any
 * other type bind nothing and keep what their recycled views show.
 */
package com.telratra.salon.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.db.dao.Message;
import com.telratra.salon.common.entity.AuthorEntity;
import com.telratra.salon.common.entity.PostEntity;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.StatisticEntity;
import com.telratra.salon.common.entity.SystemMessageEntity;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;
import com.telratra.salon.ui.activity.home.video.CoursesVideoPlayActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小助手广告
 */
@SuppressWarnings("unused")
public class UserSystemMessageAdapter<T> extends RecyclerView.Adapter<UserSystemMessageAdapter<T>.ViewHolder> implements View.OnClickListener {

    private List<T> mList;
    /**
     * This Activity starts the target screens and supplies the context for network checks and
     * toasts.
     */
    Activity activity;


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView time_tv, news_title_tv, news_date_tv, news_content_tv;

        LinearLayout detail_ll;

        ViewHolder(View itemView) {
            super(itemView);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            news_title_tv = (TextView) itemView.findViewById(R.id.news_title_tv);
            news_date_tv = (TextView) itemView.findViewById(R.id.news_time_tv);
            news_content_tv = (TextView) itemView.findViewById(R.id.news_content_tv);
            detail_ll = (LinearLayout) itemView.findViewById(R.id.detail_ll);
        }
    }

    public UserSystemMessageAdapter(List<T> mList, Activity activity) {
        this.mList = mList;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_news_item, null);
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

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Positions outside the list bind nothing.
        if (position < 0 || position >= mList.size()) {
        } else {
            final T t = mList.get(position);
            assert t != null;
            // local 消息
            if (t instanceof Message) {
                final Message message = (Message) t;
                // Concatenating with "" turns null fields into the text "null" instead of passing
                // null to setText.
                holder.news_title_tv.setText("" + message.getTitle());
                holder.news_title_tv.setVisibility(View.VISIBLE);
                holder.time_tv.setText("" + message.getReceiveTime());
                holder.news_date_tv.setText("" + message.getPostTime());
                holder.news_content_tv.setText("" + message.getContent());
                // A post id above zero shows the details area and makes the row clickable.
                // Otherwise the area is hidden and any listener left from an earlier bind of this
                // holder is removed.
                long id = message.getPostId();
                if (id > 0) {
                    holder.detail_ll.setVisibility(View.VISIBLE);
                    // The tag holds a Long, which the listener narrows to int for the "post_id"
                    // extra.
                    holder.itemView.setTag(id);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks on local messages while offline are ignored without any
                            // feedback.
                            if (NetworkManager.isConnnected(activity)) {
                                int postId = ((Long) v.getTag()).intValue();
                                // -1为只显示，不做跳转
                                int mType = message.getType();
                                if (postId != -1) {
                                    // Types 0 and 1 open the post detail screen with the id and
                                    // title, type 2 opens the video screen, and any other type
                                    // does nothing.
                                    switch (mType) {
                                        case 0:
                                        case 1: {
                                            Intent intent = new Intent(activity, DetailPostsActivity.class);
                                            intent.putExtra("post_id", postId);
                                            intent.putExtra("jpushTitle", message.getTitle().toString());
                                            activity.startActivity(intent);
                                            break;
                                        }
                                        case 2: { // 讲课视频跳转
                                            Intent intent = new Intent(activity, CoursesVideoPlayActivity.class);
                                            // The video screen takes a whole PostsEntity, so one
                                            // is built holding only the post id, with blank
                                            // strings, zero status and tab id -1 elsewhere.
                                            PostsEntity entity = new PostsEntity();
                                            PostEntity post = new PostEntity();
                                            post.setExtension("");
                                            post.setPostTime("");
                                            post.setTitle("");
                                            post.setSummary("");
                                            post.setPostTime("");
                                            post.setId(postId);
                                            entity.setPost(post);
                                            AuthorEntity author = new AuthorEntity();
                                            author.setIconUrl("");
                                            author.setName("");
                                            author.setWhichHospital("");
                                            entity.setAuthor(author);
                                            entity.setIsFav(false);
                                            entity.setPostsStatus(0);
                                            entity.setTabId(-1);
                                            entity.setStatistic(new StatisticEntity());
                                            intent.putExtra("entity", entity);
                                            intent.putExtra("tabid", -1);
                                            activity.startActivity(intent);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    });
                } else {
                    holder.detail_ll.setVisibility(View.GONE);
                    holder.itemView.setOnClickListener(null);
                }

            } else if (t instanceof SystemMessageEntity) {// 服务器返回的消息
                // The entity is kept final so the click listener below can read its type.
                final SystemMessageEntity entity = (SystemMessageEntity) t;
                // An empty creation time clears the field, so a recycled row does not keep an
                // earlier time.
                if (!Utils.isEmpty(entity.getCreatedTime())) {
                    holder.time_tv.setText(Utils.changeTime(entity.getCreatedTime()));
                } else {
                    holder.time_tv.setText("");
                }

                // The value -1 means "no post" for both the details area and the click handler
                // below.
                int id = -1;
                if (!Utils.isEmpty(entity.getContent())) {
                    try {
                        // The content is read as a JSON object with PostTitle, PushContent,
                        // PostCreateTime and PostId. getString and getInt throw when a key is
                        // missing, which sends the row to the plain-text fallback in the catch,
                        // even if the title was already set.
                        JSONObject json = new JSONObject(entity.getContent());
                        if (json != null) {
                            holder.news_title_tv.setText(json.getString("PostTitle"));
                            holder.news_content_tv.setText(json.getString("PushContent"));
                            holder.news_date_tv.setText(Utils.changeTime(json.getString("PostCreateTime")));
                            holder.news_title_tv.setVisibility(View.VISIBLE);

                            // Only types 0 to 2 can show the details area, and only when this id
                            // is not -1. For example, PostId 42 with type 1 shows the area and a
                            // click opens post 42, while type 3 always hides it.
                            id = json.getInt("PostId");

                            // 有post_id，才显示“查看详情”，点击可跳转到对应的帖子页
                            if (entity.getType() == 0 || entity.getType() == 1 || entity.getType() == 2) {
                                if (id == -1) {
                                    holder.detail_ll.setVisibility(View.GONE);
                                } else {
                                    holder.detail_ll.setVisibility(View.VISIBLE);
                                }
                            } else {
                                holder.detail_ll.setVisibility(View.GONE);
                            }

                        } else {
                            holder.news_content_tv.setText(entity.getContent());
                            holder.detail_ll.setVisibility(View.GONE);
                            holder.news_title_tv.setText("");
                            holder.news_title_tv.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // For content that is not a JSON object, the raw string is shown as the
                        // body, and the title and details area are hidden.
                        holder.news_content_tv.setText(entity.getContent());
                        holder.detail_ll.setVisibility(View.GONE);
                        holder.news_title_tv.setText("");
                        holder.news_title_tv.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    holder.news_content_tv.setText("");
                    holder.detail_ll.setVisibility(View.GONE);
                    holder.news_title_tv.setText("");
                    holder.news_title_tv.setVisibility(View.GONE);
                }

                // The listener needs an effectively final copy of the parsed id.
                final int finalId = id;
                // Unlike the local branch, this branch always installs a listener, and the
                // listener decides at click time whether to act.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkManager.isConnnected(activity)) {
                            // -1为只显示，不做跳转
                            if (finalId != -1 && finalId != 0) {
                                // This point is reached only for ids other than -1 and 0. Types 0
                                // and 1 open post detail with just the id, and type 2 opens the
                                // video screen.
                                if (entity.getType() == 0 || entity.getType() == 1) {
                                    Intent intent = new Intent(activity, DetailPostsActivity.class);
                                    intent.putExtra("post_id", finalId);
                                    activity.startActivity(intent);
                                    // 消息类型为2，是讲课视频类型==》跳转到讲课视频
                                } else if (entity.getType() == 2) {
                                    // This builds the same placeholder PostsEntity as the local
                                    // branch, carrying the id parsed from the content.
                                    Intent intent = new Intent(activity, CoursesVideoPlayActivity.class);
                                    PostsEntity entity = new PostsEntity();
                                    PostEntity post = new PostEntity();
                                    post.setExtension("");
                                    post.setPostTime("");
                                    post.setTitle("");
                                    post.setSummary("");
                                    post.setPostTime("");
                                    post.setId(finalId);
                                    entity.setPost(post);
                                    AuthorEntity author = new AuthorEntity();
                                    author.setIconUrl("");
                                    author.setName("");
                                    author.setWhichHospital("");
                                    entity.setAuthor(author);
                                    entity.setIsFav(false);
                                    entity.setPostsStatus(0);
                                    entity.setTabId(-1);
                                    entity.setStatistic(new StatisticEntity());
                                    intent.putExtra("entity", entity);
                                    intent.putExtra("tabid", -1);
                                    activity.startActivity(intent);

                                }
                            }
                        } else {
                            // Only server messages report a missing connection, with a short
                            // toast.
                            ToastManger.showShort(activity.getApplicationContext(), R.string.network_connection_error);
                        }

                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }
}
