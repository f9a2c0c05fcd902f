/*
 * Binds favourite posts into RecyclerView rows of the forum_data_item layout, and acts only on
 * items that are PostsEntity. onBindViewHolder first resets the row, then fills in the author, the
 * summary and media tiles, the time, the title markers, the counts and the like state.
 * addImageView and addVideoLayout append equal-width tiles to photo_linearlayout. The groups
 * loaded once in the constructor decide whether a post's tab is an expert group, which changes the
 * title markers. Row clicks go to mCallback with the bound PostsEntity as tag, like clicks go to
 * mDianCallback, and avatar and image taps start activities directly.
 */
package com.telratra.salon.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.emoji.EmojiIconTextview;
import com.telratra.salon.common.entity.AuthorEntity;
import com.telratra.salon.common.entity.PostEntity;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.StatisticEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.EmojiParser;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.common.view.gallery.PhotoGalleryActivity;
import com.telratra.salon.common.view.stone_richeditor.EditData;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.activity.personal.MyInfoActivity;
import com.telratra.salon.ui.base.AppConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of favourite posts.
 */
public class MyFavoriteAdapter<T> extends RecyclerView.Adapter<MyFavoriteAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * The caller's list is stored as given, not copied. A null list counts as zero rows in
     * getItemCount.
     */
    private List<T> mList;
    /**
     * Holds the groups returned by getGroup(0, 20) at construction. The expert lookup in
     * onBindViewHolder scans only this list, so a tab id whose group is not in it counts as
     * non-expert.
     */
    private List<Group> groups;
    /**
     * Receives every row click together with the row's tag.
     */
    private OnRecyclerViewItemClick mCallback;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // With a null parent, the layout_* attributes on the root of forum_data_item are not
        // applied when it is inflated.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_data_item, null);
        // The adapter is the click listener for every row. onClick forwards the tag that
        // onBindViewHolder set.
        convertView.setOnClickListener(this);
        return new ViewHolder(convertView);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base class, so no stable ids are supplied.
        return super.getItemId(position);
    }

    private Activity activity;
    /**
     * One list shared by every image tile's click handler. It is cleared and refilled with a
     * single url before each gallery launch, so the gallery always receives exactly one photo.
     */
    ArrayList<String> phoneList = new ArrayList<String>();

    public MyFavoriteAdapter(List<T> datas, Activity activity) {
        this.mList = datas;
        this.activity = activity;
        // Runs a database query each time an adapter is constructed.
        groups = DbManager.getInstance().getGroup(0, 20);
    }

    @Override
    public void onClick(View v) {
        // When no callback is set, row clicks are dropped.
        if (mCallback != null)
            mCallback.onItemClick(v, v.getTag());
    }

    /**
     * Appends one tile with width 0 and weight 1, so all tiles in the row split its width equally.
     * isLastTile marks the last tile, which gets no gap; every other tile gets a 4dp
     * right gap. The tag keeps the url as passed in, so the click handler sees the raw value.
     */
    private ImageView addImageView(final @NonNull ViewHolder holder, boolean isLastTile, String tag) {
        // Tiles are built with the row layout's context, which is also the context used to start
        // the gallery.
        final Context context = holder.photo_linearlayout.getContext();
        final ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        if (!isLastTile) {
            params.setMargins(0, 0, Utils.dip2px(context, 4), 0);
        }
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.photo_linearlayout.addView(imageView);
        holder.photo_linearlayout.invalidate();
        // The tag is read back when the tile is tapped, not captured as a local.
        imageView.setTag(tag);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = (String) imageView.getTag();
                // A tap does nothing when the tag is empty, "0", or "null" in any letter case.
                if (!(TextUtils.isEmpty(uri) || uri.equals("0") || uri.toLowerCase().equals("null"))) {
                    if (!uri.contains("http")) {
                        // A relative path is prefixed directly with AppConfig.ADDRESS and no slash
                        // is added. For example, "img/a_small.jpg" becomes ADDRESS +
                        // "img/a_small.jpg".
                        uri = AppConfig.ADDRESS + uri;
                    }
                    String photUrl = uri;
                    if (!TextUtils.isEmpty(photUrl)) {
                        // Removes every "_small" substring, so "…/a_small.jpg" opens as "…/a.jpg".
                        photUrl = photUrl.replaceAll("_small", "");
                    }
                    phoneList.clear();
                    phoneList.add(photUrl);
                    Intent it;
                    it = new Intent(context, PhotoGalleryActivity.class);
                    // The gallery opens at index 0 of the one-item list, with the view flag set
                    // and an empty title.
                    it.putExtra("index", 0);
                    it.putStringArrayListExtra("datas", phoneList);
                    it.putExtra("view", true);
                    it.putExtra("title", "");
                    context.startActivity(it);
                }
            }
        });
        return imageView;
    }

    /**
     * Builds the same weighted tile with the same right-gap rule as addImageView, but as a
     * FrameLayout. It holds a default image with a 46dp play indicator on top, offset 32dp from
     * the left and 27dp from the top. Unlike image tiles, it gets no click listener.
     */
    private FrameLayout addVideoLayout(final @NonNull ViewHolder holder, boolean isLastTile, final @NonNull String url) {
        FrameLayout frameLayout = new FrameLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        if (!isLastTile) {
            params.setMargins(0, 0, Utils.dip2px(activity, 4), 0);
        }
        frameLayout.setLayoutParams(params);
        ImageView imageView = new ImageView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        // The placeholder shows until dispListPhoto supplies the image.
        imageView.setImageResource(R.drawable.img_default01);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        View indicatorView = new View(activity);
        FrameLayout.LayoutParams indicatorViewlp = new FrameLayout.LayoutParams(Utils.dip2px(activity, 46), Utils.dip2px(activity, 46));
        indicatorViewlp.setMargins(Utils.dip2px(activity, 32), Utils.dip2px(activity, 27), 0, 0);
        indicatorView.setLayoutParams(indicatorViewlp);
        Utils.setBackgroundVersion(activity, indicatorView, R.drawable.video_play);

        frameLayout.addView(imageView);
        frameLayout.addView(indicatorView);
        holder.photo_linearlayout.addView(frameLayout);
        holder.photo_linearlayout.invalidate();
        // The url is passed as given, with no AppConfig.ADDRESS prefix.
        Utils.dispListPhoto(url, imageView, activity);
        return frameLayout;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Items that are not PostsEntity bind nothing, so their views keep whatever the previous
        // binding left.
        final T item = mList.get(position);
        // The assert only takes effect when assertions are enabled at runtime.
        assert (item != null);
        if (item instanceof PostsEntity) {
            final PostsEntity entity = (PostsEntity) item;
            // This tag is what onClick hands to mCallback.
            holder.itemView.setTag(entity);
            holder.hospital.setText("");
            holder.author_name.setText("");
            holder.summary.setText("");
            holder.doctor_recommend_tv.setVisibility(View.GONE);
            // Clearing tiles first stops a recycled row from keeping the previous post's tiles.
            holder.photo_linearlayout.removeAllViews();
            holder.photo_linearlayout.setVisibility(View.GONE);
            if (entity.getAuthor() != null) {
                AuthorEntity author = entity.getAuthor();
                if (!TextUtils.isEmpty(author.getName())) {
                    holder.author_name.setText(Utils.showName(author.getName()));
                }
                // The default avatar is set before any load, so a null or empty icon url does not
                // leave the previous author's image.
                holder.icon.setImageResource(R.drawable.user_head_male);
                if (author.getIconUrl() != null) {
                    String icon = author.getIconUrl();
                    // An absolute url is used as it is. A relative one gets AppConfig.ADDRESS +
                    // "/" in front.
                    if (icon.indexOf("http://") != -1 || icon.indexOf("https://") != -1) {
                        Utils.dispDiscussHeaderIcon(icon, holder.icon, activity);
                    } else if (!TextUtils.isEmpty(icon)) {
                        Utils.dispDiscussHeaderIcon(AppConfig.ADDRESS + "/" + icon, holder.icon, activity);
                    }
                }
                // The literal string "null" is treated the same as an empty hospital.
                if (TextUtils.isEmpty(author.getWhichHospital()) || author.getWhichHospital().equals("null")) {
                    holder.hospital.setText("");
                } else {
                    holder.hospital.setText("" + author.getWhichHospital());
                }
            }

            if (entity.getPost() != null) {
                PostEntity posts = entity.getPost();
                // A blank or whitespace-only summary skips both the summary and the tile building.
                // The summary text stays "", and its visibility stays as the last binding set it.
                if (!TextUtils.isEmpty(posts.getSummary()) && !posts.getSummary().trim().isEmpty()) {
                    // The summary is treated as rich-editor JSON only when it looks like an array
                    // of objects, starting with "[{" and ending with "}]".
                    if (posts.getSummary().startsWith("[{") && posts.getSummary().endsWith("}]")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<EditData>>() {
                        }.getType();
                        // Parses the summary into a list of EditData blocks.
                        List<EditData> dataList = gson.fromJson(posts.getSummary(), type);
                        if (dataList != null) {
                            holder.photo_linearlayout.removeAllViews();
                            boolean setContent = false;
                            for (int j = 0; j < dataList.size(); j++) {
                                // Only the first four blocks, indices 0 to 3, are considered.
                                if (j <= 3) {
                                    EditData editData = dataList.get(j);
                                    // A CONTENT_TYPE block fills the summary, and a PHOTO_TYPE
                                    // block adds a media tile. When several CONTENT_TYPE blocks
                                    // are present, the last one wins.
                                    if (editData.getType() == EditData.CONTENT_TYPE) {
                                        if (holder.summary.getVisibility() == View.GONE) {
                                            holder.summary.setVisibility(View.VISIBLE);
                                        }
                                        setContent = true;
                                        String text = editData.getContent();
                                        if (!TextUtils.isEmpty(text)) {
                                            text = text.replaceAll("\\n|\\r|<br>", "");
                                            holder.summary.setText(text);
                                        } else {
                                            holder.summary.setVisibility(View.GONE);
                                        }
                                    } else if (editData.getType() == EditData.PHOTO_TYPE) {
                                        if (holder.photo_linearlayout.getVisibility() == View.GONE) {
                                            holder.photo_linearlayout.setVisibility(View.VISIBLE);
                                        }
                                        if (entity.getPost().getExtension().startsWith("video")) {
                                            // Because && binds tighter than ||, a tile is last
                                            // when j == 3 after a content block has been seen, or
                                            // when j == 2 if none has. For blocks [content, photo,
                                            // photo, photo], the j == 3 tile gets no gap. For
                                            // [photo, photo, photo], the j == 2 tile gets none.
                                            // Whether video tiles are used depends on the post
                                            // extension, so it applies to every photo block of the
                                            // post.
                                            addVideoLayout(holder, setContent && j == 3 || j == 2 && !setContent, editData.getContent());
                                        } else {
                                            // The block content is used both as the tile tag and
                                            // as the url passed to dispListPhoto, without any
                                            // prefix.
                                            ImageView imageView = addImageView(holder, setContent && j == 3 || j == 2 && !setContent, editData.getContent());
                                            Utils.dispListPhoto(editData.getContent(), imageView, activity);
                                        }
                                    }
                                    // The summary stays hidden until a CONTENT_TYPE block has been
                                    // seen; a later CONTENT_TYPE block shows it again.
                                    if (!setContent) {
                                        holder.summary.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            // If parsing yields null, the summary is hidden and no tiles are
                            // added.
                            holder.summary.setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(posts.getSummary())) {
                            if (holder.summary.getVisibility() == View.GONE) {
                                holder.summary.setVisibility(View.VISIBLE);
                            }
                            String text = posts.getSummary();
                            if (!TextUtils.isEmpty(text)) {
                                text = text.replaceAll("\\n|\\r|<br>", "");
                                holder.summary.setText(text);
                            } else {
                                holder.summary.setVisibility(View.GONE);
                            }
                        } else {
                            holder.summary.setVisibility(View.GONE);
                        }
                        // In the plain-text path, tiles come from getImageUrls instead of JSON
                        // blocks.
                        if (posts.getImageUrls() != null && !posts.getImageUrls().isEmpty()) {
                            holder.photo_linearlayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < posts.getImageUrls().size(); i++) {
                                if (holder.photo_linearlayout.getVisibility() == View.GONE) {
                                    holder.photo_linearlayout.setVisibility(View.VISIBLE);
                                }
                                // Every url becomes a tile, and only the third tile (i == 2) drops
                                // its right gap. With four urls, tiles 1, 2 and 4 keep the gap.
                                ImageView imageView = addImageView(holder, i == 2, posts.getImageUrls().get(i));
                                // The displayed url is ADDRESS + "/" + path. The tag keeps the raw
                                // path, which the tap handler prefixes with no slash.
                                Utils.dispListPhoto(AppConfig.ADDRESS + "/" + posts.getImageUrls().get(i), imageView, activity);
                            }
                        } else {
                            holder.photo_linearlayout.removeAllViews();
                            holder.photo_linearlayout.setVisibility(View.GONE);
                        }
                    }
                }
                if (entity != null) {
                    // The listener is replaced on every bind, so it always refers to this row's
                    // entity.
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // If the user is not logged in, the avatar tap does nothing.
                            if (AccountManager.getInstance().isLogin) {
                                String friendId = String.valueOf(entity.getAuthor().getId());
                                // Compares the ids as strings. The user's own post opens
                                // MyInfoActivity. Any other author opens FriendInfoActivity with
                                // the id string and the type from GetExpertListFriendId.
                                if (!String.valueOf(DbManager.getInstance().getAccount().getId()).equals(friendId)) {
                                    int type = Utils.GetExpertListFriendId(Long.valueOf(friendId));
                                    Intent intent = new Intent(v.getContext(), FriendInfoActivity.class);
                                    intent.putExtra("friendsId", friendId);
                                    intent.putExtra("type", type);
                                    v.getContext().startActivity(intent);
                                } else {
                                    v.getContext().startActivity(new Intent(v.getContext(), MyInfoActivity.class));
                                }
                            }
                        }
                    });
                }

                String time = posts.getPostTime();
                if (!TextUtils.isEmpty(time)) {
                    // An empty post time clears the field, so a recycled row does not show the
                    // previous post's time.
                    holder.publish_time.setText(Utils.changeTime(time));
                } else {
                    holder.publish_time.setText("");
                }

                // The recommend label is hidden before the statuses are decoded, so it shows only
                // if a flag turns it back on.
                holder.doctor_recommend_tv.setVisibility(View.GONE);
                StringBuilder textBuilderSb = new StringBuilder();
                textBuilderSb.append(posts.getTitle());
                int filterType = entity.getTabId();
                // Markers are considered only when both the tab id and the extended status are
                // non-zero.
                if (filterType != 0 && posts.getExtendedStatus() != 0) {
                    // The first group with the tab's id decides whether it is an expert group
                    boolean isExpert = false;
                    for (Group group : groups) {
                        if (group.getId() == filterType) {
                            // A group counts as expert when its parent id is 9.
                            isExpert = group.getParentId() == 9;
                            break;
                        }
                    }
                    // Unpacks the extended status into the flag values that are compared below. A
                    // null result adds no markers.
                    Integer[] statuses = Utils.intToIntegerList(posts.getExtendedStatus());
                    if (statuses != null) {
                        // The recommend label shows only in expert groups. The other markers are
                        // appended only outside expert groups, in the order intToIntegerList
                        // returns them.
                        for (int i = 0; i < statuses.length; i++) {
                            if (statuses[i] == PostEntity.DOCTOR_RECOMMEND_FLAG) {
                                if (isExpert) {
                                    holder.doctor_recommend_tv.setVisibility(View.VISIBLE);
                                } else {
                                    holder.doctor_recommend_tv.setVisibility(View.GONE);
                                }
                            } else if (statuses[i] == PostEntity.FIRE_FLAG) {
                                if (!isExpert) {
                                    textBuilderSb.append("[火]");
                                }
                            } else if (statuses[i] == PostEntity.BRAVO_FLAG) {
                                if (!isExpert) {
                                    textBuilderSb.append("[精]");
                                }
                            } else if (statuses[i] == PostEntity.TOP_FLAG) {
                                if (!isExpert) {
                                    textBuilderSb.append("[顶]");
                                }
                            }
                        }
                    }
                }
                // The title, with its appended markers, goes through EmojiParser before being
                // shown.
                EmojiParser mEmojiParser = new EmojiParser(holder.title.getContext());
                holder.title.setText(mEmojiParser.replace(textBuilderSb.toString()));
            }
            if (entity.getStatistic() != null) {
                StatisticEntity statistic = entity.getStatistic();
                // Counts are written only when statistics exist. Otherwise a recycled row keeps
                // its previous counts.
                holder.updateCnt(holder, statistic);
            }
            // The colour and icon of the like count reflect whether this post is already agreed.
            if (entity.getPost() != null && entity.getPost().getIsAgreed()) {
                holder.like_count.setTextColor(holder.like_count.getResources().getColor(R.color.tab_indicator_color));
                Utils.setCompoundDrawables(holder.like_count, R.drawable.list_zambia_sel, holder.like_count.getResources());
            } else {
                holder.like_count.setTextColor(holder.like_count.getResources().getColor(R.color.comment_follow_like_color));
                Utils.setCompoundDrawables(holder.like_count, R.drawable.list_zambia_nor, holder.like_count.getResources());
            }
            holder.like_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole PostsEntity is passed, not just the post. With no callback set,
                    // the tap is ignored.
                    if (mDianCallback != null)
                        mDianCallback.onLikeClick(view, entity);
                }
            });

        }
    }

    /**
     * Looks up each row view once per inflated layout, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView icon;
        TextView publish_time;
        TextView author_name;
        TextView hospital;
        TextView summary;
        TextView doctor_recommend_tv;
        EmojiIconTextview title;
        TextView view_count;
        TextView comment_count;
        TextView like_count;
        LinearLayout photo_linearlayout;

        ViewHolder(View view) {
            super(view);

            this.icon = (RoundImageView) view.findViewById(R.id.author_icon_iv);
            this.author_name = (TextView) view.findViewById(R.id.author_name_tv);
            this.hospital = (TextView) view.findViewById(R.id.author_hospital_tv);
            this.title = (EmojiIconTextview) view.findViewById(R.id.forum_title_tv);
            this.summary = (TextView) view.findViewById(R.id.forum_summary_tv);
            this.publish_time = (TextView) view.findViewById(R.id.publish_time_tv);
            this.doctor_recommend_tv = (TextView) view.findViewById(R.id.doctor_recommend_tv);
            this.view_count = (TextView) view.findViewById(R.id.forum_view_count_tv);
            this.comment_count = (TextView) view.findViewById(R.id.forum_comment_count_tv);
            this.like_count = (TextView) view.findViewById(R.id.forum_like_count_tv);
            this.photo_linearlayout = (LinearLayout) view.findViewById(R.id.forum_port_photo_layout);

        }

        /**
         * 刷新计数区域
         *
         * @param statistic
         */
        public void updateCnt(ViewHolder vh, StatisticEntity statistic) {
            // Writes to the holder passed in, not to this. onBindViewHolder passes the same
            // holder.
            vh.view_count.setText(String.valueOf(statistic.getView()));
            vh.comment_count.setText(String.valueOf(statistic.getReply()));
            vh.like_count.setText(String.valueOf(statistic.getAgree()));
        }

    }


    /**
     * The generic type parameter is not bound by setOnRecyclerViewItemClick, which takes the raw
     * type.
     */
    public interface OnRecyclerViewItemClick<T> {
        void onItemClick(View view, T postsEntity);
    }


    public void setOnRecyclerViewItemClick(OnRecyclerViewItemClick callback) {
        mCallback = callback;
    }

    /**
     * Like-click listener. While it is null, like taps are ignored.
     */
    OnRecyclerViewDianZanOnclick mDianCallback;

    public interface OnRecyclerViewDianZanOnclick<T> {
        void onLikeClick(View view, T postsEntity);
    }

    public void setOnRecyclerViewDianZanOnclick(OnRecyclerViewDianZanOnclick callback) {
        mDianCallback = callback;
    }

}
