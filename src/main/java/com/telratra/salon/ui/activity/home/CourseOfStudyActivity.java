/*
 * Shows one lecture post: a WebView with its body, a paged photo strip (ViewPager, SeekBar and
 * previous/next buttons), the post's counters, and a comment list whose rows can be liked, replied
 * to or deleted, plus an input bar for new comments. onCreate starts three loads side by side: the
 * web body, the detail JSON and comment page 1. Each Volley callback only stores its result in a
 * field and posts a numbered message to MyHandler, which updates the views on the main thread.
 * Fields such as detailEntity, mCommentListEntity, parentPosition and send_comment_status are
 * shared between callbacks and handler, so a callback sets them before sending its message. On
 * close the activity returns the loaded detail as its result and broadcasts it locally.
 */
package com.telratra.salon.ui.activity.home;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.ThirdSDK.umeng.UmengShareManager;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.emoji.EmojiFragment;
import com.telratra.salon.common.emoji.EmojiHelper;
import com.telratra.salon.common.emoji.EmojiIcon;
import com.telratra.salon.common.emoji.EmojiIconTextview;
import com.telratra.salon.common.entity.CommentList;
import com.telratra.salon.common.entity.CommentsEntity;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.PublicEntity;
import com.telratra.salon.common.entity.ReplyCommentEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.GsonRequest;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.FullyLinearLayoutManager;
import com.telratra.salon.common.view.MyScrollView;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pop.MoreFunctionPopWindow;
import com.telratra.salon.common.view.pop.PopCallback;
import com.telratra.salon.common.view.pop.ReplyCommentDialog;
import com.telratra.salon.common.view.pullloadview.PullCallback;
import com.telratra.salon.common.view.stone_richeditor.DeletableEditText;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.activity.home.data.MainPostRequest;
import com.telratra.salon.ui.activity.home.data.WebViewJS;
import com.telratra.salon.ui.activity.personal.MyInfoActivity;
import com.telratra.salon.ui.adapter.DiscussAdapter;
import com.telratra.salon.ui.adapter.GuidePageAdapter;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 讲座 详情页
 */
public class CourseOfStudyActivity extends BaseActivity implements View.OnClickListener, PopCallback {
    /**
     * Used as the analytics page name and inside every request tag below, so renaming the class
     * changes all of those tags.
     */
    private final String TAG = CourseOfStudyActivity.class.getSimpleName();

    /**传入的entity键值*/
    public static final String PASS_FLAG = "entity";
    /**传入的对象所在的tabId键值*/
    public static final String PASS_TAB_ID_FLAG = "id";
    /**
     * Intent extra key for an optional header title; onCreate sets it on the header only when it
     * is non-empty, otherwise the layout's own title stays.
     */
    public static final String TITLE_PASS_FLAG = "title";

    //相册
    private ArrayList<String> photoList = new ArrayList<>();
    /**
     * Read from the PASS_TAB_ID_FLAG extra in onCreate, -1 when the caller passes none.
     */
    int tabId = -1;
    //标题
    private EmojiIconTextview title_tv;
    //内容
    private WebView describe_webview;
    //创建人
    private TextView author_tv;
    //发布时间
    private TextView publish_time_tv;
    //阅读数
    private TextView read_count_tv;
    //评论数
    TextView comment_count_tv;
    //写评论框
    private TextView write_comment;
    //点赞数
    private TextView like_count_tv;
    //全部评论数
    TextView detail_forum_comment_count_tv;
    RecyclerView comment_recyclerview;
    /**
     * Built in init over comment_recyclerview, with stackFromEnd set and children recycled on
     * detach.
     */
    private FullyLinearLayoutManager manager;

    /**
     * Its max is the photo count minus one and its progress follows the pager's current page;
     * setViewPageAdapter, the page listener and the photo buttons all write it.
     */
    private SeekBar mSeekbar;
    /**
     * Shows the 1-based page as "current/total"; dyncSettleMargin moves its left margin so it
     * follows the thumb.
     */
    private TextView page_tv;
    private Toolbar mToolbar;
    /**
     * Comment page sent to the server; onCreate and the reload button both request this page.
     */
    int currCommentPage = 1;
    private TextView header_title_tv;

    /**
     * Tags that group pending requests so onDestroy can pop them by name; the comment-delete and
     * post-delete requests are pushed under this detail tag too.
     */
    final String post_detail_request = "com.telratra.salon.ui.activity.home." + TAG + ".request_detail_data";
    private final String post_comment_reuqest = "com.telratra.salon.ui.activity.home." + TAG + ".request_comment_data";
    private final String post_send_comment_request = "com.telratra.salon.ui.activity.home." + TAG + ".sendcomment";
    private final String post_send_collection_request = "com.telratra.salon.ui.activity.home." + TAG + ".collection";
    private final String post_send_cancel_collection_request =
            "com.telratra.salon.ui.activity.home." + TAG + ".cancel.collection";
    private final String post_send_like_request = "com.telratra.salon.ui.activity.home." + TAG + ".like";
    /**评论点赞*/
    final String post_send_like_for_comment_request = "com.telratra.salon.ui.activity.home." + TAG + ".like";

    //更多按钮
    private ImageView operator_iv;

    //发送按钮
    Button send_comment_btn;
    //输入框
    DeletableEditText comment_et;
    /**
     * Comment count shown in both counter views. init seeds it from the post statistic, updateData
     * replaces it with the loaded list count, and each successful add or delete moves it by one.
     */
    int mCommentSize = 0;
    /**
     * Input-state flag shared by the edit-box, back-key and emoji listeners, which set it back to
     * 16; the edit-box click and the emoji button's keyboard branch toggle the soft keyboard only
     * while it holds another value.
     */
    int mInputStatus = 16;
    private String jpushTitle = "";
    /**
     * Passed to the scroll view after each comment page is rendered by message 20.
     */
    boolean hasLoadAllCommnets = false;
    /**
     * While false, an offline requestComment posts message 21 so the retry button appears after
     * two seconds.
     */
    boolean requestCommentFinish = false;
    /**
     * Set by the delete callback before message 69. The handler removes the row at this index and
     * resets it to -1; at -1 the handler falls back to a change notification for an Integer in
     * msg.obj.
     */
    int delPosition = -1;
    //讲座数据
    ForumDetailInfo detailEntity;
    /**
     * Entity passed by the caller. When it is null the id comes from the post_id extra, the author
     * taps fall back to nothing until the detail loads, and sharing fetches its content from the
     * server.
     */
    private PostsEntity postEntity;
    /**
     * Latest comment page, replaced as a whole on each load response and edited in place by add,
     * reply, like and delete before the matching adapter notify call.
     */
    CommentList mCommentListEntity;
    LinearLayout edit_layout;
    LinearLayout bottom_operator_layout;
    DiscussAdapter commentAdapter;
    RequestQueueManager mRequestQueueManager;
    ContentLoadingProgressBar mProgressBar;
    Dialog mLoadDialog;
    CoordinatorLayout root;
    //讲座id
    int entityId;
    /**
     * First index setRecyclerViewData announces as inserted when the adapter already exists;
     * postReplyComment sets it before adding a new comment.
     */
    int startInsertIdx;

    private UmengShareManager shareTools;

    /**
     * Main-thread handler that every request callback and the emoji loader report to by message
     * number.
     */
    MyHandler mHandler;

    private EmojiFragment.OnEmojiconClickedListener emojiCallback;
    ImageView emoji_iv;
    LinearLayout emoji_parent_ll;
    //表情图标资源
    Map<Integer, ArrayList<EmojiIcon>> emojiResList;
    EmojiHelper mEmojiHelper;

    /**
     * Time of the last accepted photo step. Previous/next taps within 500 ms of it are undone;
     * building the pager and returning from the image viewer reset it.
     */
    private long lastClickTime;

    ViewPager mViewPager;
    /**
     * The two values of send_comment_status: a new top-level comment versus a reply to replyId.
     * postReplyComment's success path branches on them.
     */
    private final int send_new_comment_status = 0x55;
    private final int reply_comment_status = 0x56;
    int send_comment_status;
    /**
     * Id of the comment being replied to; sent as ReplyId only in reply status and only when
     * non-zero.
     */
    int replyId = 0;
    ReplyCommentDialog mReplyCommentDialog;
    /**
     * -1 means no comment is targeted. A new comment then scrolls to the top.
     */
    int parentPosition = -1;
    private ArrayList<ImageView> pageViews = null;
    /**
     * Request code for the full-screen image viewer, checked in onActivityResult.
     */
    private final int GET_READED_INDEX = 0x44;
    /**
     * Photo count, -1 until setViewPageAdapter first runs.
     */
    private int pathSize = -1;
    private ImageView pre_iv, next_iv;
    MyScrollView mScrollView;
    PullCallback mCallback;

    int mKeyBoardHeight;

    private Button load_commnet_again_btn;
    boolean isGetAllComments = false;
    private DiscussAdapter.OnItemCallback adapterItemCallback;
    private GuidePageAdapter pageAdapter;
    private MoreFunctionPopWindow menuPop = null;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * When true, finish adds the del extra and onDestroy broadcasts del_post instead of the
     * changed detail.
     */
    boolean isDel = false;

    boolean btnEnable;
    /**
     * Zero-based index of the photo shown, shared by the buttons, the seek bar, the page listener
     * and the viewer result.
     */
    int curPage;

    /**
     * The order of steps matters. Views must be bound in init before addListener attaches to them,
     * the handler must exist before any load can fail, and mRequestQueueManager must be set before
     * the loads are pushed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_course_detail);
        postEntity = getIntent().getParcelableExtra(PASS_FLAG);
        tabId = getIntent().getIntExtra(PASS_TAB_ID_FLAG, -1);
        if (postEntity != null) {
            entityId = postEntity.getPost().getId();
        } else {
            // Without a passed entity the id comes from the post_id extra, -1 if absent, and that
            // id then goes into every request URL.
            entityId = getIntent().getIntExtra("post_id", -1);
        }
        mHandler = new MyHandler(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mWindow = getWindow();
        // Starts with the keyboard hidden and the window panning; onKeyDown switches to resize
        // mode when it closes the edit bar.
        mWindow.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        init(postEntity);
        addListener();
        String title = getIntent().getStringExtra(TITLE_PASS_FLAG);
        if (!TextUtils.isEmpty(title)) {
            header_title_tv.setText(title);
        }
        mRequestQueueManager = RequestQueueManager.getInstance();
        // Replaces the dialog created in init. It stays up until a handler message dismisses it,
        // since MyHandler closes it after every message.
        mLoadDialog = new LoadDialog().LoadProgressDialog(this);
        mLoadDialog.show();
        requestDetailData();
        refreshData();
        //首次默认加载第一页评论
        requestComment(entityId, currCommentPage);
        initReplyDialog();
        getEmoji();
    }

    /**
     * Loads the default emoji set off the main thread, then posts message 64 so the handler builds
     * the emoji panel on the main thread. emojiResList is written before sendMessage, so the
     * handler sees the filled map.
     */
    private void getEmoji() {
        new Thread(new Runnable() {
            @Override	   //耗时操作完成后发送消息给Handler
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.what = 64;
                msg.obj = System.currentTimeMillis();
                emojiResList = new EmojiHelper().getDefaultEmoji(CourseOfStudyActivity.this);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Loads the post body into the WebView. With no connection it shows a toast and posts message
     * 35; 35 posts 36 two seconds later and 36 calls this method again, so offline it retries
     * about every four seconds.
     */
    private void requestDetailData() {
        if (NetworkManager.isConnnected(CourseOfStudyActivity.this)) {

            if (!isFinishing()) {
                WebSettings mWebSettings = describe_webview.getSettings();
                mWebSettings.setLoadWithOverviewMode(true);
                mWebSettings.setUseWideViewPort(true);
                mWebSettings.setJavaScriptEnabled(true);
                WebViewJS js = new WebViewJS(CourseOfStudyActivity.this);
                // Exposes a WebViewJS object to page scripts under the name FS, which needs the
                // JavaScript setting enabled just above.
                describe_webview.addJavascriptInterface(js, "FS");
                mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                mWebSettings.setSupportZoom(false);
                mWebSettings.setAllowFileAccess(true);
                describe_webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (isOwnPage(url)) {
                            view.loadUrl(url);
                        } else {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (ActivityNotFoundException e) {
                                Log.e(TAG, "no activity for " + url);
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }
                });
                // Example: entityId 42 and user id 7 give OTHER_ADDRESS followed by
                // /post/index?postid=42&userid=7.
                String WEB_VIEW_URL = AppConfig.OTHER_ADDRESS + "/post/index" + "?postid=" + entityId + "&userid=" +
                        AccountManager.getUserId();
                describe_webview.loadUrl(WEB_VIEW_URL);
            }
        } else {
            ToastManger.showShort(CourseOfStudyActivity.this, R.string.network_connection_error);
            mHandler.sendEmptyMessageDelayed(35, 2000L);
        }
    }

    /**
     * True only when url is non-null, the base address has a host, that host equals the link's
     * host ignoring case, and the link's scheme is http or https. A link on the same host with
     * another scheme, or a link with no host, gives false.
     */
    private boolean isOwnPage(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(AppConfig.OTHER_ADDRESS);
        String scheme = target.getScheme();
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * Creates the reply dialog once. Its send callback runs the same postReplyComment as the
     * inline send button, so replyForComment must set send_comment_status and replyId before
     * showing it.
     */
    private void initReplyDialog() {
        mReplyCommentDialog = new ReplyCommentDialog(this);
        mReplyCommentDialog.setCalback(new ReplyCommentDialog.CalBack() {
            @Override
            public void sendCommentCalBack(String comment) {
                //发评论接口回调
                postReplyComment(comment);
            }
        });
    }

    /**
     * Fetches the detail JSON with a bearer token. Success stores detailEntity and posts message
     * 8, which fills the header and counters through updateData. Failure posts 9, and while
     * detailEntity is still null, 9 posts 34 ten seconds later, which calls this method again.
     * Offline it posts 9 after two seconds, so the offline retry cycle is about twelve seconds.
     */
    private void refreshData() {
        if (NetworkManager.isConnnected(CourseOfStudyActivity.this)) {
            String url = AppConfig.GET_DETAIL_POSTS_URI + "?Id=" + entityId;
            GsonRequest<ForumDetailInfo> request =
                    new GsonRequest<>(Request.Method.GET, url, ForumDetailInfo.class, null,
                            new Response.Listener<ForumDetailInfo>() {
                                @Override
                                public void onResponse(ForumDetailInfo response) {
                                    detailEntity = response;
                                    mHandler.sendEmptyMessage(8);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mHandler.sendEmptyMessage(9);
                        }
                    });
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "bearer " + AccountManager.getToken());
            request.setHeaders(headers);
            mRequestQueueManager.push(request, post_detail_request);
        } else {
            ToastManger.showShort(CourseOfStudyActivity.this, R.string.network_connection_error);
            mHandler.sendEmptyMessageDelayed(9, 2000L);
        }
    }

    /***
     * 获取讲座评论
     *
     * @param entityId    传入得实体ID
     * @param currentPage 当前请求的页码
     */
    synchronized final void requestComment(int entityId, final int currentPage) {
        if (NetworkManager.isConnnected(CourseOfStudyActivity.this)) {
            // Page size is fixed at 20 top-level comments, and a ChildrenPageSize of
            // Integer.MAX_VALUE asks for every reply under each; page 1 gives
            // pageindex=1&pagesize=20.
            String url = String.format("%s/api/Post/reply/%d?pageindex=%d&pagesize=%d&ChildrenPageSize=%d",
                    AppConfig.ADDRESS, this.entityId, currentPage, 20, Integer.MAX_VALUE);
            GsonRequest<CommentList> request =
                    new GsonRequest<>(Request.Method.GET, url, CommentList.class,
                            null, new Response.Listener<CommentList>() {

                        @Override
                        public void onResponse(CommentList response) {
                            // Overwrites any earlier page; message 20 then renders it, and failure
                            // posts 21 to show the retry button.
                            mCommentListEntity = response;
                            mHandler.sendEmptyMessage(20);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mHandler.sendEmptyMessage(21);
                        }
                    });
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "bearer " + AccountManager.getToken());
            request.setHeaders(headers);
            mRequestQueueManager.push(request, post_comment_reuqest);
        } else {
            // While the activity is finishing, the offline path shows nothing and posts nothing.
            if (!isFinishing()) {
                ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
                if (!requestCommentFinish) {
                    mHandler.sendEmptyMessageDelayed(21, 2000L);
                }
            }
        }
    }

    /**
     * Hides the progress bar, then either builds or extends the list. On the first call the
     * adapter is built 32 ms later on the main looper, any open menu is closed and the row
     * callbacks are attached. Later calls only announce rows from startInsertIdx to the end: with
     * 25 comments and startInsertIdx 20 it notifies insertions at 20, 21, 22, 23 and 24.
     */
    private void setRecyclerViewData() {
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }

        if (commentAdapter == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentAdapter =
                            new DiscussAdapter(CourseOfStudyActivity.this, mCommentListEntity.getComments());
                    comment_recyclerview.setAdapter(commentAdapter);
                    if (CourseOfStudyActivity.this.menuPop != null) {
                        CourseOfStudyActivity.this.menuPop.dismiss();
                        CourseOfStudyActivity.this.menuPop = null;
                    }
                    commentAdapter.setOnItemCallback(setAdapterCallback());
                }
            }, 32);
        } else {
            int length = mCommentListEntity.getComments().size() - startInsertIdx;
            int i = 0;
            // 遍历插入
            while (i < length) {
                commentAdapter.notifyItemInserted(startInsertIdx + i++);
            }
        }
    }

    /**
     * Builds the callback the comment adapter uses for like, reply and delete on one row, keeps it
     * in adapterItemCallback and returns it. Each action first stores the row's position in
     * parentPosition, which the like response and the reply path read later.
     */
    final DiscussAdapter.OnItemCallback setAdapterCallback() {
        adapterItemCallback = new DiscussAdapter.OnItemCallback() {
            @Override
            public void likeForComment(int parentId, final boolean flag, int position) {
                parentPosition = position;
                if (NetworkManager.isConnnected(CourseOfStudyActivity.this)) {
                    mLoadDialog.show();
                    //点赞，取消赞
                    String url = !flag ? AppConfig.ADDRESS + "/api/Post/reply/" + parentId + "/agree" :
                            AppConfig.ADDRESS + "/api/Post/reply/" + parentId + "/cancel/agree";
                    GsonRequest<PublicEntity> request =
                            new GsonRequest<PublicEntity>(Request.Method.PUT, url, PublicEntity.class, null,
                                    new Response.Listener<PublicEntity>() {
                                        @Override
                                        public void onResponse(PublicEntity response) {
                                            // Moves the cached comment's like count by one and its
                                            // like state to match the request, then refreshes only
                                            // that row; a failure only closes the dialog and
                                            // leaves the row as it was.
                                            CommentsEntity comment =
                                                    mCommentListEntity.getComments().get(parentPosition);
                                            if (!flag) {
                                                //点赞
                                                comment.getPost().setAgree(comment.getPost().getAgree() + 1);
                                                comment.setIsAgree(true);
                                            } else {
                                                //取消赞
                                                comment.getPost().setAgree(comment.getPost().getAgree() - 1);
                                                comment.setIsAgree(false);
                                            }
                                            if (commentAdapter != null) {
                                                commentAdapter.notifyItemChanged(parentPosition);
                                            }
                                            mLoadDialog.dismiss();
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    mLoadDialog.dismiss();
                                }
                            });
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "bearer " + AccountManager.getToken());
                    request.setHeaders(headers);
                    mRequestQueueManager.push(request, post_send_like_for_comment_request);
                } else {
                    // Offline, the tap only shows a toast and nothing is sent.
                    ToastManger.showToast(getApplicationContext(), R.string.network_connection_error, true);
                }
            }

            @Override
            public void replyForComment(int parentId, String userName, int position) {
                //回复评论
                parentPosition = position;
                replyId = parentId;
                // Switches the shared send path to reply mode; the dialog shows the replied user's
                // name as its hint.
                send_comment_status = reply_comment_status;
                mReplyCommentDialog.setReplyHintContent(userName);
                mReplyCommentDialog.show();
                mReplyCommentDialog.onWindowFocusChanged(true);
            }

            // Deletes through the URL the adapter supplies. On success the row is removed from the
            // cached list, the list count and mCommentSize drop by one, and message 69 notifies
            // the adapter; failure posts 70. The position comes from this call, not from
            // parentPosition.
            @Override
            public void delForComment(String url, final int position) {
                //删除评论
                parentPosition = position;
                // The dialog is recreated if it was cleared and shown only when hidden.
                if (mLoadDialog == null) {
                    mLoadDialog = new LoadDialog().LoadProgressDialog(CourseOfStudyActivity.this);
                }
                if (!mLoadDialog.isShowing()) {
                    mLoadDialog.show();
                }
                GsonRequest<String> deleteRequest =
                        new GsonRequest<String>(Request.Method.DELETE, url, null, null,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        mCommentListEntity.getComments().remove(position);
                                        mCommentListEntity.setCount(mCommentListEntity.getCount() - 1);
                                        mCommentSize = mCommentSize - 1;
                                        delPosition = position;
                                        mHandler.sendEmptyMessage(69);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mHandler.sendEmptyMessage(70);
                            }
                        });
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                deleteRequest.setHeaders(headers);
                mRequestQueueManager.push(deleteRequest, post_detail_request);
            }

            @Override
            public void sendPostCommentLike(CommentsEntity tag, int position, TextView view) {
            }
        };
        return adapterItemCallback;
    }

    /**
     * Binds every view and fills what the passed entity already carries (title, time, photos,
     * author and counts), so the page shows content before the detail request returns.
     */
    private void init(PostsEntity entity) {
        root = (CoordinatorLayout) findViewById(R.id.root_layout);
        TabBarManager.showBackBtnAndMenuBtn(this, 1);
        title_tv = (EmojiIconTextview) findViewById(R.id.detail_forum_title_tv);
        describe_webview = (WebView) findViewById(R.id.detail_forum_subtitle_webview);
        author_tv = (TextView) findViewById(R.id.detail_forum_author_tv);
        publish_time_tv = (TextView) findViewById(R.id.detail_forum_publish_time_tv);
        read_count_tv = (TextView) findViewById(R.id.detail_forum_read_count_tv);
        page_tv = (TextView) findViewById(R.id.detail_seekbar_progress_tv);
        comment_count_tv = (TextView) findViewById(R.id.detail_forum_comment_count_tv);
        write_comment = (TextView) findViewById(R.id.detail_forum_write_comment_tv);
        like_count_tv = (TextView) findViewById(R.id.detail_forum_like_count_tv);
        detail_forum_comment_count_tv = (TextView) findViewById(R.id._detail_forum_comment_count_tv);
        mSeekbar = (SeekBar) findViewById(R.id.detail_seekbar);
        comment_recyclerview = (RecyclerView) findViewById(R.id.study_comment_recyclerview);
        manager = new FullyLinearLayoutManager(comment_recyclerview, LinearLayoutManager.VERTICAL, false);
        manager.setRecycleChildrenOnDetach(true);
        manager.setStackFromEnd(true);
        comment_recyclerview.setAnimation(null);
        comment_recyclerview.setLayoutManager(manager);
        mProgressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);
        mViewPager = (ViewPager) findViewById(R.id.vp_viewpger);

        pre_iv = (ImageView) findViewById(R.id.detail_pre_photo_iv);
        next_iv = (ImageView) findViewById(R.id.detail_next_photo_iv);
        mScrollView = (MyScrollView) findViewById(R.id.scroll);

        header_title_tv = (TextView) findViewById(R.id.header_title);
        operator_iv = (ImageView) findViewById(R.id.header_operator_iv);
        operator_iv.setVisibility(View.VISIBLE);
        operator_iv.setImageResource(R.drawable.title_more_selector);

        comment_et = (DeletableEditText) findViewById(R.id.text_edit_et);

        send_comment_btn = (Button) findViewById(R.id.send_message_btn);
        bottom_operator_layout = (LinearLayout) findViewById(R.id.bottom_info_layout);
        edit_layout = (LinearLayout) findViewById(R.id.bottom_input_layout);

        load_commnet_again_btn = (Button) findViewById(R.id.load_commnet_again_btn);

        //表情
        emoji_iv = (ImageView) findViewById(R.id.emoji_iv);
        emoji_parent_ll = (LinearLayout) findViewById(R.id.emoji_parent_ll);
        if (entity != null) {
            if (entity.getPost() != null) {
                if (!TextUtils.isEmpty(entity.getPost().getTitle())) {
                    title_tv.setText(entity.getPost().getTitle());
                }
                if (!TextUtils.isEmpty(entity.getPost().getPostTime())) {
                    publish_time_tv.setText(Utils.changeTime(entity.getPost().getPostTime()));
                }
                if (entity.getPost().getImageUrls() != null && !entity.getPost().getImageUrls().isEmpty()) {
                    for (String photo : entity.getPost().getImageUrls()) {
                        // Each stored path is prefixed with ADDRESS before going into photoList,
                        // which the pager and image viewer use as full URLs.
                        photoList.add(AppConfig.ADDRESS + photo);
                    }
                    setViewPageAdapter(photoList);
                }
            }
            if (entity.getAuthor() != null && !TextUtils.isEmpty(entity.getAuthor().getName())) {
                author_tv.setText(Utils.showName(entity.getAuthor().getName()));
            }
            if (entity.getStatistic() != null) {
                //读
                read_count_tv.setText(String.valueOf(entity.getStatistic().getView()));
                //评
                if (entity.getStatistic().getReply() != 0) {
                    mCommentSize = entity.getStatistic().getReply();
                    comment_count_tv.setText(String.valueOf(mCommentSize));
                    detail_forum_comment_count_tv.setText(String.format("全部评论(%d)", mCommentSize));
                } else {
                    comment_count_tv.setText("0");
                    detail_forum_comment_count_tv.setText("暂没评论");
                }
                //赞
                like_count_tv.setText(String.valueOf(entity.getStatistic().getAgree()));
            }
        } else {
            // Opened without an entity, the title comes from the jpushTitle extra until message 8
            // sets the loaded title.
            jpushTitle = getIntent().getStringExtra("jpushTitle");
            title_tv.setText("" + jpushTitle);
        }
        mLoadDialog = new LoadDialog().LoadProgressDialog(this);
        // Kept in mCallback; all its methods do nothing and report no load running and more items
        // to load.
        mCallback = new PullCallback() {

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        };
    }

    /**
     * Hands the loaded detail back as RESULT_OK data, with del set when isDel is true, so the
     * caller can refresh or drop the post. Without a loaded detail no result is set.
     */
    @Override
    public void finish() {
        if (detailEntity != null) {
            Intent intent = new Intent();
            if (isDel) {
                intent.putExtra("del", true);
            }
            intent.putExtra("data", detailEntity);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Rebuilds the photo pager: one full-size, center-cropped ImageView per path, with only the
     * first image loaded now and the others loaded by GuidePageChangeListener as their pages are
     * selected. Tapping a photo opens the full-screen viewer with the whole list at that photo's
     * index. Example: 5 paths set the seek bar max to 4 and, with curPage 0, the label to 1/5.
     */
    private void setViewPageAdapter(final ArrayList<String> pathList) {
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        } else {
            pageViews.clear();
            // On a rebuild the old views are dropped from both the list and the pager before new
            // ones are made.
            mViewPager.removeAllViews();
        }
        pathSize = pathList.size();
        mSeekbar.setMax(pathSize - 1);
        for (int i = 0; i < pathSize; i++) {
            ImageView photoView = new ImageView(this);
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams
                    .MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            photoView.setLayoutParams(layout);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i == 0) {
                Utils.dispCoursePhoto(pathList.get(i), photoView, this);
            }
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CourseOfStudyActivity.this, DetailImagesDisplayDialogActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urlList", pathList);
                    // The start index is looked up from the tapped view itself, so it matches the
                    // view's position in pageViews.
                    int startIndex = pageViews.indexOf(v);
                    bundle.putInt(DetailImagesDisplayDialogActivity.INDEX_KEY, startIndex);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, GET_READED_INDEX);
                }
            });
            pageViews.add(photoView);
        }

        pageAdapter = new GuidePageAdapter(pageViews, true);
        if (mViewPager == null) {
            mViewPager = (ViewPager) findViewById(R.id.vp_viewpger);
        }
        mViewPager.setAdapter(pageAdapter);
        mViewPager.addOnPageChangeListener(new GuidePageChangeListener());

        // The label uses curPage as it stands; this method does not reset it.
        page_tv.setText(String.valueOf(curPage + 1) + "/" + String.valueOf(pathSize));
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Applies the loaded detail: time, photos (the pager is rebuilt only when paths are present),
     * author, counts, and the like icon and color. Skipped while the activity is finishing.
     */
    private void updateData(ForumDetailInfo entity) {
        if (!isFinishing()) {
            if (!TextUtils.isEmpty(entity.getPostTime())) {
                publish_time_tv.setText(Utils.changeTime(entity.getPostTime()));
            }
            if (entity.getPaths() != null) {
                photoList.clear();
                for (String str : entity.getPaths()) {
                    photoList.add(AppConfig.ADDRESS + str);
                }
                setViewPageAdapter(photoList);
            }
            if (entity.getAuthor() != null && !TextUtils.isEmpty(entity.getAuthor().getName())) {
                author_tv.setText(Utils.showName(entity.getAuthor().getName()));
            }

            if (entity.getStatistic() != null) {
                // Comments and detail load side by side, so a loaded comment list's count wins
                // over the detail statistic; example: statistic 12 and list count 13 show 13.
                if (mCommentListEntity != null) {
                    mCommentSize = mCommentListEntity.getCount();
                } else {
                    mCommentSize = entity.getStatistic().getReply();
                }
                read_count_tv.setText(String.valueOf(entity.getStatistic().getView()));

                if (mCommentSize > 0) {
                    detail_forum_comment_count_tv.setText(String.format("全部评论(%d)", mCommentSize));
                    comment_count_tv.setText(String.valueOf(mCommentSize));
                } else {
                    detail_forum_comment_count_tv.setText("暂没评论");
                    comment_count_tv.setText("0");
                }

                like_count_tv.setText(String.valueOf(entity.getStatistic().getAgree()));
            }
            // Selected icon and accent color when the user already likes the post, the normal ones
            // otherwise.
            if (entity.getIsAgree()) {
                Utils.setCompoundDrawables(like_count_tv, R.drawable.text_tab_zambia_sel, getResources());
                like_count_tv.setTextColor(getResources().getColor(R.color.tab_indicator_color));
            } else {
                Utils.setCompoundDrawables(like_count_tv, R.drawable.text_tab_zambia_nor, getResources());
                like_count_tv.setTextColor(getResources().getColor(R.color.recycler_item_subtitle_color));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The viewer returns the last page read as "index", and the current page is kept if that
        // extra is missing.
        if (RESULT_OK == resultCode) {
            if (requestCode == GET_READED_INDEX && data != null) {
                int readedIdx = data.getIntExtra("index", curPage);
                mViewPager.setCurrentItem(readedIdx);
                lastClickTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Wires the input bar, emoji panel, keyboard detection, click targets, seek bar and scroll
     * view. The edit box, emoji button and back-key listener share emoji_parent_ll, emoji_iv and
     * mInputStatus; each hides the emoji panel when it brings the keyboard back.
     */
    private void addListener() {
        comment_et.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (emoji_parent_ll.getVisibility() == View.VISIBLE) {
                    emoji_parent_ll.setVisibility(View.GONE);
                    emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                }
                comment_et.requestFocus();
                if (mInputStatus != 16) {
                    mInputStatus = 16;
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

        });
        comment_et.setOnKeyBackListener(new DeletableEditText.OnKeyboardCallback() {
            @Override
            public boolean onKeyDown(int code, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == code) {
                    if ((mInputStatus != 16)) {
                        if (emoji_parent_ll.getVisibility() == View.VISIBLE) {
                            emoji_parent_ll.setVisibility(View.GONE);
                            emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                        } else {
                            edit_layout.setVisibility(View.GONE);
                            mInputStatus = 16;
                        }
                    }
                }
                return false;
            }
        });
        emoji_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel swaps the button to the keyboard icon and toggles the soft
                // keyboard; closing it swaps back and refocuses the input.
                if (emoji_parent_ll.getVisibility() == View.GONE) {
                    emoji_parent_ll.setVisibility(View.VISIBLE);
                    emoji_iv.setImageResource(R.drawable.txl_keyboard_selector);
                    //隐藏键盘
                    mInputStatus = 16;
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    emoji_parent_ll.setVisibility(View.GONE);
                    emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                    //显示键盘
                    comment_et.requestFocus();
                    if (mInputStatus != 16) {
                        mInputStatus = 16;
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {

                // Only logs, and only when the root's bottom rises by more than 200 px between two
                // layouts whose edges are all non-zero.
                if (oldBottom != 0 && bottom != 0 && oldTop != 0 && top != 0 && (oldBottom - bottom > 200)) {
                    Log.e(TAG, "##### onLayoutChange  @@@@  keyboardisShown");
                }
            }
        });
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                Log.d(TAG, "keypadHeight = " + keypadHeight);

                // Example: root height 1920 and visible bottom 1100 give 820, above 288 (15%), so
                // the bottom bar hides. This listener never shows it again; onKeyDown and message
                // 32 do.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    bottom_operator_layout.setVisibility(View.GONE);
                }
            }
        });
        author_tv.setOnClickListener(this);
        write_comment.setOnClickListener(this);
        comment_count_tv.setOnClickListener(this);
        send_comment_btn.setOnClickListener(this);

        like_count_tv.setOnClickListener(this);

        pre_iv.setOnClickListener(this);
        next_iv.setOnClickListener(this);

        load_commnet_again_btn.setOnClickListener(this);

        operator_iv.setOnClickListener(this);

        comment_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves the label with the thumb and shows the 1-based page; setProgress calls
                // from code run this too.
                dyncSettleMargin(page_tv, progress, pathSize);
                page_tv.setText(String.valueOf(progress + 1) + "/" + String.valueOf(pathSize));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // On release the pager jumps to the chosen page. If the pager's views were cleared
                // they are rebuilt first, and a progress past the last view puts the page, pager
                // and seek bar on the last photo.
                int progressEnd = seekBar.getProgress();
                if (progressEnd != curPage)
                    curPage = progressEnd;
                if (pageViews == null || pageViews.isEmpty()) {
                    System.gc();
                    setViewPageAdapter(photoList);
                }

                if (progressEnd < pageViews.size()) {
                    mViewPager.setCurrentItem(progressEnd);
                    page_tv.setText(String.format("%d/%d", progressEnd + 1, pathSize));

                    System.gc();
                } else if (progressEnd >= pageViews.size()) {
                    curPage = pageViews.size() - 1;
                    mViewPager.setCurrentItem(curPage);
                    mSeekbar.setProgress(curPage);
                }
            }
        });
        mScrollView.setCallback(new PullCallback() {

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }

        });
    }


    /**
     * Back closes things in order: the open edit bar first (clearing its text, hiding the emoji
     * panel and switching the window to resize mode), then the loading dialog, then the menu, and
     * only then finishes the activity. Every path returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (edit_layout.getVisibility() == View.VISIBLE) {
                mWindow.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams
                                .SOFT_INPUT_ADJUST_RESIZE);
                bottom_operator_layout.setVisibility(View.VISIBLE);
                comment_et.getText().clear();
                emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                mInputStatus = 16;
                edit_layout.setVisibility(View.GONE);
                emoji_parent_ll.setVisibility(View.GONE);
                mInputStatus = 16;
            } else {
                if (mLoadDialog != null && mLoadDialog.isShowing()) {
                    mLoadDialog.dismiss();
                } else if (menuPop != null && menuPop.isShowing()) {
                    menuPop.dismiss();
                } else {
                    finish();
                }
            }
        }
        return false;
    }

    /**
     * Places the label over the thumb with leftMargin = 5 + (bar width / maxPro) * progress in
     * integer math; example: width 1000, 5 pages, progress 2 gives 5 + 200 * 2 = 405. Progress 0
     * resets the margin to 5, and an unmeasured bar (width 0) or maxPro 0 leaves it unchanged. The
     * cast needs page_tv to sit in a RelativeLayout.
     */
    private void dyncSettleMargin(TextView view, int progress, int maxPro) {
        if (progress > 0) {
            if (maxPro > 0) {
                //seekbar 的宽度
                int seekBarWidth = mSeekbar.getWidth();
                if (seekBarWidth != 0) {
                    int fact_divider = seekBarWidth / maxPro;
                    //textview自身适配跟随Thumb
                    RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    llp.leftMargin = 5 + fact_divider * progress;
                    view.setLayoutParams(llp);
                }
            }
        } else {
            RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            llp.leftMargin = 5;
            view.setLayoutParams(llp);
        }
    }

    /**
     * Dispatches the activity's own click targets by view id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_commnet_again_btn:
                mLoadDialog.show();
                requestComment(entityId, currCommentPage);
                break;
            case R.id.header_operator_iv:
                // The menu needs the loaded detail for its favourite state and the author check,
                // so it cannot open before message 8.
                if (detailEntity == null) {
                    return;
                }
                if (menuPop != null && menuPop.isShowing()) {
                    menuPop.dismiss();
                    menuPop = null;
                } else {
                    // Width 450 goes to the popup; whether the viewer wrote the post is compared
                    // as id strings and passed through setAuthorSee.
                    menuPop = new MoreFunctionPopWindow(CourseOfStudyActivity.this, 450, ViewGroup.LayoutParams.WRAP_CONTENT,
                            detailEntity.getIsFav());
                    String authorId = String.valueOf(detailEntity.getAuthor().getId());
                    String selfId = String.valueOf(DbManager.getInstance().getAccount().getId());
                    boolean isAuthor = selfId.equals(authorId);
                    menuPop.setAuthorSee(isAuthor);
                    menuPop.setCalback(CourseOfStudyActivity.this);
                    menuPop.showAsDropDown(operator_iv, 100, 10);
                }
                break;
            case R.id.detail_pre_photo_iv:
                turnToPrePhoto();
                break;
            case R.id.detail_next_photo_iv:
                turnToNextPhoto();
                break;
            //发送评论
            case R.id.send_message_btn:
                postReplyComment(comment_et.getText().toString());
                break;
            //写评论
            case R.id.detail_forum_write_comment_tv:
                if (bottom_operator_layout.getVisibility() == View.VISIBLE) {
                    edit_layout.setVisibility(View.VISIBLE);
                    bottom_operator_layout.setVisibility(View.GONE);
                }
                // Marks the next send as a new top-level comment and brings up the keyboard on the
                // input.
                send_comment_status = send_new_comment_status;
                comment_et.setHint("说点什么");
                comment_et.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            //点赞
            case R.id.detail_forum_like_count_tv:
                //判断网络状态
                if (NetworkManager.isConnnected(CourseOfStudyActivity.this)) {
                    String authorId;
                    if (detailEntity != null) {
                        authorId = String.valueOf(detailEntity.getAuthor().getId());
                    } else {
                        // Falls back to the passed entity while the detail is not loaded. The tap
                        // is ignored while neither is present.
                        if (postEntity == null) {
                            break;
                        }
                        authorId = String.valueOf(postEntity.getAuthor().getId());
                    }
                    // Ids are compared as strings; the like request goes out only when the author
                    // is someone else.
                    String selfId = String.valueOf(DbManager.getInstance().getAccount().getId());
                    //判断是否为空和是否是自己
                    if (!TextUtils.isEmpty(authorId) && !authorId.equals(selfId)) {
                        //点赞接口
                        ifPostDianZan();
                    } else {
                        ToastManger.showLong(this, "不能对自己的推荐自己的课件!");
                    }
                } else {
                    ToastManger.showToast(getApplicationContext(), R.string.network_connection_error, true);
                }

                break;
            //跳转个人信息
            case R.id.detail_forum_author_tv:
                if (NetworkManager.isConnnected(CourseOfStudyActivity.this)) {
                    String authorId;
                    if (detailEntity != null) {
                        authorId = String.valueOf(detailEntity.getAuthor().getId());
                    } else {
                        if (postEntity == null) {
                            break;
                        }
                        authorId = String.valueOf(postEntity.getAuthor().getId());
                    }
                    String selfId = String.valueOf(DbManager.getInstance().getAccount().getId());
                    //判断是不是自己
                    if (!TextUtils.isEmpty(authorId) && !selfId.equals(authorId)) {
                        // Another user's name opens FriendInfoActivity with the id and a type from
                        // Utils.GetExpertListFriendId; the viewer's own name opens MyInfoActivity.
                        // Offline, the tap does nothing.
                        int type = Utils.GetExpertListFriendId(Long.valueOf(authorId));
                        Intent intent = new Intent(CourseOfStudyActivity.this, FriendInfoActivity.class);
                        intent.putExtra("friendsId", authorId);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(CourseOfStudyActivity.this, MyInfoActivity.class));
                    }
                }
                break;
        }
    }

    /**
     * Steps back one photo, at most one step per 500 ms: a tap that comes too soon undoes its
     * decrement. Page 0 is always shown at once. Example with 5 photos: at page 3, a tap 200 ms
     * after the last step sets curPage to 2 and back to 3 and nothing moves; at 600 ms the pager,
     * bar and label move to page 2, label 3/5.
     */
    private synchronized void turnToPrePhoto() {
        if (curPage > 0)
            curPage--;
        // If the pager's views were cleared they are rebuilt from photoList before moving, as long
        // as there are photos.
        if (pathSize > 0 && (pageViews == null || pageViews.isEmpty())) {
            System.gc();
            setViewPageAdapter(photoList);
        }
        if (curPage < pathSize) {
            if (curPage == 0) {
                mViewPager.setCurrentItem(0);
                mSeekbar.setProgress(curPage);
                page_tv.setText(String.format("%d/%d", curPage + 1, pathSize));
            }
            else if (System.currentTimeMillis() - lastClickTime >= 500) {
                mViewPager.setCurrentItem(curPage);
                mSeekbar.setProgress(curPage);
                page_tv.setText(String.format("%d/%d", curPage + 1, pathSize));

                lastClickTime = System.currentTimeMillis();
            } else {
                curPage++;
            }
        }
    }

    /**
     * Steps forward one photo with the same 500 ms limit. Past the end the index goes back to the
     * last photo: with 5 photos at page 4, curPage becomes 5, fails the range check and is set
     * back to 4 without moving.
     */
    private synchronized void turnToNextPhoto() {
        if (curPage < pathSize)
            curPage++;
        if (pathSize > 0 && (pageViews == null || pageViews.isEmpty())) {
            System.gc();
            setViewPageAdapter(photoList);
        }
        if (curPage < pathSize) {
            if (System.currentTimeMillis() - lastClickTime >= 500) {
                mViewPager.setCurrentItem(curPage);
                mSeekbar.setProgress(curPage);
                page_tv.setText(String.format("%d/%d", curPage + 1, pathSize));

                lastClickTime = System.currentTimeMillis();
            } else {
                curPage--;
            }
        } else {
            curPage = pathSize - 1;
        }

    }


    /**
     * Sends a new comment or a reply, chosen by send_comment_status, as JSON with PostId, an
     * optional ReplyId and Comment. On success it raises the local database review count and
     * updates the cached list: a new comment goes in at index 0, a reply is appended to the
     * children of the comment at parentPosition and that row is refreshed. Then mCommentSize rises
     * by one and message 32 is posted; failure posts 33.
     */
    private void postReplyComment(String content) {
        // Utils.isEmpty decides; empty input shows a toast and nothing is sent.
        if (Utils.isEmpty(content)) {
            ToastManger.showShort(getApplicationContext(), "内容不能为空");
            return;
        }
        mLoadDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("PostId", String.valueOf(entityId));//帖子
        if (send_comment_status == reply_comment_status && replyId != 0) {
            map.put("ReplyId", String.valueOf(replyId));
        }
        //发布内容
        map.put("Comment", content);
        GsonRequest<ReplyCommentEntity> request =
                new GsonRequest<>(Request.Method.POST, AppConfig.POST_NEW_COMMENT_URL, ReplyCommentEntity.class,
                        new JSONObject(map), new Response.Listener<ReplyCommentEntity>() {
                    @Override
                    public void onResponse(ReplyCommentEntity reply) {
                        Post p = DbManager.getInstance().getPost(entityId);
                        if (p != null) {
                            p.setReviews(p.getReviews() + 1);
                            DbManager.getInstance().updatePost(p);
                        }
                        if (send_comment_status == send_new_comment_status) {
                            // No comment page may have loaded yet, so an empty list is made to
                            // hold the new comment.
                            if (mCommentListEntity == null) {
                                mCommentListEntity = new CommentList();
                            }
                            startInsertIdx = mCommentListEntity.getComments().size() - 1;
                            mCommentListEntity.setCount(mCommentListEntity.getCount() + 1);
                            mCommentListEntity.getComments().add(0, reply.toComment());
                        } else if (send_comment_status == reply_comment_status) {
                            CommentsEntity parent = mCommentListEntity.getComments().get(parentPosition);
                            parent.getChildren().add(reply.toChild());
                            if (commentAdapter != null) {
                                commentAdapter.notifyItemChanged(parentPosition);
                            }
                        }
                        mCommentSize = mCommentSize + 1;
                        // The detail's reply count is raised only once the detail has loaded.
                        if (detailEntity != null) {
                            detailEntity.getStatistic().setReply(detailEntity.getStatistic().getReply() + 1);
                        }
                        mHandler.sendEmptyMessage(32);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mHandler.sendEmptyMessage(33);
                    }
                });
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        request.setHeaders(headers);
        mRequestQueueManager.push(request, post_send_comment_request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and session resume to the analytics agent, paired with the calls in
        // onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Hides the soft keyboard tied to the input's window as the activity leaves the
        // foreground.
        imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
    }

    /**
     * Pops every named request tag. If the detail loaded, it then broadcasts del_post, or
     * post_course_changed with the detail, so other screens can update. Finally it releases the
     * emoji data, WebView, pager, photos and comments.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueueManager != null) {
            mRequestQueueManager.pop(post_detail_request);
            mRequestQueueManager.pop(post_comment_reuqest);
            mRequestQueueManager.pop(post_send_comment_request);
            mRequestQueueManager.pop(post_send_collection_request);
            mRequestQueueManager.pop(post_send_cancel_collection_request);
            mRequestQueueManager.pop(post_send_like_request);
            mRequestQueueManager.pop(post_send_like_for_comment_request);
        }
        if (detailEntity != null) {
            Intent intent;
            if (isDel) {
                intent = new Intent("del_post");
            } else {
                intent = new Intent("post_course_changed");
                intent.putExtra("data_changed", detailEntity);
            }
            mBroadcastManager.sendBroadcast(intent);
        }
        emojiCallback = null;
        if (emojiResList != null) {
            emojiResList.clear();
        }
        if (mEmojiHelper != null) {
            mEmojiHelper.destroy();
        }
        mBroadcastManager = null;
        Utils.recycleMemory(root);
        if (describe_webview != null) {
            describe_webview.removeAllViews();
            describe_webview.destroy();
            describe_webview = null;
        }
        if (photoList != null) {
            photoList.clear();
            photoList = null;
        }
        if (pageViews != null && !pageViews.isEmpty()) {
            pageViews.clear();
            pageViews = null;
        }
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mViewPager = null;
        }
        if (mCommentListEntity != null && mCommentListEntity.getComments() != null) {
            mCommentListEntity.getComments().clear();
            mCommentListEntity = null;
        }
        if (comment_recyclerview != null) {
            comment_recyclerview.removeAllViews();
            comment_recyclerview = null;
        }
        System.gc();
    }

    /**
     * Menu share action: toggles the menu, then shares. With a passed entity the post summary is
     * parsed and shared at once; otherwise MainPostRequest fetches the content and the handler's
     * GET_AD_CONTENT_SUCCESS case builds and sends the share. shareTools is created before either
     * path because both read it.
     */
    @Override
    public void onShared() {
        if (menuPop != null && menuPop.isShowing()) {
            menuPop.dismiss();
            menuPop = null;
        } else {
            menuPop = new MoreFunctionPopWindow(CourseOfStudyActivity.this, 300, ViewGroup.LayoutParams.WRAP_CONTENT,
                    detailEntity.getIsFav());
            menuPop.setAuthorSee(false);
            menuPop.setCalback(CourseOfStudyActivity.this);
            menuPop.showAsDropDown(operator_iv, 100, 10);

        }
        shareTools = new UmengShareManager(this);

        String content;
        if (postEntity != null) {
            content = postEntity.getPost().getSummary();
            shared(content);
        } else {
            new MainPostRequest().getADContent(entityId, mHandler);
        }
    }

    /**
     * Parses content as a JSON array of blocks with Content, Type and Order fields. A type 1 block
     * gives the share text and a type 2 block with order 1 or 2 gives the image URL, the last
     * match winning. Blocks are read only when the post exists in the local database; otherwise
     * text and image stay empty.
     */
    private void shared(String content) {
        String shareContent = "";
        String imgurl = "";
        String title = "";
        if (postEntity != null) {
            title = postEntity.getPost().getTitle();
            Post p = DbManager.getInstance().getPost(entityId);
            if (p != null) {
                try {
                    JSONArray jsonarray = new JSONArray(content);
                    // 循环解析出数组
                    if (jsonarray.length() != 0) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = (JSONObject) jsonarray.opt(i);
                            //转成json
                            String text = jsonobject.optString("Content");
                            //内容
                            String Type = jsonobject.optString("Type");
                            //文字或者插入
                            String index = jsonobject.optString("Order");
                            if (Type.equals("1")) {
                                //text是text
                                shareContent = text;
                            } else if (Type.equals("2") && index.equals("1")) {
                                imgurl = text;
                            } else if (Type.equals("2") && index.equals("2")) {
                                imgurl = text;
                            }

                        }
                    }
                } catch (JSONException e) {
                    // A parse error is printed and the share goes on with whatever fields were
                    // read before it.
                    e.printStackTrace();
                }
            }
        }
        // The share link is ShareADDRESS followed by the post id.
        shareTools.setContent(this, entityId, title, shareContent, AppConfig.ShareADDRESS + entityId, imgurl);
        shareTools.handleShare();
    }

    /**
     * Adds or removes the favourite after checking the connection and that the viewer is not the
     * author; nothing happens until the detail has loaded.
     */
    @Override
    public void onCollection() {
        //判断网络状态
        if (NetworkManager.isConnnected(CourseOfStudyActivity.this)) {
            if (detailEntity != null) {
                long id = detailEntity.getAuthor().getId();
                //判断是否是自己
                if (DbManager.getInstance().getAccount().getId() != id) {
                    //收藏接口
                    ifCollection(detailEntity.getIsFav());
                } else {
                    ToastManger.showToast(this, "不能对自己的帖子收藏!", true);
                    if (menuPop != null)
                        menuPop.dismiss();
                }
            }
        } else {
            ToastManger.showToast(getApplicationContext(), getResources().getString(R.string.network_connection_error),
                    true);
        }
    }

    @Override
    public void onEdit() {
    }

    /**
     * Deletes the whole post with DELETE api/Post/{id}. Success removes the local database copy
     * and posts 71, which closes the dialog and finishes with the detail as result; failure posts
     * 72.
     */
    @Override
    public void onDel() {
        if (NetworkManager.isConnnected(this)) {
            //删除帖子
            String postUrl = String.format("%s/api/Post/%d", AppConfig.ADDRESS, entityId);
            if (mLoadDialog == null) {
                mLoadDialog = new LoadDialog().LoadProgressDialog(this);
            }
            if (!mLoadDialog.isShowing()) {
                mLoadDialog.show();
            }
            GsonRequest<PublicEntity> request =
                    new GsonRequest<PublicEntity>(Request.Method.DELETE, postUrl, null, null,
                            new Response.Listener<PublicEntity>() {
                                @Override
                                public void onResponse(PublicEntity response) {
                                    Post p = DbManager.getInstance().getPost(entityId);
                                    if (p != null) {
                                        DbManager.getInstance().deletePost(p);
                                    }
                                    mHandler.sendEmptyMessage(71);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mHandler.sendEmptyMessage(72);
                        }
                    });
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "bearer " + AccountManager.getToken());
            request.setHeaders(headers);
            if (mRequestQueueManager == null) {
                mRequestQueueManager = RequestQueueManager.getInstance();
            }
            mRequestQueueManager.push(request, post_detail_request);
        } else {
            ToastManger.showToast(getApplicationContext(), R.string.network_connection_error, true);
        }
    }

    @Override
    public void onPost() {
    }

    @Override
    public void onReport() {

    }

    /**
     * Runs on the main thread and holds the activity weakly, so messages that arrive after it is
     * collected are dropped. Message codes come from the request callbacks, from getEmoji, or from
     * this handler's own retry timers (34, 35, 36). Whatever the code, while the activity is
     * reachable the loading dialog is dismissed after the switch.
     */
    static class MyHandler extends Handler {
        WeakReference<CourseOfStudyActivity> act;

        MyHandler(CourseOfStudyActivity activity) {
            act = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (act != null && act.get() != null) {
                final CourseOfStudyActivity activity = act.get();
                switch (msg.what) {
                    //讲座信息成功
                    case 8:
                        // Detail loaded: the title comes from the detail, the rest goes through
                        // updateData.
                        activity.title_tv.setText(activity.detailEntity.getTitle());
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
                            activity.mLoadDialog.dismiss();
                        }
                        activity.updateData(activity.detailEntity);
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
                            activity.mLoadDialog.dismiss();
                        }
                        break;
                    case 64:
                        // Inserts the tapped emoji at the caret, replacing any selection (min and
                        // max also cover a backwards selection), or appends it when the edit box
                        // reports no selection.
                        activity.emojiCallback = new EmojiFragment.OnEmojiconClickedListener() {
                            @Override
                            public void onEmojiconClicked(EmojiIcon emojiIcon) {
                                if (activity.comment_et == null || emojiIcon == null) {
                                    return;
                                }
                                int start = activity.comment_et.getSelectionStart();
                                int end = activity.comment_et.getSelectionEnd();
                                if (start < 0) {
                                    activity.comment_et.append(emojiIcon.getEmoji());
                                } else {
                                    activity.comment_et.getText().replace(Math.min(start, end), Math.max(start, end),
                                            emojiIcon.getEmoji(), 0,
                                            emojiIcon.getEmoji().length());
                                }
                            }

                            @Override
                            public void onEmojiconBackspaceClicked() {
                            }
                        };
                        // Builds the emoji panel inside emoji_parent_ll from the set getEmoji
                        // loaded.
                        activity.mEmojiHelper =
                                EmojiHelper.create(activity, activity.emoji_parent_ll, activity.emojiResList,
                                        activity.emojiCallback);
                        break;
                    // Comment sent: closes the input bar. With no adapter yet the list is built
                    // now from the cached comments; otherwise a new comment is announced at row 0
                    // and the list scrolls 16 ms later.
                    case 32:
                        ToastManger.showToast(activity.getApplicationContext(), "评论成功!", true);
                        activity.bottom_operator_layout.setVisibility(View.VISIBLE);
                        activity.comment_et.getText().clear();
                        activity.edit_layout.setVisibility(View.GONE);
                        boolean flag = false;
                        if (activity.commentAdapter == null) {
                            activity.setRecyclerViewData();
                            activity.comment_et.invalidate();
                            activity.mScrollView.invalidate();
                            flag = false;
                            if (activity.mReplyCommentDialog != null) {
                                activity.mReplyCommentDialog.setReplyHintContent("");
                            }
                        } else {
                            if (activity.send_comment_status == activity.send_new_comment_status) {
                                activity.commentAdapter.notifyItemInserted(0);
                            }
                            flag = true;
                        }
                        if (flag) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // Scrolls after 16 ms, once the adapter has the change. -1
                                    // means a new comment and scrolls to it at the first item.
                                    // Otherwise it scrolls to the replied comment and clears that
                                    // position.
                                    int position = 0;
                                    if (activity.parentPosition == -1) {
                                        position = 0;
                                    } else {
                                        position = activity.parentPosition;
                                        activity.parentPosition = -1;
                                    }
                                    activity.comment_recyclerview.smoothScrollToPosition(position);
                                }
                            }, 16);
                        }

                        break;
                    case 33:
                        activity.mLoadDialog.dismiss();
                        ToastManger.showToast(activity.getApplicationContext(), "发送失败!", true);
                        break;
                    // Favourite added: the local database row, the detail flag and the saved
                    // favourite state (1 here, -1 on removal) all switch, so the next menu action
                    // sends the opposite request.
                    case 16:
                        //收藏成功
                        Post p = DbManager.getInstance().getPost(activity.entityId);
                        if (p != null) {
                            p.setIsCollected(true);
                            DbManager.getInstance().updatePost(p);
                        }
                        activity.detailEntity.setIsFav(true);
                        if (activity.menuPop != null)
                            activity.menuPop.dismiss();
                        SharedPreferenceManager.setFavoriteState(activity.getApplicationContext(), 1);
                        ToastManger.showToast(activity.getApplicationContext(), "收藏成功!", true);
                        break;
                    case 17:
                        ToastManger.showToast(activity.getApplicationContext(), "收藏失败!", true);
                        break;
                    case 18:
                        Post p2 = DbManager.getInstance().getPost(activity.entityId);
                        if (p2 != null) {
                            p2.setIsCollected(false);
                            DbManager.getInstance().updatePost(p2);
                        }
                        //取消收藏成功
                        activity.detailEntity.setIsFav(false);
                        if (activity.menuPop != null)
                            activity.menuPop.dismiss();
                        SharedPreferenceManager.setFavoriteState(activity.getApplicationContext(), -1);
                        ToastManger.showToast(activity.getApplicationContext(), "取消收藏成功!", true);
                        break;
                    case 19:
                        ToastManger.showToast(activity.getApplicationContext(), "取消收藏失败!", true);
                        break;
                    // Comments loaded: hides the retry button, renders rows only when the page has
                    // any, and copies the list count into the detail's reply statistic so the
                    // result and broadcast carry it.
                    case 20:	//评论加载成功
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
                            activity.mLoadDialog.dismiss();
                        }
                        if (activity.load_commnet_again_btn.getVisibility() == View.VISIBLE) {
                            activity.load_commnet_again_btn.setVisibility(View.GONE);
                        }
                        if (!activity.mCommentListEntity.getComments().isEmpty()) {
                            activity.setRecyclerViewData();
                        }
                        if (activity.detailEntity != null)
                            activity.detailEntity.getStatistic().setReply(activity.mCommentListEntity.getCount());
                        activity.comment_count_tv.setText(String.valueOf(activity.mCommentSize));
                        activity.detail_forum_comment_count_tv.setText(String.format("全部评论(%d)", activity.mCommentSize));
                        activity.mScrollView.setIsHasLoadAll(activity.hasLoadAllCommnets);
                        activity.mScrollView.setIsLoadingMore(false);
                        break;
                    // Comment load failed or offline: shows the retry button, whose click requests
                    // currCommentPage again.
                    case 21:
                        activity.load_commnet_again_btn.setVisibility(View.VISIBLE);
                        activity.currCommentPage = activity.currCommentPage == 1 ? 1 : activity.currCommentPage--;
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
                            activity.mLoadDialog.dismiss();
                        }
                        break;
                    // Offline detail retry: 35 waits two seconds and posts 36, which reloads the
                    // WebView body.
                    case 36:
                        activity.requestDetailData();
                        break;
                    case 35:
                        sendEmptyMessageDelayed(36, 2000);
                        break;
                    // Detail failed: retries after ten seconds only while no detail has been
                    // stored.
                    case 9:
                        if (activity.detailEntity == null) {
                            sendEmptyMessageDelayed(34, 10000);
                        }
                        break;
                    case 34:
                        activity.refreshData();
                        break;
                    // Post like confirmed: sets the flag, the selected icon and accent color, and
                    // raises the count by one; case 24 reverses each step.
                    case 22:
                        //点赞成功
                        activity.detailEntity.setIsAgree(true);
                        Utils.setCompoundDrawables(activity.like_count_tv, R.drawable.text_tab_zambia_sel,
                                activity.getResources());
                        activity.detailEntity.getStatistic()
                                .setAgree(activity.detailEntity.getStatistic().getAgree() + 1);
                        activity.like_count_tv.setText(String.valueOf(activity.detailEntity.getStatistic().getAgree()));
                        activity.like_count_tv.setTextColor(activity.getResources()
                                .getColor(R.color.tab_indicator_color));
                        ToastManger.showToast(activity.getApplicationContext(), "推荐成功!", true);
                        break;
                    case 23:
                        ToastManger.showToast(activity.getApplicationContext(), "推荐失败!", true);
                        break;
                    case 24:
                        //取消赞成功
                        activity.detailEntity.setIsAgree(false);
                        Utils.setCompoundDrawables(activity.like_count_tv, R.drawable.text_tab_zambia_nor,
                                activity.getResources());
                        activity.detailEntity.getStatistic()
                                .setAgree(activity.detailEntity.getStatistic().getAgree() - 1);
                        activity.like_count_tv.setText(String.valueOf(activity.detailEntity.getStatistic().getAgree()));
                        activity.like_count_tv.setTextColor(activity.getResources()
                                .getColor(R.color.recycler_item_subtitle_color));
                        ToastManger.showToast(activity.getApplicationContext(), "取消推荐成功!", true);
                        break;
                    case 25:
                        ToastManger.showToast(activity.getApplicationContext(), "取消推荐失败!", true);
                        break;
                    // Share content fetched by MainPostRequest: parsed like shared does, except
                    // that the text block needs type 1 and order 1; the title comes from the
                    // passed entity or else the detail.
                    case MainPostRequest.GET_AD_CONTENT_SUCCESS://volley分享网络请求成功
                        String strMsg = (String) msg.obj;
                        if (strMsg != null) {
                            String shareContent = null;
                            String imgurl = null;
                            try {
                                JSONArray jsonarray = new JSONArray(strMsg);
                                // 循环解析出数组
                                if (jsonarray.length() != 0) {

                                    for (int i = 0; i < jsonarray.length(); i++) {

                                        JSONObject jsonobject = (JSONObject) jsonarray.opt(i);

                                        //转成json
                                        String text = jsonobject.optString("Content");
                                        //内容
                                        String Type = jsonobject.optString("Type");
                                        //文字或者插入
                                        String index = jsonobject.optString("Order");
                                        if (Type.equals("1") && index.equals("1")) {
                                            //text是text
                                            shareContent = text;
                                        } else if (Type.equals("2") && index.equals("1")) {
                                            //	text是img
                                            imgurl = text;
                                        } else if (Type.equals("2") && index.equals("2")) {
                                            //	text是img
                                            imgurl = text;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String title = "";
                            title = activity.postEntity == null ? activity.detailEntity.getTitle() : activity
                                    .postEntity.getPost().getTitle();
                            activity.shareTools.setContent(activity, activity.entityId, title, shareContent,
                                    AppConfig.ShareADDRESS + activity.entityId, imgurl);
                            activity.shareTools.handleShare();
                        }
                        break;
                    // Comment deleted: removes the row at delPosition; the counts shown come from
                    // mCommentSize, already lowered by the delete callback.
                    case 69:
                        if (activity.delPosition != -1) {
                            activity.commentAdapter.notifyItemRemoved(activity.delPosition);
                            activity.delPosition = -1;
                        } else {
                            if (msg.obj != null && msg.obj instanceof Integer) {
                                activity.commentAdapter.notifyItemChanged((Integer) msg.obj);
                            }
                        }
                        activity.detail_forum_comment_count_tv.setText(String.format("全部评论(%d)", activity.mCommentSize));
                        activity.comment_count_tv.setText(String.valueOf(activity.mCommentSize));
                        ToastManger.showShort(activity.getApplicationContext(), "删除评论成功");
                        break;
                    case 70:
                        ToastManger.showShort(activity.getApplicationContext(), "删除评论失败，请稍后再试");
                        break;
                    // Post deleted: closes the dialog and finishes, which returns the loaded
                    // detail to the caller.
                    case 71:
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
                            activity.mLoadDialog.dismiss();
                        }
                        ToastManger.showShort(activity.getApplicationContext(), "删除帖子成功");
                        activity.finish();
                        break;
                    case 72:
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
                            activity.mLoadDialog.dismiss();
                        }
                        ToastManger.showShort(activity.getApplicationContext(), "删除帖子失败，请稍后再试");
                        break;
                }
                if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
                    activity.mLoadDialog.dismiss();
                }
            }
        }
    }

    /**
     * Keeps curPage, the seek bar and the label in step with the pager, and loads each photo only
     * when its page is selected. On any page but the first, the bitmaps of the page before and, if
     * there is one, the page after are cleared: at position 3 of 5, pages 2 and 4. Every tenth
     * position (10, 20, ...) also asks for a garbage collection.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public synchronized void onPageSelected(int position) {
            curPage = position;
            Utils.dispCoursePhoto(photoList.get(position), pageViews.get(position), CourseOfStudyActivity.this);
            mSeekbar.setProgress(position);
            page_tv.setText(position + 1 + "/" + pathSize);
            dyncSettleMargin(page_tv, curPage, pathSize);

            // 释放相邻页的图片
            if (position != 0) {
                pageViews.get(position - 1).setImageBitmap(null);
                if (position < pathSize - 1) {
                    pageViews.get(position + 1).setImageBitmap(null);
                }
                if ((position % 10) == 0) {
                    System.gc();
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Sends the favourite change as a form post with the post Id and bearer header. A response
     * whose isSuccess is false counts as a failure, like a network error. Both requests are pushed
     * without a tag.
     */
    private void ifCollection(boolean isFav) {
        //收藏
        mLoadDialog.show();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        Map<String, String> params = new HashMap<String, String>();
        params.put("Id", String.valueOf(entityId));
        // isFav is the current favourite state. false adds the favourite (messages 16/17), and true
        // removes it (messages 18/19).
        if (!isFav) {
            GsonRequest<PublicEntity> request =
                    new GsonRequest<PublicEntity>(Request.Method.POST, AppConfig.POST_FAVORITE_URI,
                            new Response.Listener<PublicEntity>() {
                        @Override
                        public void onResponse(PublicEntity response) {
                            if (response.isSuccess()) {
                                mHandler.sendEmptyMessage(16);
                            } else {
                                mHandler.sendEmptyMessage(17);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mHandler.sendEmptyMessage(17);
                        }
                    }, headers, params);
            mRequestQueueManager.push(request);
        } else {
            GsonRequest<PublicEntity> request =
                    new GsonRequest<PublicEntity>(Request.Method.POST, AppConfig.POST_CANCELFAVORITE_URI,
                            new Response.Listener<PublicEntity>() {
                        @Override
                        public void onResponse(PublicEntity response) {
                            if (response.isSuccess()) {
                                mHandler.sendEmptyMessage(18);
                            } else {
                                mHandler.sendEmptyMessage(19);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mHandler.sendEmptyMessage(19);
                        }
                    }, headers, params);
            mRequestQueueManager.push(request);
        }
    }

    /**
     * Picks the like or unlike endpoint and its message pair from the detail's current like state;
     * with no detail loaded no request is made.
     */
    private void ifPostDianZan() {
        mLoadDialog.show();
        if (detailEntity != null) {
            if (detailEntity.getIsAgree()) {
                likeOrCancelLike(AppConfig.POST_CANCEL_LIKE_FORUM_URI, 24, 25);
            } else {
                likeOrCancelLike(AppConfig.POST_LIKE_FORUM_URI, 22, 23);
            }
        }
    }

    /**
     * Posts the post Id to url and maps the outcome: an isSuccess response gives successWhat, a
     * false one or a network error gives failWhat. Example: a like uses 22/23, an unlike 24/25.
     */
    private void likeOrCancelLike(String url, final int successWhat, final int failWhat) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        Map<String, String> params = new HashMap<String, String>();
        params.put("Id", String.valueOf(entityId));
        GsonRequest<PublicEntity> request =
                new GsonRequest<PublicEntity>(Request.Method.POST, url,
                        new Response.Listener<PublicEntity>() {
                    @Override
                    public void onResponse(PublicEntity response) {
                        if (response.isSuccess()) {
                            mHandler.sendEmptyMessage(successWhat);
                        } else {
                            mHandler.sendEmptyMessage(failWhat);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mHandler.sendEmptyMessage(failWhat);
                    }
                }, headers, params);
        mRequestQueueManager.push(request, post_send_like_request);
    }
}
