/*
 * Runs the comment section of a post detail screen. It binds views found in the activity, loads
 * the post's comments from the server 20 per page into one shared CommentList, and sends new
 * comments, replies, likes and deletes as Volley requests that all carry one queue tag. Network
 * callbacks update the shared list and counters, then send numbered messages to CommentHandler,
 * which applies the UI changes: 20 page loaded, 21 load failed, 32 comment posted, 33 post failed,
 * 69 delete done, 70 delete failed. The constructor starts loading page 1, and a scroll to the
 * bottom calls loadMore for the next page. The fields send_comment_status, mReplyId,
 * commentPosition, delCommentId and isDelSub carry the target of a pending reply or delete from
 * the dialog callbacks to the response handlers. destroy hands the tag to the request manager and
 * drops the helper's references.
 */
package com.telratra.salon.ui.activity.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.R;
import com.telratra.salon.common.emoji.EmojiHelper;
import com.telratra.salon.common.entity.ChildrenEntity;
import com.telratra.salon.common.entity.CommentList;
import com.telratra.salon.common.entity.CommentsEntity;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.ReplyCommentEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.GsonRequest;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.FullyLinearLayoutManager;
import com.telratra.salon.common.view.MyScrollView;
import com.telratra.salon.common.view.RecyclerViewAdapterDataObserver;
import com.telratra.salon.common.view.dialog.CustomAlertDialog;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pop.ReplyCommentDialog;
import com.telratra.salon.common.view.stone_richeditor.DeletableEditText;
import com.telratra.salon.ui.adapter.DiscussAdapter;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Built only through create, and building it binds the activity's views and starts the first
 * comment request at once, so the activity's layout must already be set.
 */
public class CommentHelper {

    /**
     * Tag added to every request this helper pushes; destroy passes the same tag to pop, so all of
     * these requests are grouped under one key.
     */
    private final String post_comment_reuqest = "com.telratra.salon.ui.activity.home.request_comment_data";
    /**
     * Values stored in send_comment_status: the write button sets the first and the reply dialog
     * sets the second. Handler case 32 compares against them to choose between an item-inserted
     * and an item-changed notification.
     */
    private final byte send_new_comment_status = 0x55, reply_comment_status = 0x56;

    /**
     * Held weakly so the helper does not keep the activity reachable; getActivity returns null
     * once the activity is collected or after destroy clears this reference.
     */
    private WeakReference<Activity> mRefActivity;
    /**
     * Created in the constructor after init, so click listeners registered in init only reach it
     * when clicked later, by which time it exists.
     */
    CommentHandler mHandler;
    Dialog mLoadDialog;
    /**
     * When create gets null, the constructor falls back to RequestQueueManager.getInstance().
     */
    RequestQueueManager mReqManager;

    RecyclerView comment_recycler;
    DiscussAdapter commentAdapter;
    RecyclerViewAdapterDataObserver mAdapterObserver;

    LinearLayout edit_layout, emoji_parent_ll, bottom_operator_layout;
    DeletableEditText comment_et;
    ImageView emoji_iv;
    Button send_comment_btn;
    EmojiHelper mEmojiHelper;
    //评论页
    MyScrollView mScrollView;
    // 评论人数信息
    private TextView detail_forum_comment_count_tv, comment_count_tv;
    /**
     * Mirrors the send button's enabled state, so the text watcher restyles the button only when
     * the text goes from empty to non-empty, not on every keystroke.
     */
    boolean btnEnable = false;
    /**
     * Scroll offset of the comment list inside mScrollView. It is summed on the first tap of the
     * count view and reused after that; it is recomputed only while it is still 0.
     */
    float scrollToCommentHeight = 0;
    /**
     * Page index that starts at 1. loadMore raises it before requesting, and handler case 21
     * lowers it again after three failed tries.
     */
    int currCommentPage = 1;
    ReplyCommentDialog mReplyCommentDialog;
    /**
     * Shared model. The first load creates it, later pages append to its list, sent comments add
     * entries and deletes remove them. The adapter is built on this same list, so each change
     * appears only after a notify call.
     */
    CommentList mCommentListEntity;
    /**
     * Running total of comments including replies, shown by setCommentCountTip. The first load
     * takes it from the server count; sends add 1 and deletes subtract the removed entries.
     */
    int mCommentSize = 0;
    /**
     * Written as 0x11 after the emoji panel closes and the keyboard is requested, and as 0x12
     * after the panel opens.
     */
    byte mInputStatus = 0x10;
    /**
     * Reset to 0x00 after case 32 has sent its notification, which matches neither send status, so
     * that send gets no further notification.
     */
    byte send_comment_status;
    /**
     * Set when a page holds fewer than 20 comments. While it is true, loadMore requests nothing.
     */
    boolean hasLoadAllCommnets = false;
    InputMethodManager imm;
    ProgressBar mProgressBar;
    //本次加载的评论插入的起始位置
    int startInsertIdx;
    /**
     * Id of the post whose comments are shown; it goes into the load URL and into each new
     * comment's PostId field.
     */
    int postId;
    ForumDetailInfo detailEntity;
    //加载评论失败次数
    int mFailtCount = 0;
    //插入评论的位置
    int commentPosition = -1;
    //更改发送评论状态
    private TextView write_comment;
    //评论的id
    int mReplyId;
    //待删除评论的id
    int delCommentId = -1;
    /**
     * True when the pending delete targets a reply inside a children list rather than a top-level
     * entry. It picks the branch in the delete response and in handler case 69.
     */
    boolean isDelSub = false;

    /**
     * Set when locally added entries were removed before a page was appended. Item positions have
     * then shifted, so setRecyclerViewData refreshes the whole list instead of notifying an
     * inserted range.
     */
    boolean mIsNeedRemoveInsertComment;

    /**
     * Ids of top-level comments added locally while more pages remain. The server can return those
     * comments again in a later page, so requestComment removes them from the list before
     * appending that page.
     */
    List<Integer> mRemoveInsertList = new ArrayList<>();

    /**
     * Delete confirmation dialog, created on first use and reused for every later delete.
     */
    CustomAlertDialog giveUpDialog;

    public static CommentHelper create(Activity context, RequestQueueManager mReqManager, int id, Dialog mDialog) {
        return new CommentHelper(context, mReqManager, id, mDialog);
    }

    /**
     * The order matters: init finds the views that setScrollCallback and setIsLoadingMore use, and
     * mHandler must exist before requestComment, because its callbacks and offline branch send
     * messages to it.
     */
    private CommentHelper(@NonNull Activity context, RequestQueueManager mReqManager, int id, Dialog mDialog) {
        super();
        mRefActivity = new WeakReference<>(context);
        this.mReqManager = mReqManager;
        postId = id;
        mLoadDialog = mDialog;

        if (this.mReqManager == null)
            this.mReqManager = RequestQueueManager.getInstance();

        init(context);
        setScrollCallback();
        // Handler() with no looper argument binds to the looper of the thread running the
        // constructor; every message and postDelayed runnable below runs there.
        mHandler = new CommentHandler(this);
        this.initImm(context);
        // Marks a load as running, so the scroll callback's loadMore cannot start a page 2 request
        // while page 1 is still pending.
        mScrollView.setIsLoadingMore(true);
        // Page 1 on first call; the response handler creates mCommentListEntity from it.
        requestComment(id, currCommentPage);
        initReplyDialog();
    }

    public void setEmojiHelper(@NonNull EmojiHelper mEmojiHelper) {
        this.mEmojiHelper = mEmojiHelper;
    }

    /**
     * Fetches the InputMethodManager only once; later calls keep the cached instance.
     */
    final void initImm(Activity context) {
        if (imm == null)
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Returns null when the reference was cleared by destroy or when the activity has been
     * collected; callers check for null before touching the activity.
     */
    public synchronized Activity getActivity() {
        return this.mRefActivity != null && this.mRefActivity.get() != null ? this.mRefActivity.get() : null;
    }

    /**
     * Static and holding the helper weakly, so queued messages do not keep the helper alive. A
     * message is dropped when the helper or its activity is gone or the activity is finishing.
     */
    public static class CommentHandler extends Handler {

        private WeakReference<CommentHelper> helper;

        public CommentHandler(CommentHelper commentHelper) {
            super();
            helper = new WeakReference<>(commentHelper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (helper != null && helper.get() != null) {
                CommentHelper commentHelper = helper.get();
                if (commentHelper.getActivity() != null) {
                    Activity activity = commentHelper.getActivity();
                    if (activity.isFinishing())
                        return;
                    switch (msg.what) {
                        // Page data is in mCommentListEntity. An empty list skips the adapter
                        // work, and in that case the response listener has already cleared the
                        // loading flag.
                        case 20: {
                            if (commentHelper.mLoadDialog != null && commentHelper.mLoadDialog.isShowing()) {
                                commentHelper.mLoadDialog.dismiss();
                            }

                            if (!commentHelper.mCommentListEntity.getComments().isEmpty()) {
                                commentHelper.setRecyclerViewData();
                            }
                        }
                        break;
                        //加载评论失败
                        case 21: {
                            // Retries the same page until mFailtCount reaches 3. Only the error
                            // listener raises that count; the offline branch of requestComment
                            // sends 21 without raising it, so offline retries repeat every two
                            // seconds.
                            if (commentHelper.mFailtCount < 3)
                                commentHelper.requestComment(commentHelper.postId, commentHelper.currCommentPage);
                            else {
                                // Gives up on this page and rolls the counter back so the next
                                // loadMore asks for the same page again. Example: page 3 fails
                                // three times, the counter drops to 2, and the next scroll raises
                                // it to 3 again. Page 1 drops to 0, so the next scroll asks for
                                // page 1 again.
                                commentHelper.currCommentPage = commentHelper.currCommentPage - 1;
                                // Clearing the loading flag lets a later scroll call loadMore
                                // again; the progress bar is hidden along with it.
                                commentHelper.mScrollView.setIsLoadingMore(false);
                                commentHelper.mScrollView.setIsHasLoadAll(commentHelper.hasLoadAllCommnets);
                                commentHelper.mProgressBar.setVisibility(View.GONE);
                            }
                        }
                        break;
                        // Posted-comment result. With no adapter yet (the first comment on a post
                        // with an empty list), setRecyclerViewData builds one over the list that
                        // already holds the new entry; otherwise a single item is notified after
                        // 16 ms.
                        case 32: {
                            ToastManger.showToast(activity.getApplicationContext(), "评论成功!", true);
                            commentHelper.bottom_operator_layout.setVisibility(View.VISIBLE);
                            commentHelper.comment_et.getText().clear();
                            commentHelper.edit_layout.setVisibility(View.GONE);
                            if (commentHelper.commentAdapter == null) {
                                commentHelper.setRecyclerViewData();
                                commentHelper.comment_et.invalidate();
                                commentHelper.mScrollView.invalidate();
                                if (commentHelper.mReplyCommentDialog != null)
                                    commentHelper.mReplyCommentDialog.setReplyHintContent("");
                            } else {
                                //最后一条评论
                                this.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // postReplyComment appends a new top-level comment at the
                                        // end of the list, so the last index is the new row. A
                                        // reply changes the parent entry at commentPosition
                                        // instead.
                                        if (commentHelper.send_comment_status == commentHelper.send_new_comment_status)
                                            commentHelper.commentAdapter.notifyItemInserted(commentHelper.mCommentListEntity.getComments().size() - 1);
                                        else {
                                            if (commentHelper.send_comment_status == commentHelper.reply_comment_status && commentHelper.commentPosition != -1) {
                                                commentHelper.commentAdapter.notifyItemChanged(commentHelper.commentPosition);
                                            }
                                        }

                                        if (commentHelper.mReplyCommentDialog != null)
                                            commentHelper.mReplyCommentDialog.setReplyHintContent("");

                                        // Clears the reply target, so a later send made without
                                        // choosing a new reply target does not carry a ReplyId.
                                        commentHelper.send_comment_status = 0x00;
                                        commentHelper.mReplyId = 0;
                                        commentHelper.commentPosition = -1;
                                    }
                                }, 0x10);
                            }
                        }
                        break;
                        //发送评论失败
                        case 33: {
                            // obj is true only when the server answered 401. With no network
                            // response obj stays null and the general failure toast is shown.
                            commentHelper.mLoadDialog.dismiss();
                            if (msg.obj != null && msg.obj instanceof Boolean && (boolean) msg.obj)
                                ToastManger.showShort(activity.getApplicationContext(), "登陆超时，请重新登陆");
                            else
                                //评论失败
                                ToastManger.showToast(activity.getApplicationContext(), "发表评论失败!", true);
                        }
                        break;
                        //删除评论成功
                        case 69:
                            // Removing a top-level entry shifts every later position, so the whole
                            // list is refreshed. A reply delete only changes its parent, whose
                            // index arrives in msg.obj.
                            if (!commentHelper.isDelSub)
                                commentHelper.commentAdapter.notifyDataSetChanged();
                            else {
                                if (msg.obj != null && msg.obj instanceof Integer)
                                    commentHelper.commentAdapter.notifyItemChanged((Integer) msg.obj);
                            }

                            commentHelper.commentPosition = -1;
                            commentHelper.isDelSub = false;
                            // Redraws the labels from mCommentSize, which the delete response has
                            // already reduced.
                            commentHelper.setCommentCountTip(commentHelper.mCommentSize);
                            if (commentHelper.giveUpDialog != null && commentHelper.giveUpDialog.isShowing())
                                commentHelper.giveUpDialog.dismiss();

                            ToastManger.showShort(activity.getApplicationContext(), "删除评论成功");
                            break;
                        case 70:
                            ToastManger.showShort(activity.getApplicationContext(), "删除评论失败，请稍后再试");
                            break;
                    }
                }
            }
        }
    }

    @SuppressWarnings("ResourceType")
    final float getSpecifyViewHeight(@IdRes int id, MyScrollView scrollView) {
        View v;
        if ((v = scrollView.findViewById(id)) != null)
            return v.getMeasuredHeight();
        else
            return 0;
    }

    /**
     * Binds every view this helper uses from the activity and registers the listeners. The
     * constructor runs it first because most other methods read these fields.
     */
    private void init(@NonNull final Activity context) {

        mScrollView = (MyScrollView) context.findViewById(R.id.scroll);
        comment_count_tv = (TextView) context.findViewById(R.id.detail_forum_comment_count_tv);
        detail_forum_comment_count_tv = (TextView) context.findViewById(R.id._detail_forum_comment_count_tv);
        comment_et = (DeletableEditText) context.findViewById(R.id.text_edit_et);
        bottom_operator_layout = (LinearLayout) context.findViewById(R.id.bottom_info_layout);
        edit_layout = (LinearLayout) context.findViewById(R.id.bottom_input_layout);
        emoji_iv = (ImageView) context.findViewById(R.id.emoji_iv);
        emoji_parent_ll = (LinearLayout) context.findViewById(R.id.emoji_parent_ll);
        send_comment_btn = (Button) context.findViewById(R.id.send_message_btn);
        write_comment = (TextView) context.findViewById(R.id.detail_forum_write_comment_tv);
        comment_recycler = (RecyclerView) context.findViewById(R.id.study_comment_recyclerview);
        // Vertical and not reversed. Because of setStackFromEnd(true), the layout fills from the
        // bottom when the rows do not fill the view.
        final FullyLinearLayoutManager manager = new FullyLinearLayoutManager(comment_recycler, LinearLayout.VERTICAL, false);
        manager.setRecycleChildrenOnDetach(true);
        manager.setStackFromEnd(true);
        comment_recycler.setAnimation(null);
        // With no item animator, the notify calls redraw rows without animation.
        comment_recycler.setItemAnimator(null);
        comment_recycler.setLayoutManager(manager);
        // With nested scrolling off, the list does not take part in nested scrolling with the
        // enclosing MyScrollView.
        comment_recycler.setNestedScrollingEnabled(false);

        //加载更多评论时显示
        mProgressBar = (ProgressBar) context.findViewById(R.id.progressBar);

        comment_count_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing to scroll to when the count is 0 or below.
                if (mCommentSize <= 0)
                    return;

                // Adds up the heights of the views above the list. Example: heights 120, 600, 900,
                // 80, 48, 0 and 40 give 1788, and the scroll target is 1838. If every height is
                // still 0 the sum stays 0 and is computed again on the next tap.
                if (scrollToCommentHeight == 0.0f) {
                    scrollToCommentHeight += getSpecifyViewHeight(R.id.detail_forum_author_tv, mScrollView);
                    scrollToCommentHeight += getSpecifyViewHeight(R.id.detail_photo_layout, mScrollView);
                    scrollToCommentHeight += getSpecifyViewHeight(R.id.detail_forum_subtitle_webview, mScrollView);
                    scrollToCommentHeight += getSpecifyViewHeight(R.id.top_rl, mScrollView);
                    scrollToCommentHeight += getSpecifyViewHeight(R.id.detail_tabStrip, mScrollView);
                    scrollToCommentHeight += getSpecifyViewHeight(R.id.detail_viewpager, mScrollView);
                    scrollToCommentHeight += getSpecifyViewHeight(R.id._detail_forum_comment_count_tv, mScrollView);
                }

                // Scrolls 50 px past the summed height.
                mScrollView.smoothScrollTo(0, (int) scrollToCommentHeight + 50);
            }
        });

        comment_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Enables the button on the first character and disables it when the text becomes
                // empty again. btnEnable keeps a non-empty field from resetting the background on
                // every change.
                if (s.length() > 0) {
                    if (!btnEnable) {
                        btnEnable = true;
                        send_comment_btn.setBackgroundResource(R.drawable.send_message_btn_selector);
                        send_comment_btn.setEnabled(btnEnable);
                    }
                } else if (s.length() == 0) {
                    btnEnable = false;
                    send_comment_btn.setBackgroundResource(R.drawable.send_message_btn_disable);
                    send_comment_btn.setEnabled(btnEnable);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        write_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shows the input row in place of the bottom bar. When the input row is already
                // showing, only the delayed step below runs.
                if (bottom_operator_layout.getVisibility() == View.VISIBLE) {
                    edit_layout.setVisibility(View.VISIBLE);
                    bottom_operator_layout.setVisibility(View.GONE);
                }

                // The body runs 32 ms later. It marks the next send as a new top-level comment, so
                // a reply target chosen earlier no longer adds a ReplyId.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        send_comment_status = send_new_comment_status;
                        comment_et.setHint("说点什么");
                        comment_et.requestFocus();
                        initImm(getActivity());
                        // toggleSoftInput flips the keyboard between shown and hidden rather than
                        // always showing it.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 0x20);
            }
        });

        emoji_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens until setEmojiHelper has supplied a helper.
                if (mEmojiHelper != null) {
                    // Panel open: hide it and restore the icon, then show the keyboard 64 ms
                    // later. Panel closed: hide the keyboard and switch the icon, then show the
                    // panel 256 ms later.
                    if (emoji_parent_ll.getVisibility() == View.VISIBLE) {
                        ((ImageView) v).setImageResource(R.drawable.txl_expression_selector);
                        emoji_parent_ll.setVisibility(View.GONE);
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                comment_et.setFocusable(true);
                                comment_et.setFocusableInTouchMode(true);
                                comment_et.requestFocus();
                                initImm(context);
                                imm.showSoftInput(comment_et, InputMethodManager.SHOW_FORCED);
                                mInputStatus = 0x11;
                            }
                        }, 0x40);
                    } else {
                        initImm(context);
                        imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
                        ((ImageView) v).setImageResource(R.drawable.txl_expression_on_selector);
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                emoji_parent_ll.setVisibility(View.VISIBLE);
                                mInputStatus = 0x12;
                            }
                        }, 0x100);
                    }
                }
            }
        });

        // Sends the current text; postReplyComment uses send_comment_status and mReplyId to decide
        // between a new comment and a reply.
        send_comment_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                postReplyComment(comment_et.getText().toString());
            }
        });
    }

    /**
     * Seeds the counter and labels from the post's statistics. The first page load later sets
     * mCommentSize from the server count without redrawing the labels.
     */
    public void setDetailEntity(@NonNull ForumDetailInfo detailEntity) {
        this.detailEntity = detailEntity;
        if (this.detailEntity.getStatistic() != null) {
            setCommentCountTip(this.detailEntity.getStatistic().getReply());
        }
    }

    /**
     * Also stores the count in mCommentSize. Example: 12 shows "12" on the count view and
     * "全部评论(12)" as the header; 0 shows "0" and "暂没评论".
     */
    public void setCommentCountTip(int count) {
        mCommentSize = count;
        if (count != 0) {
            comment_count_tv.setText(String.valueOf(count));
            detail_forum_comment_count_tv.setText(String.format("全部评论(%d)", count));
        } else {
            comment_count_tv.setText("0");
            detail_forum_comment_count_tv.setText("暂没评论");
        }
    }

    /**
     * 初始化回复dialog
     */
    private void initReplyDialog() {
        // The dialog is handed to the adapter when the adapter is built, and its callbacks write
        // the reply and delete targets that the request handlers read later.
        mReplyCommentDialog = new ReplyCommentDialog(getActivity());
        mReplyCommentDialog.setCalback(new ReplyCommentDialog.OnReplyItemClick() {
            @Override
            public void replyComment(int id, int position, String replyComment) {
                send_comment_status = reply_comment_status;
                mReplyId = id;
                commentPosition = position;
                if (edit_layout.getVisibility() == View.GONE) {
                    edit_layout.setVisibility(View.VISIBLE);
                    bottom_operator_layout.setVisibility(View.GONE);
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        comment_et.requestFocus();
                        if (!TextUtils.isEmpty(replyComment))
                            comment_et.setHint(replyComment);

                        imm.showSoftInput(comment_et, 0);
                        comment_et.performClick();
                    }
                }, 0x18);
            }

            @Override
            public void onCopyComment(String content) {
                Utils.copyComment(content, getActivity());
            }

            @Override
            public void onShared() {

            }

            @Override
            public void onDelComment(int id, int position, boolean isSub) {
                delCommentId = id;

                int i = 0;

                for (; i < mCommentListEntity.getComments().size(); i++) {
                    if (mCommentListEntity.getComments().get(i).getTopReplies().getId() == delCommentId)
                        break;
                }

                //不是顶层评论时使用传入的位置
                if (i >= mCommentListEntity.getComments().size())
                    i = -1;

                isDelSub = isSub;

                commentPosition = i != -1 ? i : position;
                // In this dialog the negative button sends the DELETE and the positive button
                // cancels.
                GiveUpDisplayDialog(getActivity(), "确认删除评论", "取消", "确定");
            }

            @Override
            public void onReport(int id) {
            }
        });
    }

    final DiscussAdapter.OnItemCallback setAdapterCallback() {
        return new DiscussAdapter.OnItemCallback() {
            // Sends the like only when an activity exists and the network is connected. On success
            // the entity and the view are updated locally with no reload.
            @Override
            public void sendPostCommentLike(final CommentsEntity entity, final int position, final TextView view) {

                if (getActivity() != null && NetworkManager.isConnnected(getActivity())) {

                    StringRequest request = new StringRequest(Request.Method.POST,
                            AppConfig.POST_COMMENT_LIKE_URI, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            entity.getTopReplies().setIsAgreed(true);
                            // Adds one to the local count, for example 4 becomes 5, and shows the
                            // new value on the view.
                            entity.getTopReplies().setAgreeCount(entity.getTopReplies().getAgreeCount() + 1);
                            int agreeCount = entity.getTopReplies().getAgreeCount();
                            view.setText(String.valueOf(agreeCount));
                            // On success the view's tag is set to the byte 68; the error listener
                            // sets it back to null.
                            view.setTag((byte) 68);
                            view.setTextColor(getActivity().getResources().getColor(R.color.tab_indicator_color));
                            Utils.setCompoundDrawables(view, R.drawable.list_zambia_sel, getActivity().getResources());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError e) {
                            // A 401 answer sets a flag through
                            // SharedPreferenceManager.setIfUpdateToken; any other error only
                            // clears the view tag.
                            if (e.networkResponse != null && e.networkResponse.statusCode != 0) {
                                if (e.networkResponse.statusCode == 401) {
                                    SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                                }
                            }
                            view.setTag(null);
                            e.printStackTrace();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Authorization", "bearer " + AccountManager.getToken());
                            return headers;
                        }

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // The comment id goes in the form field "Id" of the POST body.
                            Map<String, String> map = new HashMap<>();
                            map.put("Id", String.valueOf(entity.getTopReplies().getId()));
                            return map;
                        }
                    };
                    mReqManager.push(request, post_comment_reuqest);

                } else {
                    ToastManger.showShort(getActivity().getApplicationContext(), R.string.network_connection_error);
                }
            }
        };
    }

    private void setScrollCallback() {

        mScrollView.setCallback(new MyScrollView.OnScrollChangedCallback() {

            @Override
            public void onScrollOverWebView() {

            }

            @Override
            public void onScroll(int l, int t) {

            }

            @Override
            public synchronized void loadMore() {

                // Skips when every page is loaded or a request is still running. The loading flag
                // is cleared by setRecyclerViewData's runnables, by the empty first-load path, or
                // after three failures.
                if (!hasLoadAllCommnets && !mScrollView.isLoadingMore()) {

                    // Each new page starts with a fresh budget of three tries.
                    if (mFailtCount != 0)
                        mFailtCount = 0;

                    mScrollView.setIsLoadingMore(true);
                    // Raised before the request. If the page gives up after three tries, case 21
                    // lowers it again so the same page is asked for next time.
                    currCommentPage++;
                    if (mProgressBar.getVisibility() == View.GONE)
                        mProgressBar.setVisibility(View.VISIBLE);
                    requestComment(postId, currCommentPage);
                }
            }

        });
    }

    /**
     * The dialog is built only once, so content and button texts apply only on the first call. Its
     * listeners read delCommentId, isDelSub and commentPosition when clicked, which lets one
     * dialog serve every delete.
     */
    final void GiveUpDisplayDialog(Context context, String content, String btn1,
                                   String btn2) {
        if (giveUpDialog != null && giveUpDialog.isShowing())
            giveUpDialog.dismiss();

        if (giveUpDialog == null) {
            giveUpDialog = new CustomAlertDialog(context, content, btn1, btn2);
            giveUpDialog.setCanceledOnTouchOutside(true);
            giveUpDialog.setOnNegativeListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The target id goes in the URL path, for example id 57 gives ADDRESS +
                    // "/api/PostComment/57".
                    String url = String.format("%s/api/PostComment/%d", AppConfig.ADDRESS, delCommentId);
                    StringRequest request = new StringRequest(Request.Method.DELETE, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {

                                    if (mCommentListEntity != null) {

                                        //删除子评论
                                        if (isDelSub) {
                                            // Reply delete: removes the target reply from its
                                            // parent's children and also the replies chained under
                                            // it.
                                            if (commentPosition >= 0 && commentPosition < mCommentListEntity.getComments().size()) {
                                                CommentsEntity commentsEntity = mCommentListEntity.getComments().get(commentPosition);
                                                //删除的id的子评论
                                                List<ChildrenEntity> children = commentsEntity.getChildren();

                                                if (children != null && !children.isEmpty()) {

                                                    //要删除子评论的index
                                                    int delChildRemoveIdx = -1;
                                                    //删除评论相关的子评论
                                                    List<Integer> ids = new ArrayList<>();
                                                    int parentId = delCommentId;
                                                    // Walks the children in list order and follows a
                                                    // single chain. Example: A(id 5, parent 1), B(7,
                                                    // parent 5), C(9, parent 7), D(11, parent 1);
                                                    // deleting 5 marks index 0, collects 7 and then 9,
                                                    // and skips D. A child counts only when its parent
                                                    // is the latest id in the chain or the deleted id
                                                    // itself.
                                                    for (int i = 0; i < children.size(); i++) {
                                                        ChildrenEntity childrenEntity = children.get(i);
                                                        if (delChildRemoveIdx == -1 && childrenEntity.getId() == delCommentId)
                                                            //标记要删除的评论
                                                            delChildRemoveIdx = i;

                                                        //收集回复链上的子评论
                                                        if (childrenEntity.getParent() == parentId || childrenEntity.getParent() == delCommentId) {
                                                            //备份当前评论的id作为标识
                                                            parentId = childrenEntity.getId();
                                                            if (!ids.contains(parentId))
                                                                ids.add(parentId);
                                                        }
                                                    }

                                                    //删除此评论
                                                    if (delChildRemoveIdx >= 0 && delChildRemoveIdx < children.size())
                                                        children.remove(delChildRemoveIdx);

                                                    //删除此id下的子评论
                                                    for (Integer id :
                                                            ids) {
                                                        // Each collected id is found again by value, because
                                                        // earlier removals have shifted the indexes.
                                                        for (int i = 0; i < children.size(); i++) {
                                                            ChildrenEntity childrenEntity = children.get(i);
                                                            if (childrenEntity.getId() == id) {
                                                                children.remove(childrenEntity);
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    //评论总数
                                                    mCommentSize = mCommentSize - ids.size() - 1;
                                                    mCommentSize = mCommentSize >= 0 ? mCommentSize : 0;
                                                    mCommentListEntity.setCount(mCommentSize);
                                                    if (detailEntity != null && detailEntity.getStatistic() != null)
                                                        detailEntity.getStatistic().setReply(mCommentSize);

                                                    // The parent's position goes to case 69, which
                                                    // notifies only that row.
                                                    Message message = mHandler.obtainMessage(69);
                                                    message.obj = commentPosition;
                                                    message.sendToTarget();
                                                }
                                            }
                                        } else if (delCommentId != -1) {
                                            //删除顶层评论
                                            if (mRemoveInsertList != null && !mRemoveInsertList.isEmpty()) {
                                                // A deleted local comment is dropped from the
                                                // pending list, so the next page append does not
                                                // search for it.
                                                for (int i = 0; i < mRemoveInsertList.size(); i++) {
                                                    if (mRemoveInsertList.get(i) == delCommentId) {
                                                        mRemoveInsertList.remove(i);
                                                        break;
                                                    }
                                                }
                                            }

                                            // A top-level delete also subtracts the replies loaded
                                            // under it. Example: 40 total and 3 children leaves
                                            // 36.
                                            int subCount = mCommentListEntity.getComments().get(commentPosition).getChildren().size();

                                            mCommentSize = mCommentSize - 1 - subCount;
                                            mCommentSize = mCommentSize >= 0 ? mCommentSize : 0;

                                            mCommentListEntity.setCount(mCommentSize);

                                            if (detailEntity != null && detailEntity.getStatistic() != null)
                                                detailEntity.getStatistic().setReply(mCommentSize);

                                            // The entry is removed only after its children were
                                            // counted, then case 69 refreshes the whole list.
                                            mCommentListEntity.getComments().remove(commentPosition);
                                            mHandler.sendEmptyMessage(69);
                                        }
                                    }
                                }

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A 401 sets the token flag; every failure then shows the failure
                            // toast through case 70.
                            if (error.networkResponse != null && error.networkResponse.statusCode != 0) {
                                if (error.networkResponse.statusCode == 401) {
                                    SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                                }
                            }
                            mHandler.sendEmptyMessage(70);
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {

                            Map<String, String> headers = new HashMap<>();
                            headers.put("Authorization",
                                    "bearer " + AccountManager.getToken());

                            return headers;
                        }
                    };

                    if (mReqManager == null)
                        mReqManager = RequestQueueManager.getInstance();
                    mReqManager.push(request, post_comment_reuqest);
                }
            });

            // Cancel clears all three delete targets, so no stale target is left for a later
            // delete.
            giveUpDialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentPosition = -1;
                    isDelSub = false;
                    delCommentId = -1;
                    giveUpDialog.dismiss();
                }
            });
        }

        // Shows the dialog unless it is already visible; a dialog left open from an earlier call
        // was dismissed at the top of this method.
        if (giveUpDialog != null && !giveUpDialog.isShowing()) {
            giveUpDialog.show();
        }
    }

    /**
     * Loads one page: 20 top-level comments, with ChildrenPageSize set to Integer.MAX_VALUE.
     * Example: page 2 of post 8 asks for /api/Post/reply/8?pageindex=2&pagesize=20.
     */
    public synchronized void requestComment(int postId, final int pageIndex) {

        if (NetworkManager.isConnnected(getActivity())) {
            String url = String.format("%s/api/Post/reply/%d?pageindex=%d&pagesize=%d&ChildrenPageSize=%d",
                    AppConfig.ADDRESS, postId, pageIndex, 20, Integer.MAX_VALUE);
            GsonRequest<CommentList> request = new GsonRequest<>(Request.Method.GET, url, CommentList.class, null,
                    new Response.Listener<CommentList>() {
                        @Override
                        public void onResponse(final CommentList response) {
                            // The answer is dropped when the activity is gone or finishing.
                            if (response == null || getActivity() == null || getActivity().isFinishing())
                                return;

                            // An empty first page never reaches setRecyclerViewData, because case
                            // 20 skips empty lists, so the loading flag is cleared here.
                            if (mCommentListEntity == null && response.getComments().isEmpty())
                                mScrollView.setIsLoadingMore(false);
                            // Called inline with run(), so the body executes at once inside
                            // onResponse.
                            new Runnable() {

                                @Override
                                public void run() {

                                    mFailtCount = 0;
                                    if (mCommentListEntity != null) {
                                        // A page with fewer than 20 comments is the last one. When
                                        // the final page holds exactly 20, one more request
                                        // returning 0 is needed to set the flag.
                                        hasLoadAllCommnets = response.getComments().size() < 20;

                                        //如果在评论期间，去掉了之前的保留评论
                                        if (mRemoveInsertList != null && !mRemoveInsertList.isEmpty()) {
                                            // The list will shrink before the append, so
                                            // setRecyclerViewData must refresh everything instead
                                            // of a range.
                                            mIsNeedRemoveInsertComment = true;

                                            // The search resumes at the last removal index,
                                            // because after remove the following entry moves into
                                            // that index. Pending ids were appended in the same
                                            // order as their list entries, so a single forward
                                            // pass finds them.
                                            int startFindIdx = 0;
                                            for (Integer id :
                                                    mRemoveInsertList) {
                                                for (int i = startFindIdx; i < mCommentListEntity.getComments().size(); i++) {
                                                    if (mCommentListEntity.getComments().get(i).getTopReplies().getId() == id) {
                                                        mCommentListEntity.getComments().remove(i);
                                                        startFindIdx = i;
                                                        break;
                                                    }
                                                }
                                            }
                                            mRemoveInsertList.clear();
                                        }

                                        // The new page starts at this index. Example: 40 entries
                                        // plus a page of 20 make setRecyclerViewData notify 20
                                        // items from index 40.
                                        startInsertIdx = mCommentListEntity.getComments().size();
                                        mCommentListEntity.getComments().addAll(response.getComments());
                                    } else {
                                        hasLoadAllCommnets = response.getComments().size() < 20 ? true : false;

                                        // First load: the helper keeps its own CommentList built
                                        // from the server count and list.
                                        mCommentListEntity = new CommentList();
                                        mCommentListEntity.setCount(response.getCount());
                                        mCommentListEntity.setComments(response.getComments());
                                        // The running total starts from the server count, which
                                        // also counts replies.
                                        mCommentSize = mCommentListEntity.getCount();
                                    }
                                    if (mHandler != null)
                                        mHandler.sendEmptyMessage(20);
                                }
                            }.run();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                    }
                    // The failure is counted first, then the retry message is sent 2000 ms later,
                    // and case 21 decides whether to retry.
                    mFailtCount++;
                    mHandler.sendEmptyMessageDelayed(21, 2000);
                }
            });

            // Bearer token from AccountManager, sent the same way as in the like, delete and post
            // requests.
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("Authorization",
                    "bearer " + AccountManager.getToken());
            request.setHeaders(headerMap);
            mReqManager.push(request, post_comment_reuqest);

        } else {
            // Offline: schedules the same retry message without raising mFailtCount.
            if (getActivity() != null && !getActivity().isFinishing()) {
                mHandler.sendEmptyMessageDelayed(21, 2000);
            }
        }
    }

    /**
     * First call: builds the adapter 32 ms later. Later calls notify the change 500 ms later, then
     * clear the loading flags about 32 ms after that.
     */
    private synchronized void setRecyclerViewData() {

        if (commentAdapter == null) {

            if (mProgressBar.getVisibility() == View.VISIBLE)
                mProgressBar.setVisibility(View.GONE);

            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // The adapter wraps the shared list itself, so later list edits show up only
                    // through notify calls.
                    commentAdapter = new DiscussAdapter(mCommentListEntity.getComments(),
                            getActivity());
                    mAdapterObserver = new RecyclerViewAdapterDataObserver(comment_recycler);
                    commentAdapter.registerAdapterDataObserver(mAdapterObserver);
                    commentAdapter.setCallback(setAdapterCallback());
                    commentAdapter.setReplyCommentDialog(mReplyCommentDialog);

                    comment_recycler.setAdapter(commentAdapter);

                    // Once the adapter is set, the loading flag is cleared and the all-loaded flag
                    // is passed on, so the next scroll can ask for page 2.
                    mScrollView.smoothScrollBy(0, 0);
                    mScrollView.setIsLoadingMore(false);
                    mScrollView.setIsHasLoadAll(hasLoadAllCommnets);
                }
            }, 0x20);

        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Full refresh when local entries were removed; otherwise a range insert.
                    // Example: startInsertIdx 20 and size 40 notify 20 items at index 20.
                    if (mIsNeedRemoveInsertComment) {
                        commentAdapter.notifyDataSetChanged();
                        mIsNeedRemoveInsertComment = false;
                    } else
                        commentAdapter.notifyItemRangeInserted(startInsertIdx, mCommentListEntity.getComments().size() - startInsertIdx);
                    // A background thread waits 32 ms, then returns to the UI thread to hide the
                    // progress bar and re-enable loadMore, provided the activity is still alive.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(0x20);

                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (mProgressBar.getVisibility() == View.VISIBLE) {
                                                mProgressBar.setVisibility(View.GONE);
                                            }

                                            mScrollView.setIsHasLoadAll(hasLoadAllCommnets);
                                            mScrollView.setIsLoadingMore(false);
                                        }
                                    });
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }, 500);
        }
    }

    /**
     * Posts the text as a new comment or as a reply. The response updates the list and counters,
     * and case 32 then refreshes the view.
     */
    final void postReplyComment(String replyComment) {
        if (NetworkManager.isConnnected(getActivity())) {

            // Blank text stops here, before any dialog or request.
            if (Utils.isEmpty(replyComment)) {
                ToastManger.showShort(getActivity().getApplicationContext(), "内容不能为空");
                return;
            }

            // A dialog passed to create is reused; otherwise one is made on first send.
            if (mLoadDialog == null) {
                mLoadDialog = new LoadDialog().LoadProgressDialog(getActivity());
            }

            if (!mLoadDialog.isShowing()) {
                mLoadDialog.show();
            }

            // JSON body with PostId and Comment. ReplyId is added only while the reply status is
            // set and mReplyId is not 0.
            Map<String, String> map = new HashMap<>();
            map.put("PostId", String.valueOf(postId));
            if (send_comment_status == reply_comment_status && mReplyId != 0) {
                map.put("ReplyId", String.valueOf(mReplyId));
            }

            map.put("Comment", replyComment);

            GsonRequest<ReplyCommentEntity> request =
                    new GsonRequest<>(
                            Request.Method.POST,
                            AppConfig.POST_NEW_COMMENT_URL,
                            ReplyCommentEntity.class,
                            new JSONObject(map),
                            new Response.Listener<ReplyCommentEntity>() {
                                @Override
                                public void onResponse(final ReplyCommentEntity response) {

                                    // The first comment on a post whose list was never loaded
                                    // starts an empty list with count 0.
                                    if (mCommentListEntity == null) {
                                        mCommentListEntity = new CommentList();
                                        mCommentListEntity.setComments(new ArrayList<CommentsEntity>());
                                        mCommentListEntity.setCount(0);
                                    }

                                    //文章的评论
                                    if (response.getParent() == 0) {
                                        // Parent 0 marks a top-level comment. It is appended at
                                        // the end, which is the index case 32 notifies.
                                        CommentsEntity.TopRepliesEntity entity = new CommentsEntity.TopRepliesEntity();
                                        entity.setCreateTime(Utils.changeTime(response.getCreateTime()));
                                        entity.setId(response.getId());
                                        //初始还没点赞
                                        entity.setAgreeCount(0);
                                        entity.setAuthor(response.getAuthor());
                                        entity.setIsAgreed(false);
                                        entity.setContent(response.getContent());

                                        CommentsEntity commentsEntity = new CommentsEntity();
                                        commentsEntity.setChildren(new ArrayList<ChildrenEntity>());
                                        commentsEntity.setChildrenCount(0);
                                        commentsEntity.setTopReplies(entity);

                                        mCommentListEntity.getComments().add(commentsEntity);

                                        //未加载完全部评论时记录新增评论，加载更多时去重
                                        if (!hasLoadAllCommnets) {
                                            // While pages remain, the id is kept so the same
                                            // comment can be taken out again before the next page
                                            // is appended.
                                            mRemoveInsertList.add(response.getId());
                                        }
                                    } else {
                                        // A reply goes into the children of the entry at
                                        // commentPosition, which the reply dialog set.
                                        if (mCommentListEntity != null
                                                && mCommentListEntity.getComments() != null
                                                && commentPosition >= 0) {
                                            //获取被回复的评论
                                            CommentsEntity commentsEntity = mCommentListEntity.getComments().get(commentPosition);
                                            ChildrenEntity childrenEntity = new ChildrenEntity();
                                            childrenEntity.setAuthor(response.getAuthor());
                                            childrenEntity.setContent(response.getContent());
                                            childrenEntity.setId(response.getId());
                                            childrenEntity.setIsAgreed(false);
                                            childrenEntity.setAgreeCount(response.getAgreeCount());
                                            childrenEntity.setCreateTime(response.getCreateTime());
                                            childrenEntity.setParent(response.getParent());

                                            commentsEntity.getChildren().add(childrenEntity);
                                        }
                                    }

                                    // Each successful send adds exactly one, whether it is a new
                                    // comment or a reply.
                                    mCommentSize++;
                                    mCommentListEntity.setCount(mCommentSize);

                                    if (detailEntity != null && detailEntity.getStatistic() != null)
                                        detailEntity.getStatistic().setReply(mCommentSize);

                                    // About 64 ms later: closes the load dialog, clears the field,
                                    // resets the emoji icon, redraws the counts, then sends 32.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLoadDialog.dismiss();
                                            comment_et.getText().clear();
                                            emoji_iv
                                                    .setImageResource(R.drawable.txl_expression_selector);
                                            setCommentCountTip(mCommentSize);
                                            // After a local insert, a complete list stays
                                            // complete, and it also counts as complete when it
                                            // holds at least as many entries as the running total.
                                            hasLoadAllCommnets = hasLoadAllCommnets || mCommentListEntity.getComments().size() >= mCommentListEntity.getCount();
                                            mHandler.sendEmptyMessage(32);
                                        }
                                    }, 0x40);

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // With no network response, obj stays null and case 33 shows the
                            // general failure toast.
                            Message message = mHandler.obtainMessage(33);
                            if (error.networkResponse != null) {
                                if (error.networkResponse.statusCode == 401) {
                                    SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                                    message.obj = true;
                                } else {
                                    message.obj = false;
                                }
                            }
                            message.sendToTarget();
                        }
                    }
                    );

            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("Authorization",
                    "bearer " + AccountManager.getToken());
            request.setHeaders(headerMap);
            mReqManager.push(request, post_comment_reuqest);
        } else {
            // Offline sends show the network error toast and send nothing.
            ToastManger.showShort(getActivity().getApplicationContext(), R.string.network_connection_error);
        }
    }

    /**
     * Releases everything in turn: tagged requests, the dialog callback, the list, the adapter and
     * its observer, the recycler, pending handler work, and the activity reference.
     */
    public void destroy() {

        if (mReqManager != null)
            mReqManager.pop(post_comment_reuqest);

        if (mReplyCommentDialog != null) {
            mReplyCommentDialog.setCalback(null);
            mReplyCommentDialog.onDismiss();
            mReplyCommentDialog = null;
        }

        if (mCommentListEntity != null) {
            mCommentListEntity.getComments().clear();
            mCommentListEntity = null;
        }

        if (commentAdapter != null) {
            commentAdapter.setCallback(null);
            commentAdapter.unregisterAdapterDataObserver(mAdapterObserver);
            mAdapterObserver = null;
            commentAdapter = null;
        }

        if (comment_recycler != null) {
            comment_recycler.removeAllViews();
            comment_recycler.setAdapter(null);
            comment_recycler = null;
        }

        if (mHandler != null) {
            // A null token removes every queued message and runnable, including delayed retries
            // and pending notify runnables.
            mHandler.removeCallbacksAndMessages(null);
            // Clearing the handler's reference also makes any message already being delivered skip
            // its work.
            mHandler.helper.clear();
            mHandler = null;
        }

        // The reference is cleared only while the activity is still held.
        if (getActivity() != null) {
            mRefActivity.clear();
            mRefActivity = null;
        }
    }

}
