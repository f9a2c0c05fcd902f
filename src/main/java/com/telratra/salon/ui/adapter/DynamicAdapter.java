/*
 * Shows a list of DynamicEntity notifications in a RecyclerView, with one footer row after the
 * last entry. onBindViewHolder picks a binder by entity type: comment, reply and comment-like rows
 * get the full form with a message body; invite, post-like and post rows get the part form;
 * concern rows get the relative form, which hides the post box. Each binder builds a styled title
 * of sender, verb, recipient and suffix, with clickable name spans. Each binder stores the row
 * position as a view tag, so the click handlers read the entity back from mAllData when clicked.
 * footerView is set only when the footer row is bound, so hideFooterView and showFooterView rely
 * on that bind having happened.
 */
package com.telratra.salon.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.entity.AuthorEntity;
import com.telratra.salon.common.entity.DynamicEntity;
import com.telratra.salon.common.entity.PostEntity;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.StatisticEntity;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.DynamicBgLine;
import com.telratra.salon.common.view.RoundColorDrawable;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;
import com.telratra.salon.ui.activity.home.video.CoursesVideoPlayActivity;
import com.telratra.salon.ui.activity.personal.MyInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, read resources and start activities; the binders also cast it to
     * Activity for icon loading, so it must be an Activity.
     */
    Context mContext;

    /**
     * The constructor replaces this default with the caller's list itself, not a copy; positions 0
     * to size-1 index it and the footer sits at position size.
     */
    List<DynamicEntity> mAllData = new ArrayList<DynamicEntity>();

    /**
     * Every position but the last maps to TYPE_NORMAL and the last to TYPE_FOOTER; the numbers
     * only need to differ from each other.
     */
    private final static int TYPE_NORMAL = 0;
    private final static int TYPE_FOOTER = 2;
    private final static int TYPE_BLANK = 3;

    /**
     * Remembered from the last footer bind and null before it; the show and hide methods write to
     * its TextView.
     */
    private FooterHolder footerView;

    public DynamicAdapter(List<DynamicEntity> mAllData, Context context) {
        this.mContext = context;
        this.mAllData = mAllData;
    }

    /**
     * Clears the footer text rather than removing the row, so getItemCount still counts the
     * footer.
     */
    public void hideFooterView() {
        footerView.view.setText("");
    }

    /**
     * Puts the loading text into the footer row that was remembered at bind time.
     */
    public void showFooterView() {
        footerView.view.setText("加载更多中...");
    }

    @Override
    public int getItemViewType(int position) {
        // Equivalent to position == mAllData.size(); with 3 entries the count is 4 and position 3
        // is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null for any viewType not listed below.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_NORMAL:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_dynamic_item, parent, false);
                holder = new DynamicHolder(itemView);
                break;
            case TYPE_FOOTER:
                // The footer is a plain TextView built in code, full width, with its text centered
                // both ways; FooterHolder needs the item view to be this TextView.
                TextView v = new TextView(mContext);
                LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                v.setLayoutParams(pa);
                v.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                holder = new FooterHolder(v);
                break;
            case TYPE_BLANK:
                // The 8 here is in pixels, since LayoutParams sizes are raw pixel values.
                LinearLayout.LayoutParams lll = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 8);
                LinearLayout ll = new LinearLayout(mContext);
                ll.setLayoutParams(lll);
                holder = new BlankHolder(ll);
                break;
        }
        return holder;
    }

    /**
     * Binds comment-like, reply and comment rows. It shows the message body and the post box,
     * picks a read or unread icon, builds the clickable title, and makes the post box open the
     * post after a network check. For extensions other than text/html or image/jpeg, the post box
     * opens the video player and passes a PostsEntity built around the post id.
     */
    private void onBindFullHolder(DynamicHolder holder, DynamicEntity de, int i) {
        holder.messageContent_tv.setVisibility(View.VISIBLE);
        //已阅和未阅的图不一样
        Bitmap bitmap = null;
        // An empty verb keeps the span offsets valid when no case matches: the recipient span then
        // starts right after the sender name.
        String verb = "";
        String suffix = "的文章";

        holder.postBg_rl.setVisibility(View.VISIBLE);
        // Only TYPE_SUPPORT_COMMENT, TYPE_COMMENT and TYPE_REPLY reach this method. If none
        // matches, the default suffix 的文章 stays and the icon is cleared.
        switch (de.getType()) {
            case DynamicEntity.TYPE_SUPPORT_COMMENT:
                verb = "赞了";
                suffix = "的评论";
                bitmap = de.isHasRead() ? BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_support_read) : BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_support_unread);
                break;
            case DynamicEntity.TYPE_REPLY:
                verb = "回复了";
                suffix = "的评论";
                bitmap = de.isHasRead() ? BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_reply_read) : BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_reply_unread);
                break;
            case DynamicEntity.TYPE_COMMENT:
                verb = "评论了";
                suffix = "的文章";
                bitmap = de.isHasRead() ? BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_message_read) : BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_message_unread);
                break;
        }
        holder.leftIcon_iv.setImageBitmap(bitmap);
        holder.postTime_tv.setText(Utils.changeTime(de.getPostTime()));

        String title = Utils.showName(de.getFromUserName());
        StringBuilder sb = new StringBuilder(Utils.showName(title));
        // The title is laid out as sender, verb, recipient, suffix, and the span ranges below are
        // computed from the lengths of these same pieces, so the order of the appends must match
        // them.
        sb.append(verb);
        sb.append(Utils.showName(de.getToUserName()));
        sb.append(suffix);
        //不同颜色
        SpannableStringBuilder style = new SpannableStringBuilder(sb);
        //在span1区域增加ClickableSpan，点击会回调ClickableSpan的onClick方法
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The tag holds the row position set on the title view below. Reading it at click
                // time means a recycled holder resolves the entity of the row it now shows.
                String fromId = String.valueOf(mAllData.get(Integer.parseInt(widget.getTag().toString())).getFromUserId());
                String ownId = String.valueOf(DbManager.getInstance().getAccount().getId());
                if (TextUtils.isEmpty(fromId) || ownId.equals(fromId)) {
                    mContext.startActivity(new Intent(mContext, MyInfoActivity.class));
                } else {
                    // Long.valueOf needs fromId to be a decimal number; a non-numeric id throws
                    // NumberFormatException.
                    int type = Utils.GetExpertListFriendId(Long.valueOf(fromId));
                    Intent intent = new Intent(mContext, FriendInfoActivity.class);
                    intent.putExtra("friendsId", fromId);
                    intent.putExtra("type", type);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Gives the name the author color without an underline, in place of the default
                // link look.
                ds.setColor(mContext.getResources().getColor(R.color.my_dynamic_author_color));
                ds.setUnderlineText(false);
            }

        }, 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //在span3区域增加ClickableSpan，点击会回调ClickableSpan的onClick方法
        style.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.my_dynamic_author_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                DynamicEntity de = mAllData.get(Integer.parseInt(widget.getTag().toString()));
                // For TYPE_INVITE the recipient name stays colored, but a click on it does nothing.
                if (de.getType() != DynamicEntity.TYPE_INVITE) {
                    String toId = de.getToUserId();
                    // A recipient id that begins with a comma opens nothing.
                    if(toId.startsWith(",")){
                        return;
                    }
                    String ownId = String.valueOf(DbManager.getInstance().getAccount().getId());
                    if (TextUtils.isEmpty(toId) || ownId.equals(toId)) {
                        mContext.startActivity(new Intent(mContext, MyInfoActivity.class));
                    } else {
                        int type = Utils.GetExpertListFriendId(Long.valueOf(toId));
                        Intent intent = new Intent(mContext, FriendInfoActivity.class);
                        intent.putExtra("friendsId", toId);
                        // With SINGLE_TOP, if FriendInfoActivity is already on top of the task it
                        // receives this intent instead of a new instance starting.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("type", type);
                        mContext.startActivity(intent);
                    }
                }
            }

        }, title.length() + verb.length(), title.length() + verb.length() + Utils.showName(de.getToUserName()).length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // The span click handlers parse this tag back to a position, so it must be an Integer
        // position into mAllData.
        holder.messageTitle_tv.setTag(i);
        holder.messageTitle_tv.setText(style);

        holder.messageTitle_tv.setMovementMethod(LinkMovementMethod.getInstance());//非常重要，否则监听事件存在但是没用

        // The Activity cast throws ClassCastException if the adapter was built with a non-Activity
        // context.
        Utils.dispMydinamicIcon(de.getPostIcon(), holder.postIcon_iv, (Activity) mContext);
        holder.postTime_tv.setText(Utils.changeTime(de.getPostTime()));
        holder.messageContent_tv.setText(de.getMessageContent());
        holder.postContent_tv.setText(de.getPostContent());
        holder.postBg_rl.setTag(i);
        holder.postBg_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this full form checks the network before opening a post; the part form's
                // post box does not.
                if (!NetworkManager.isConnnected(mContext)) {
                    ToastManger.showShort(mContext, "网络似乎断开了......");
                } else {
                    DynamicEntity de = mAllData.get(Integer.parseInt(v.getTag().toString()));
                    String extension = de.getExtension();
                    Intent intent;
                    // Extension prefixes choose the screen: "text/html" or "image/jpeg" opens
                    // DetailPostsActivity, any other non-empty value such as "video/mp4" opens
                    // CoursesVideoPlayActivity, and an empty one opens DetailPostsActivity.
                    if (!Utils.isEmpty(extension)) {
                        if (extension.startsWith("text/html")
                                || extension.startsWith("image/jpeg")) {
                            intent = new Intent(mContext, DetailPostsActivity.class);
                        } else {
                            intent = new Intent(mContext, CoursesVideoPlayActivity.class);
                            // The only value taken from the row is the post id, cast to int.
                            // Strings are empty, the tab is -1, the status is 0, it is not a
                            // favorite, and the statistic is a new StatisticEntity. The same -1
                            // tab id also goes in as "tabid".
                            PostsEntity postsEntity = new PostsEntity();
                            PostEntity postEntity = new PostEntity();
                            postEntity.setExtension("");
                            postEntity.setPostTime("");
                            postEntity.setTitle("");
                            postEntity.setSummary("");
                            postEntity.setPostTime("");
                            postEntity.setId((int) de.getmPostId());
                            postsEntity.setPost(postEntity);
                            AuthorEntity authorEntity = new AuthorEntity();
                            authorEntity.setIconUrl("");
                            authorEntity.setName("");
                            authorEntity.setWhichHospital("");
                            postsEntity.setAuthor(authorEntity);
                            postsEntity.setIsFav(false);
                            postsEntity.setPostsStatus(0);
                            postsEntity.setTabId(-1);
                            StatisticEntity statisticEntity = new StatisticEntity();
                            postsEntity.setStatistic(statisticEntity);
                            intent.putExtra("entity", postsEntity);
                            intent.putExtra("tabid", -1);
                        }
                    } else {
                        intent = new Intent(mContext, DetailPostsActivity.class);
                    }
                    // The long id becomes a string and then an Integer: 42L becomes "42" and then
                    // 42. An id outside the int range throws NumberFormatException here.
                    intent.putExtra("post_id", Integer.valueOf(Long.valueOf(de.getmPostId()).toString()));
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * Binds invite, post-like and post rows. It hides the message body and keeps the post box. The
     * red span marks the invite verb. A click on the post box opens the post with only post_id,
     * whatever the extension, and with no network check.
     */
    private void onBindPartHolder(DynamicHolder holder, DynamicEntity de, int i) {
        Bitmap bitmap = null;
        String verb = "";
        // Stays empty when the type matches no case, so only the sender, verb and recipient remain
        // in the title.
        String suffix = "";
        switch (de.getType()) {
            case DynamicEntity.TYPE_INVITE:
                verb = "邀请";
                suffix = "参与话题讨论";
                bitmap = de.isHasRead() ? BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_at_read) : BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_at_unread);
                break;
            case DynamicEntity.TYPE_SUPPORT_POST:
                verb = "赞了";
                suffix = "文章";
                bitmap = de.isHasRead() ? BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_support_read) : BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_support_unread);
                break;
            case DynamicEntity.TYPE_POST:
                verb = "发表了";
                suffix = "文章";
                // TYPE_POST shows the same icon whether read or not.
                bitmap = de.isHasRead() ? BitmapFactory.decodeResource(mContext.getResources(), R.drawable.relevant_release) : BitmapFactory.decodeResource(mContext.getResources(), R.drawable.relevant_release);
                break;
        }
        holder.leftIcon_iv.setImageBitmap(bitmap);
        holder.postBg_rl.setVisibility(View.VISIBLE);
        // The position tag lets the click listener below find the entity at click time.
        holder.postBg_rl.setTag(i);
        // GONE also removes the body's space, so a recycled full row that showed it must be reset
        // here.
        holder.messageContent_tv.setVisibility(View.GONE);
        holder.postTime_tv.setText(Utils.changeTime(de.getPostTime()));

        // The recipient span starts right after the verb text that follows the sender name. Sender "Tom" followed by
        // 赞了 puts it at [5, 5 + recipient name length).
        String title = Utils.showName(de.getFromUserName());
        StringBuilder sb = new StringBuilder(title);
        sb.append(verb);
        sb.append(Utils.showName(Utils.showName(de.getToUserName())));
        sb.append(suffix);
        // The video branch passes only post_id, unlike the full form, which also adds the entity
        // and tabid extras.
        holder.postBg_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicEntity de = mAllData.get(Integer.parseInt(v.getTag().toString()));
                String extension = de.getExtension();
                Intent intent;
                if (!Utils.isEmpty(extension)) {
                    if (extension.startsWith("text/html")
                            || extension.startsWith("image/jpeg")) {
                        intent = new Intent(mContext, DetailPostsActivity.class);
                    } else {
                        intent = new Intent(mContext, CoursesVideoPlayActivity.class);
                    }
                } else {
                    intent = new Intent(mContext, DetailPostsActivity.class);
                }
                intent.putExtra("post_id", Integer.valueOf(Long.valueOf(de.getmPostId()).toString()));
                mContext.startActivity(intent);
            }
        });
        //不同颜色
        SpannableStringBuilder style = new SpannableStringBuilder(sb);
        //在span1区域增加ClickableSpan，点击会回调ClickableSpan的onClick方法
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String fromId = String.valueOf(mAllData.get(Integer.parseInt(widget.getTag().toString())).getFromUserId());
                String ownId = String.valueOf(DbManager.getInstance().getAccount().getId());
                if (TextUtils.isEmpty(fromId) || ownId.equals(fromId)) {
                    mContext.startActivity(new Intent(mContext, MyInfoActivity.class));
                } else {
                    int type = Utils.GetExpertListFriendId(Long.valueOf(fromId));
                    Intent intent = new Intent(mContext, FriendInfoActivity.class);
                    intent.putExtra("friendsId", fromId);
                    intent.putExtra("type", type);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.my_dynamic_author_color));
                ds.setUnderlineText(false);
            }
        }, 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //在span2区域增加ForegroundColorSpan，用于区分一个span中不同区域的颜色
        if (de.getType() == DynamicEntity.TYPE_INVITE) {
            // Colors the two characters right after the sender name, which for TYPE_INVITE is the
            // word 邀请.
            style.setSpan(new ForegroundColorSpan(Color.RED), title.length(), title.length() + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        //在span3区域增加ClickableSpan，点击会回调ClickableSpan的onClick方法
        style.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.my_dynamic_author_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                DynamicEntity de = mAllData.get(Integer.parseInt(widget.getTag().toString()));
                // For TYPE_INVITE the recipient name stays colored, but a click on it does nothing.
                if (de.getType() != DynamicEntity.TYPE_INVITE) {
                    String toId = de.getToUserId();
                    if(toId.startsWith(",")){
                        return;
                    }
                    String ownId = String.valueOf(DbManager.getInstance().getAccount().getId());
                    if (TextUtils.isEmpty(toId) || ownId.equals(toId)) {
                        mContext.startActivity(new Intent(mContext, MyInfoActivity.class));
                    } else {
                        int type = Utils.GetExpertListFriendId(Long.valueOf(toId));
                        Intent intent = new Intent(mContext, FriendInfoActivity.class);
                        intent.putExtra("friendsId", toId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("type", type);
                        mContext.startActivity(intent);
                    }
                }

            }

        }, title.length() + verb.length(), title.length() + verb.length() + Utils.showName(de.getToUserName()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The position goes on the title view, where both span click handlers read it.
        holder.messageTitle_tv.setTag(i);
        holder.messageTitle_tv.setText(style);

        holder.messageTitle_tv.setMovementMethod(LinkMovementMethod.getInstance());//非常重要，否则监听事件存在但是没用
        holder.messageContent_tv.setText(de.getMessageContent());
        holder.postContent_tv.setText(de.getPostContent());

        // The post icon is loaded into postIcon_iv inside the post box shown above.
        Utils.dispMydinamicIcon(de.getPostIcon(), holder.postIcon_iv, (Activity) mContext);
    }

    /**
     * Binds concern rows. The title is sender, then the three-character verb 关注了, then the
     * recipient, with no suffix. The recipient span therefore starts at title.length() + 3; a
     * sender "Ann" puts it at [6, 6 + recipient name length).
     */
    private void onBindRelativeHolder(DynamicHolder holder, DynamicEntity de, int i) {
        Bitmap bitmap;
        // The heart icon reflects the read state through isHasRead.
        bitmap = de.isHasRead() ? BitmapFactory.decodeResource(mContext.getResources(), R.drawable.relevant_heart_read) : BitmapFactory.decodeResource(mContext.getResources(), R.drawable.relevant_heart_unread);
        holder.leftIcon_iv.setImageBitmap(bitmap);

        // The sender span and the fixed +3 recipient offset both depend on the title being the
        // first text appended.
        String title = Utils.showName(de.getFromUserName());
        StringBuilder sb = new StringBuilder(title);
        sb.append("关注了");
        sb.append(Utils.showName(de.getToUserName()));
        //不同颜色
        SpannableStringBuilder style = new SpannableStringBuilder(sb);
        //在span1区域增加ClickableSpan，点击会回调ClickableSpan的onClick方法
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String fromId = String.valueOf(mAllData.get(Integer.parseInt(widget.getTag().toString())).getFromUserId());
                String ownId = String.valueOf(DbManager.getInstance().getAccount().getId());
                if (TextUtils.isEmpty(fromId) || ownId.equals(fromId)) {
                    mContext.startActivity(new Intent(mContext, MyInfoActivity.class));
                } else {
                    int type = Utils.GetExpertListFriendId(Long.valueOf(fromId));
                    Intent intent = new Intent(mContext, FriendInfoActivity.class);
                    intent.putExtra("friendsId", fromId);
                    intent.putExtra("type", type);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.my_dynamic_author_color));
                ds.setUnderlineText(false);
            }

        }, 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //在span3区域增加ClickableSpan，点击会回调ClickableSpan的onClick方法
        style.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.my_dynamic_author_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                DynamicEntity de = mAllData.get(Integer.parseInt(widget.getTag().toString()));
                // TYPE_CONCERN always passes this check, so the followed user is always clickable.
                if (de.getType() != DynamicEntity.TYPE_INVITE) {
                    String toId = de.getToUserId();
                    if(toId.startsWith(",")){
                        return;
                    }
                    String ownId = String.valueOf(DbManager.getInstance().getAccount().getId());
                    if (TextUtils.isEmpty(toId) || ownId.equals(toId)) {
                        mContext.startActivity(new Intent(mContext, MyInfoActivity.class));
                    } else {
                        int type = Utils.GetExpertListFriendId(Long.valueOf(toId));
                        Intent intent = new Intent(mContext, FriendInfoActivity.class);
                        intent.putExtra("friendsId", toId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("type", type);
                        mContext.startActivity(intent);
                    }
                }

            }

        }, title.length() + 3, title.length() + 3 + Utils.showName(de.getToUserName()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Tag and text are set together, so a span click on this row resolves to position i.
        holder.messageTitle_tv.setTag(i);
        holder.messageTitle_tv.setText(style);

        holder.messageTitle_tv.setMovementMethod(LinkMovementMethod.getInstance());//非常重要，否则监听事件存在但是没用

        // Hiding the post box here undoes the VISIBLE state that a recycled part or full row left
        // behind.
        holder.postBg_rl.setVisibility(View.GONE);

        // The icon still loads, although its box was just hidden.
        Utils.dispMydinamicIcon(de.getPostIcon(), holder.postIcon_iv, (Activity) mContext);
        holder.postTime_tv.setText(Utils.changeTime(de.getPostTime()));
        holder.messageContent_tv.setVisibility(View.GONE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Footer and normal rows are told apart by position, through the same test getItemViewType
        // uses.
        switch (getItemViewType(i)) {
            case TYPE_NORMAL:
                DynamicHolder holder = (DynamicHolder) viewHolder;
                // Index i is within mAllData here, because only the last position is the footer.
                DynamicEntity de = mAllData.get(i);
                // The full form adds a message body. Any other type binds nothing, so a recycled
                // row keeps its previous content.
                switch (de.getType()) {
                    case DynamicEntity.TYPE_INVITE:
                    case DynamicEntity.TYPE_SUPPORT_POST:
                    case DynamicEntity.TYPE_POST:
                        onBindPartHolder(holder, de, i);
                        break;
                    case DynamicEntity.TYPE_SUPPORT_COMMENT:
                    case DynamicEntity.TYPE_COMMENT:
                    case DynamicEntity.TYPE_REPLY:
                        onBindFullHolder(holder, de, i);
                        break;
                    case DynamicEntity.TYPE_CONCERN:
                        onBindRelativeHolder(holder, de, i);
                        break;
                }
                break;
            case TYPE_FOOTER:
                FooterHolder footerHolder = (FooterHolder) viewHolder;
                // The footer starts blank on each bind; showFooterView puts the loading text in
                // later.
                footerHolder.view.setText("");
                // Remembered so that hideFooterView and showFooterView can change the footer
                // outside a bind.
                footerView = footerHolder;
                break;
            // The blank row holds no data, so there is nothing to bind.
            case TYPE_BLANK:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row, so an empty list still shows one row, the footer.
        return mAllData.size() + 1;
    }

    /**
     * Holds the views of one my_dynamic_item row, looked up once when the holder is built. It also
     * gives the line strip and the post box their drawn backgrounds.
     */
    class DynamicHolder extends RecyclerView.ViewHolder {
        protected TextView messageTitle_tv;
        protected ImageView leftIcon_iv, postIcon_iv;
        protected TextView messageContent_tv;
        protected RelativeLayout postBg_rl;
        protected LinearLayout lineBg_rl;
        protected TextView postTime_tv;
        protected TextView postContent_tv;

        public DynamicHolder(View itemView) {
            super(itemView);
            leftIcon_iv = (ImageView) itemView.findViewById(R.id.icon_left);
            postTime_tv = (TextView) itemView.findViewById(R.id.post_time);
            messageTitle_tv = (TextView) itemView.findViewById(R.id.message_title);
            messageContent_tv = (TextView) itemView.findViewById(R.id.message_content);
            leftIcon_iv = (ImageView) itemView.findViewById(R.id.icon_left);
            postIcon_iv = (ImageView) itemView.findViewById(R.id.post_icon);
            postContent_tv = (TextView) itemView.findViewById(R.id.post_content);
            postBg_rl = (RelativeLayout) itemView.findViewById(R.id.post_background);
            lineBg_rl = (LinearLayout) itemView.findViewById(R.id.lineBg);
            // setBackground exists from API 16 (JELLY_BEAN); older versions take the same drawable
            // through setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                lineBg_rl.setBackground(new DynamicBgLine(itemView.getContext()));
                postBg_rl.setBackground(new RoundColorDrawable(itemView.getContext()));
            } else {
                lineBg_rl.setBackgroundDrawable(new DynamicBgLine(itemView.getContext()));
                postBg_rl.setBackgroundDrawable(new RoundColorDrawable(itemView.getContext()));

            }
        }
    }

    /**
     * Wraps the footer row; its view field is the item view itself cast to TextView, so the item
     * view must be a TextView.
     */
    class FooterHolder extends RecyclerView.ViewHolder {

        protected TextView view;

        public FooterHolder(View itemView) {
            super(itemView);
            view = (TextView) itemView;

        }
    }

    /**
     * Wraps the fixed-height empty LinearLayout built for TYPE_BLANK.
     */
    class BlankHolder extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;

        public BlankHolder(LinearLayout itemView) {
            super(itemView);
            linearLayout = itemView;
        }
    }

}
