/*
 * Binds a list of post records to the rows of a RecyclerView feed, with one forum_data_item layout
 * per post. onBindViewHolder clears each recycled row, then fills in the author, summary, photo or
 * video tiles, title, counts and like state from the PostsEntity. The two tile helpers add their
 * views into the row's photo strip. Each row view carries its entity as a tag, so the adapter,
 * acting as every row's click listener, can hand that entity to the callback; like taps reach the
 * same callback. Parsing structured summaries, loading photos and building video tiles all rely on
 * the Gson, the type and the fragment that only the three-argument constructor sets.
 */
package com.telratra.salon.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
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

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder>
        implements View.OnClickListener{
    /**
     * Shared by every image tile. Each tap clears it and adds only the tapped URL before the
     * gallery opens, so after a tap it holds exactly one entry.
     */
    ArrayList<String> phoneList = new ArrayList<>();

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear in
     * getItemCount and in binding once the adapter is notified.
     */
    private List<PostsEntity> list;
    /**
     * Both methods receive the tapped view and the row's PostsEntity. onItemClick comes from a tap
     * on the whole row, and onLikeClick from a tap on the like counter.
     */
    public interface OnRecyclerViewItemClick<T> {
        void onItemClick(View view, T t);
        void onLikeClick(View view, T t);
    }
    /**
     * Stays null until setCallback is called, and while it is null, row taps and like taps do
     * nothing.
     */
    OnRecyclerViewItemClick mCallback;
    public void setCallback(OnRecyclerViewItemClick callback){
        this.mCallback = callback;
    }
    /**
     * Looks up the row's child views once per inflated row, so each binding can reset and refill
     * them without searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView icon;
        TextView publish_time;
        TextView author_name;
        TextView hospital;
        EmojiIconTextview title;
        TextView summary;
        TextView view_count;
        TextView comment_count;
        TextView like_count;
        TextView doctor_recommend_tv;
        LinearLayout photo_linearlayout;
        ViewHolder(View itemView){
            super(itemView);
            icon = (RoundImageView) itemView.findViewById(R.id.author_icon_iv);//头像
            author_name = (TextView) itemView.findViewById(R.id.author_name_tv);//用户名
            hospital = (TextView) itemView.findViewById(R.id.author_hospital_tv);
            title = (EmojiIconTextview) itemView.findViewById(R.id.forum_title_tv);//标题
            summary = (TextView) itemView.findViewById(R.id.forum_summary_tv);//帖子摘要
            publish_time = (TextView) itemView.findViewById(R.id.publish_time_tv);//发帖时间
            doctor_recommend_tv = (TextView) itemView.findViewById(R.id.doctor_recommend_tv);//医生推荐
            view_count = (TextView) itemView.findViewById(R.id.forum_view_count_tv);//查看次数
            comment_count = (TextView) itemView.findViewById(R.id.forum_comment_count_tv);
            like_count = (TextView) itemView.findViewById(R.id.forum_like_count_tv);
            photo_linearlayout = (LinearLayout) itemView.findViewById(R.id.forum_port_photo_layout);
        }
        /**
         * Writes the view, reply and agree counts from the statistic into the holder passed in,
         * which need not be this one. onBindViewHolder sets the same three fields inline.
         */
        public void updateCnt(ViewHolder holder,StatisticEntity statisticEntity){
            holder.view_count.setText(String.valueOf(statisticEntity.getView()));
            holder.comment_count.setText(String.valueOf(statisticEntity.getReply()));
            holder.like_count.setText(String.valueOf(statisticEntity.getAgree()));
        }
    }

    /**
     * Chooses the title style in onBindViewHolder. When true, the full title is shown with a
     * doctor-recommend label; when false, a truncated title is shown with flag markers.
     */
    private boolean home;
    private Fragment context;
    /**
     * mGson and mListType turn JSON summaries into a list of EditData, and only the three-argument
     * constructor sets them.
     */
    private Gson mGson;
    private Type mListType;
    /**
     * Leaves home false and the fragment, Gson and list type unset.
     */
    public HomeAdapter(List<PostsEntity> l){
        this.list = l;
    }
    public HomeAdapter(List<PostsEntity> l, boolean home, Fragment context){
        this.list = l;
        this.home = home;
        this.context = context;
        mGson = new Gson();
        // The anonymous TypeToken subclass captures the generic type ArrayList<EditData>, which
        // Gson needs in order to build EditData elements rather than generic maps.
        mListType = new TypeToken<ArrayList<EditData>>(){}.getType();
    }
    @Override
    public HomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.forum_data_item, parent, false);
        // Every row reports its clicks to this adapter's onClick, which reads back the PostsEntity
        // tag set in onBindViewHolder.
        v.setOnClickListener(this);
        // load up view
        HomeAdapter.ViewHolder vh = new HomeAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return list != null ? list.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(HomeAdapter.ViewHolder holder, final int position) {
        // A position outside the list leaves the row exactly as it was last bound.
        if(position < 0 || position >= list.size())return;
        final PostsEntity entity = list.get(position);
        // onClick passes this tag to onItemClick, so the tag must be in place before any tap can
        // arrive.
        holder.itemView.setTag(entity);
        // Rows are recycled, so the text, the recommend label and the old tiles are cleared before
        // this post's values are applied. Without this, fields the post lacks would show the
        // previous post's data.
        holder.hospital.setText("");
        holder.author_name.setText("");
        holder.summary.setText("");
        holder.doctor_recommend_tv.setVisibility(View.GONE);
        holder.photo_linearlayout.removeAllViews();
        holder.photo_linearlayout.setVisibility(View.GONE);
        if(entity.getAuthor() != null ){
            AuthorEntity authorEntity = entity.getAuthor();
            String name = authorEntity.getName();
            // A name that is empty or the literal text "null" leaves the name blank.
            if(!TextUtils.isEmpty(authorEntity.getName())){
                if( !name.equals("null"))
                holder.author_name.setText(Utils.showName(name));
            }
            // With no icon URL, the row falls back to the default head image.
            if(!TextUtils.isEmpty(authorEntity.getIconUrl())){
                Utils.dispHeaderIcon(authorEntity.getIconUrl(),holder.icon,context);
            }else{
                // Cancels a load still running for the row's previous author, so it cannot land later.
                Glide.clear(holder.icon);
                holder.icon.setImageResource(R.drawable.user_head_male);
            }
            // The same rule as for the name applies: hospital text that is empty or the literal
            // "null" stays blank.
            if(!TextUtils.isEmpty(authorEntity.getWhichHospital())){
                String hos = authorEntity.getWhichHospital();
                if( !hos.equals("null")) {
                    holder.hospital.setText(hos);
                }
            }
        }
        if(entity.getPost() != null ){
            PostEntity postEntity = entity.getPost();
            // A summary that is empty or only whitespace leaves the summary text empty and the
            // photo strip hidden.
            if(!TextUtils.isEmpty(postEntity.getSummary()) && !postEntity.getSummary().trim().isEmpty()) {
                // A summary wrapped in "[{" and "}]" is treated as a JSON array of rich-editor
                // blocks. Anything else is treated as plain text with a separate list of image
                // URLs.
                if(postEntity.getSummary().startsWith("[{") && postEntity.getSummary().endsWith("}]")) {
                    List<EditData> mEditList = null;
                    try{
                        // A parse failure is logged and leaves mEditList null, which hides the
                        // summary in the else branch below.
                        mEditList = mGson.fromJson(postEntity.getSummary(), mListType);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if(mEditList != null){
                        holder.photo_linearlayout.removeAllViews();
                        boolean isContainTxt = false;
                        // Only blocks 0 to 3 are read, because the loop breaks at the fifth block.
                        // At most four blocks therefore supply text and tiles.
                        for (int i = 0; i < mEditList.size(); i++) {
                            if(i <= 3){
                                EditData editData = mEditList.get(i);
                                // a PHOTO_TYPE block is an image or a video
                                if (editData.getType() == EditData.CONTENT_TYPE) {
                                    // The summary may still be hidden from an earlier binding or
                                    // an earlier block, so it is made visible before its text is
                                    // set.
                                    if(holder.summary.getVisibility() == View.GONE){
                                        holder.summary.setVisibility(View.VISIBLE);
                                    }
                                    isContainTxt = true;
                                    String summaryStr = editData.getContent();
                                    if(!TextUtils.isEmpty(summaryStr)){
                                        // Line breaks and <br> tags are removed first, then every
                                        // literal question mark; for example, "Hi?\n<br>there"
                                        // becomes "Hithere". If nothing is left, the summary is
                                        // hidden.
                                        summaryStr = summaryStr.replaceAll("[\\n\\r]|<br>", "");
                                        summaryStr = summaryStr.replaceAll("[?]", "");
                                        if (!TextUtils.isEmpty(summaryStr))
                                            holder.summary.setText(summaryStr);
                                        else
                                            holder.summary.setVisibility(View.GONE);
                                    }else{
                                        holder.summary.setVisibility(View.GONE);
                                    }
                                } else if (editData.getType() == EditData.PHOTO_TYPE) {
                                    if(holder.photo_linearlayout.getVisibility() == View.GONE){
                                        holder.photo_linearlayout.setVisibility(View.VISIBLE);
                                    }
                                    // The last tile in the row gets no right margin. With a text
                                    // block first, that is index 3, e.g. [text, img, img, img].
                                    // Without one it is index 2, e.g. [img, img, img].
                                    boolean isLastTile = isContainTxt && i == 3 || !isContainTxt && i == 2;
                                    // Video or image is decided once per post from getExtension,
                                    // so every PHOTO_TYPE block in a video post becomes a video
                                    // tile.
                                    if(entity.getPost().getExtension().startsWith("video")) {
                                        addVideoLayout(holder, isLastTile,editData.getContent());
                                    }else{
                                        ImageView imageView = addImageView(holder, isLastTile,editData.getContent());
                                        // Content starting with "/storage" is a device path and
                                        // goes to the local loader. Any other content goes to the
                                        // list-photo loader.
                                        if(editData.getContent().startsWith("/storage"))
                                            Utils.dispListPhotoFromLocal(editData.getContent(),imageView,context);
                                        else
                                            Utils.dispListPhoto(editData.getContent(),imageView,context);
                                    }
                                }
                                // The summary stays hidden until a text block has appeared. A
                                // later text block makes it visible again at its own step.
                                if(!isContainTxt){
                                    holder.summary.setVisibility(View.GONE);
                                }
                            }else{
                                break;
                            }
                        }
                    }else{
                        // When the JSON could not be parsed, the summary is hidden and the photo
                        // strip stays hidden from the reset.
                        holder.summary.setVisibility(View.GONE);
                    }
                }else {
                    // A plain summary gets the same cleanup as a text block: newlines, <br> tags
                    // and question marks are removed, and the summary is hidden if the result is
                    // empty.
                    if (!TextUtils.isEmpty(postEntity.getSummary())) {
                        if(holder.summary.getVisibility() == View.GONE){
                            holder.summary.setVisibility(View.VISIBLE);
                        }
                        String summaryStr = postEntity.getSummary();
                        if(!TextUtils.isEmpty(summaryStr)){
                            summaryStr = summaryStr.replaceAll("[\\n\\r]|<br>", "");
                            summaryStr = summaryStr.replaceAll("[?]", "");
                            if (!TextUtils.isEmpty(summaryStr))
                                holder.summary.setText(summaryStr);
                            else
                                holder.summary.setVisibility(View.GONE);
                        }else{
                            holder.summary.setVisibility(View.GONE);
                        }
                    } else {
                        holder.summary.setVisibility(View.GONE);
                    }

                    // Every URL in getImageUrls becomes a tile, and only the one at index 2 is
                    // treated as the last tile without a right margin.
                    if (postEntity.getImageUrls() != null && !postEntity.getImageUrls().isEmpty()) {
                        holder.photo_linearlayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < postEntity.getImageUrls().size(); i++) {
                            if(holder.photo_linearlayout.getVisibility() == View.GONE){
                                holder.photo_linearlayout.setVisibility(View.VISIBLE);
                            }
                            boolean isLastTile = i == 2;
                            ImageView imageView = addImageView(holder, isLastTile,postEntity.getImageUrls().get(i));
                            Utils.dispListPhoto(postEntity.getImageUrls().get(i),imageView,context);
                        }
                    } else {
                        // With no image URLs, the strip is emptied and hidden.
                        holder.photo_linearlayout.removeAllViews();
                        holder.photo_linearlayout.setVisibility(View.GONE);
                    }
                }
            }
            // The listener is replaced on each binding, so it always captures the current row's
            // entity rather than a recycled one.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the avatar does nothing unless a user is logged in and the post has
                    // an author. The stored account id is compared with the author id as strings.
                    if(AccountManager.getInstance().isLogin && entity.getAuthor() != null){
                        String authorId = String.valueOf(entity.getAuthor().getId());
                        String id = String.valueOf(DbManager.getInstance().getAccount().getId());
                        if(!TextUtils.isEmpty(id)) {
                            // Another user's avatar opens FriendInfoActivity with the author id
                            // and a type from Utils.GetExpertListFriendId. The user's own avatar
                            // opens MyInfoActivity.
                            if(!id.equals(authorId)){
                                int type = Utils.GetExpertListFriendId( Long.valueOf(authorId));
                                Intent friendsInfoIntent = new Intent(view.getContext(), FriendInfoActivity.class);
                                friendsInfoIntent.putExtra("friendsId",authorId);
                                friendsInfoIntent.putExtra("type",type);
                                view.getContext().startActivity(friendsInfoIntent);
                            }else {
                                Intent myInfoIntent = new Intent(view.getContext(), MyInfoActivity.class);
                                view.getContext().startActivity(myInfoIntent);
                            }

                        }
                    }
                }
            });
            // A missing post time clears the field, so a recycled row does not show the previous
            // post's time.
            if(!TextUtils.isEmpty(postEntity.getPostTime())) {
                String time = postEntity.getPostTime();
                time = Utils.changeTime(time);
                holder.publish_time.setText(time);
            }else{
                holder.publish_time.setText("");
            }
            // flags may be null, so both branches check it.
            Integer[] flags = Utils.intToIntegerList(postEntity.getExtendedStatus());
            if(home){
                // The label is hidden first, so a recycled row loses it unless this post carries
                // the recommend flag.
                holder.doctor_recommend_tv.setVisibility(View.GONE);
                if(flags != null){
                    for (int i = 0; i < flags.length; i++) {
                        // The first match ends the scan.
                        if(flags[i] == PostEntity.DOCTOR_RECOMMEND_FLAG) {
                            if(holder.doctor_recommend_tv.getVisibility() == View.GONE){
                                holder.doctor_recommend_tv.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
                // In home mode, the title is shown in full, without flag markers and without going
                // through EmojiParser.
                holder.title.setText(postEntity.getTitle());
            }else {
                StringBuilder sb = new StringBuilder();
                // Titles longer than 30 characters are cut to their first 30 characters plus
                // "..."; for example, a 35-character title shows 30 characters and "...", followed
                // by any markers.
                if(postEntity.getTitle().length() > 30){
                    sb.append(postEntity.getTitle().substring(0,30)).append("...");
                }else{
                    sb.append(postEntity.getTitle());
                }
                if(flags != null){
                    for (int i = 0; i < flags.length; i++) {
                        // Markers are appended in array order. The !home checks always hold in
                        // this branch.
                        if(flags[i] == PostEntity.FIRE_FLAG && !home) {
                            sb.append("[火]");
                        }else if(flags[i] == PostEntity.BRAVO_FLAG && !home) {
                            sb.append("[精]");
                        }else if(flags[i] == PostEntity.TOP_FLAG && !home) {
                            sb.append("[顶]");
                        }
                    }
                }
                EmojiParser parser = new EmojiParser(holder.title.getContext());
                holder.title.setText(parser.replace(sb.toString()));
            }
        }
        // Without statistics, all three counts are blanked, again to clear values left on a
        // recycled row.
        if(entity.getStatistic() != null){
            StatisticEntity statisticEntity = entity.getStatistic();
            holder.view_count.setText(String.valueOf(statisticEntity.getView()));
            holder.comment_count.setText(String.valueOf(statisticEntity.getReply()));
            holder.like_count.setText(String.valueOf(statisticEntity.getAgree()));
        }else{
            holder.view_count.setText("");
            holder.comment_count.setText("");
            holder.like_count.setText("");
        }
        // Each binding sets both the text color and the drawable: the selected pair when the post
        // is agreed, the normal pair otherwise. This prevents a recycled row from keeping the
        // other post's like state.
        if(entity.getPost() != null && entity.getPost().getIsAgreed()){
            holder.like_count.setTextColor(holder.like_count.getResources().getColor(R.color.tab_indicator_color));
            Utils.setCompoundDrawables(holder.like_count, R.drawable.list_zambia_sel
                    ,holder.like_count.getResources());
        }else{
            holder.like_count.setTextColor(holder.like_count.getResources().getColor(R.color.comment_follow_like_color));
            Utils.setCompoundDrawables(holder.like_count, R.drawable.list_zambia_nor
                    , holder.like_count.getResources());
        }
        // Whatever enabled state the view held before, the counter is enabled on every bind.
        holder.like_count.setEnabled(true);
        // A like tap only forwards the entity, and the counter's text and color are not changed
        // here.
        holder.like_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null){
                    mCallback.onLikeClick(view,entity);
                }
            }
        });
    }

    /**
     * Adds a tile of width 0 and weight 1, so all tiles split the row evenly. Every tile except
     * the last one gets a 4dp right gap.
     */
    private ImageView addImageView(@NonNull ViewHolder holder, boolean isLastTile, String url){
        // Uses the strip's own context, so unlike the video tile this builder does not need the
        // fragment's activity.
        final Context context = holder.photo_linearlayout.getContext();
        final ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        if(!isLastTile)layoutParams.setMargins(0,0,Utils.dip2px(context,4),0);
        imageView.setLayoutParams(layoutParams);
        // FIT_XY stretches each image to fill its tile, ignoring the image's aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.photo_linearlayout.addView(imageView);
        holder.photo_linearlayout.invalidate();
        // The URL is kept as the view's tag and read back when the tile is tapped.
        imageView.setTag(url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) imageView.getTag();
                // URLs that are empty, "0" or "null" in any letter case open nothing.
                if(TextUtils.isEmpty(url) || url.equals("0") || url.toLowerCase().equals("null"))return;
                // URLs without "http" are treated as relative and prefixed with AppConfig.ADDRESS,
                // and then "_small" is removed; for example, "/p/a_small.jpg" becomes ADDRESS
                // followed by "/p/a.jpg".
                if(!url.contains("http"))url = AppConfig.ADDRESS+url;
                if(!TextUtils.isEmpty(url))
                    url = url.replaceAll("_small","");
                phoneList.clear();
                phoneList.add(url);
                Intent mIntent = new Intent(context, PhotoGalleryActivity.class);
                // 图片初始化位置索引
                mIntent.putExtra("index", 0);
                // 图片需要显示的链接
                mIntent.putStringArrayListExtra("datas", phoneList);
                mIntent.putExtra("view",true);
                mIntent.putExtra("title","");
                // 显示图片
                context.startActivity(mIntent);
            }
        });
        return imageView;
    }
    private FrameLayout addVideoLayout(@NonNull ViewHolder holder, boolean isLastTile,@NonNull String url){
        // Needs the fragment from the three-argument constructor, because every view and every dp
        // conversion here uses its activity.
        FrameLayout videoFrameLayout = new FrameLayout(context.getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        // Follows the same margin rule as image tiles: a 4dp right gap unless this is the last
        // tile.
        if(!isLastTile)params.setMargins(0,0, Utils.dip2px(context.getActivity(),4),0);
        videoFrameLayout.setLayoutParams(params);
        ImageView coverImageView = new ImageView(context.getActivity());
        coverImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        // The default image shows until dispListPhoto loads the cover from the block's URL.
        coverImageView.setImageResource(R.drawable.img_default01);
        coverImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        View videoPlayView = new View(context.getActivity());
        // The play icon is a fixed 46dp square placed by margins 32dp from the left and 27dp from
        // the top of the tile, not centred by gravity.
        FrameLayout.LayoutParams playViewParams = new FrameLayout.LayoutParams(Utils.dip2px(context.getActivity(),46)
                ,Utils.dip2px(context.getActivity(),46));
        playViewParams.setMargins(Utils.dip2px(context.getActivity(),32),Utils.dip2px(context.getActivity(),27),0,0);
        videoPlayView.setLayoutParams(playViewParams);
        Utils.setBackgroundVersion(context.getActivity(), videoPlayView, R.drawable.video_play);
        // The cover is added first, so the play icon added after it draws on top.
        videoFrameLayout.addView(coverImageView);
        videoFrameLayout.addView(videoPlayView);
        holder.photo_linearlayout.addView(videoFrameLayout);
        holder.photo_linearlayout.invalidate();
        Utils.dispListPhoto(url,coverImageView,context);
        return videoFrameLayout;
    }

    @Override
    public void onClick(View v) {
        if(mCallback != null){
            // The tag read here is the PostsEntity stored on the row in onBindViewHolder.
            mCallback.onItemClick(v, (PostsEntity) v.getTag());
        }
    }
}
