/*
 * Shows one forum post: a WebView renders the body, native views show title, author, counts and
 * like state, and a scroll view below pages through comments 20 at a time. Network calls go out as
 * Volley requests, each tagged so onDestroy can cancel it. Their callbacks never touch views
 * directly; they post an event code to MyHandler, which updates the screen on the main thread and
 * dismisses the load dialog after every event. Shared fields such as currCommentPage,
 * startInsertIdx, hasLoadAllCommnets and mCommentListEntity tie paging, comment sending and
 * adapter updates together, so they must change together.
 */
package com.telratra.salon.ui.activity.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.ThirdSDK.umeng.UmengShareManager;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.emoji.EmojiFragment;
import com.telratra.salon.common.emoji.EmojiHelper;
import com.telratra.salon.common.emoji.EmojiIcon;
import com.telratra.salon.common.emoji.EmojiIconTextview;
import com.telratra.salon.common.emoji.XmlResParser;
import com.telratra.salon.common.entity.CommentList;
import com.telratra.salon.common.entity.CommentsEntity;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.PostsEntity;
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
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;
import com.telratra.salon.ui.base.Constants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one post, and also the callback target for the header menu popup (edit, share,
 * collect, delete, post, report).
 */
public class CaseAnalysisActivity extends BaseActivity implements View.OnClickListener, PopCallback {

    private static final String TAG = CaseAnalysisActivity.class.getSimpleName();
    /**
     * Detail fetched by refreshData. It stays null until that request succeeds, and every like,
     * collect, menu and author action checks it first.
     */
    ForumDetailInfo detailEntity;
    /**
     * Tab id from the PASS_TAB_ID_FLAG extra, or -1 when absent. updateData copies it onto the
     * fetched detail when it is not -1.
     */
    private int mGroudId;

    private TextView author_tv;
    private TextView header_title_tv;
    private UmengShareManager shareTools; //分享
    private Toolbar mToolbar;
    private EmojiIconTextview title_tv;
    private TextView publish_time_tv;
    private TextView read_count_tv;
    TextView comment_count_tv;
    private TextView like_count_tv;

    private WebView webview;
    MyScrollView mScrollView;
    RecyclerView comment_recyclerview;
    private TextView write_comment;
    private LocalBroadcastManager mLocalBroad;
    ContentLoadingProgressBar mProgressBar;
    LinearLayout bottom_operator_layout;
    DeletableEditText comment_et;
    Button send_comment_btn;
    LinearLayout edit_layout;
    private ImageView operator_iv;
    ImageView emoji_iv;
    LinearLayout emoji_parent_ll;
    DiscussAdapter commentAdapter;
    TextView detail_forum_comment_count_tv;
    private Button load_commnet_again_btn;

    //services
    RequestQueueManager mRequestQueueManager;
    MyHandler mHandler;
    Dialog mLoadDialog;
    /**
     * Reply count shown in both comment-count views. It is seeded from the passed entity,
     * overwritten by the fetched detail, and incremented locally after a successful send.
     */
    int mCommentSize = 0;
    CoordinatorLayout root;
    //emoji
    private EmojiFragment.OnEmojiconClickedListener emojiCallback;
    EmojiHelper mEmojiHelper;
    Map<Integer, ArrayList<EmojiIcon>> emojiResList;
    /**
     * Input-panel state. Every reset in this class writes 16 back into it.
     */
    int mInputStatus = 16;
    /**
     * Keyboard height in pixels as measured by the global layout listener. It stays 0 until the
     * first measurement, and the emoji panel is sized to it once known.
     */
    int mKeyBoardHeight;
    ReplyCommentDialog mReplyCommentDialog;
    PullCallback mCallback;

    /**
     * Tag strings under which requests are pushed to RequestQueueManager. onDestroy pops each tag
     * so callbacks for those requests do not arrive after the screen is gone.
     */
    final String post_detail_request = "com.telratra.salon.ui.activity.home." + TAG + ".request_detail_data";
    private final String post_comment_reuqest = "com.telratra.salon.ui.activity.home." + TAG + ".request_comment_data";
    private final String post_send_comment_request = "com.telratra.salon.ui.activity.home." + TAG + ".sendcomment";
    private final String post_send_collection_request = "com.telratra.salon.ui.activity.home." + TAG + ".collection";
    private final String post_send_cancel_collection_request = "com.telratra.salon.ui.activity.home." + TAG + ".cancel.collection";
    private final String post_send_like_request = "com.telratra.salon.ui.activity.home." + TAG + ".like";
    final String post_send_like_for_comment_request = "com.telratra.salon.ui.activity.home." + TAG + ".like";
    private FullyLinearLayoutManager manager;
    private MoreFunctionPopWindow menuPop = null;
    private String content = "";
    private String ContractionsUrl = "";
    private MainPostRequest PostRequest;
    private PostsEntity postEntity;
    public static final String PASS_FLAG = "entity";
    public static final String PASS_TAB_ID_FLAG = "id";
    public static final String TITLE_PASS_FLAG = "title";


    /**
     * Scroll view callback whose loadMore drives comment paging through mCallback.
     */
    private MyScrollView.OnScrollChangedCallback mLoadMoreListener;

    /**
     * Row chosen by a long press on a main comment. It is -1 when none is chosen, and
     * EVENT_ON_DEL_COMMENT resets it to -1 after removing the row.
     */
    int delPosition = -1;
    /**
     * True when the screen was opened with a "post_id" extra instead of a PostsEntity. onShared
     * then takes its share text from the ad-content request.
     */
    private boolean fromAd = false;
    /**
     * Comments held so far across loaded pages. Page 1 replaces it, later pages append to its
     * list, and a sent comment clears it before the reload.
     */
    CommentList mCommentListEntity;
    int entityId = -1;
    /**
     * Last comment page requested, counted from 1. The failure handler steps it back, and a
     * successful send sets it to 0 so the next onLoadMore asks for page 1.
     */
    int currCommentPage = 1;
    /**
     * Set once a page comes back short or empty. onLoadMore then stops requesting, and the scroll
     * view is told there is nothing more.
     */
    boolean hasLoadAllCommnets = false;
    boolean isDel = false;
    boolean requestCommentFinish = false;
    /**
     * Adapter position where the newest page's rows begin, computed as currCommentPage * 20 before
     * the page number advances. 0 means a full redraw.
     */
    int startInsertIdx = 0;
    private DiscussAdapter.OnItemCallback adapterItemCallback = null;
    private final int send_new_comment_status = 0x55;
    private final int reply_comment_status = 0x56;
    /**
     * Holds send_new_comment_status or reply_comment_status. postReplyComment adds ReplyId only in
     * the reply state.
     */
    int send_comment_status;
    /**
     * Id sent as ReplyId when replying. For a main comment it is the comment's id; for a reply
     * inside a comment it is that reply's ReplyId.
     */
    int replyId = 0;
    /**
     * Index of the main comment owning the reply being answered, or -1 when answering a main
     * comment directly.
     */
    int parentPosition = -1;
    boolean btnEnable, isGetAllComments = false;


    /**
     * Opening order matters. Views are bound before listeners are attached, and mHandler and
     * mRequestQueueManager exist before the three loads start, because the offline and callback
     * paths post to mHandler. The emoji parse runs last; its thread also posts to mHandler when
     * done.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_analysis_details);
        postEntity = getIntent().getParcelableExtra(PASS_FLAG);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mWindow = getWindow();
        // The keyboard starts hidden and the window resizes when it appears, so the bottom input
        // bar stays above it.
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A "post_id" extra means no PostsEntity was passed. Without one, the id comes from the
        // passed entity, which then must be present.
        entityId = getIntent().getIntExtra("post_id", -1);
        if (entityId != -1) {
            fromAd = true;
        } else {
            entityId = postEntity.getPost().getId();
        }
        mGroudId = getIntent().getIntExtra(PASS_TAB_ID_FLAG, -1);
        // init accepts a null entity and just leaves the header views unfilled until the detail
        // arrives.
        init(postEntity);

        addListener();
        String title = getIntent().getStringExtra(TITLE_PASS_FLAG);
        if (!TextUtils.isEmpty(title)) {
            header_title_tv.setText(title);
        }

        // The load dialog shown here is dismissed by whichever handler event arrives first, since
        // handleMessage dismisses it after every message.
        mLoadDialog = new LoadDialog().LoadProgressDialog(this);
        mLoadDialog.show();
        mHandler = new MyHandler(this);
        mRequestQueueManager = RequestQueueManager.getInstance();

        // Three loads run in parallel: the WebView body, the JSON detail for the native header,
        // and page 1 of the comments.
        requestDetailData();
        refreshData();
        requestComment(entityId, currCommentPage);
        mLocalBroad = LocalBroadcastManager.getInstance(this);
        initReplyDialog();
        PostRequest = new MainPostRequest();
        shareTools = new UmengShareManager(this);
        getEmoji();
    }

    /**
     * Parses pages 1 through Constants.COUNT_PAGE_EMOJI on a background thread into a map keyed by
     * page number. Only after all pages are parsed does it post EVENT_POST_EMOJI_SUCCESS, so the
     * emoji panel is built on the main thread from a complete map.
     */
    private void getEmoji() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //emoji
                emojiResList = new ArrayMap<>();
                for (int i = 1; i <= Constants.COUNT_PAGE_EMOJI; i++) {
                    EmojiIcon[] datas = XmlResParser.create(CaseAnalysisActivity.this).parseXmlRes(i);
                    ArrayList<EmojiIcon> emojis = new ArrayList<>();
                    Collections.addAll(emojis, datas);
                    emojiResList.put(i, emojis);
                }
                mHandler.sendEmptyMessage(MyHandler.EVENT_POST_EMOJI_SUCCESS);
            }
        }).start();
    }

    /**
     * Loads the post body as a web page for this post id and the current user id. Offline, it
     * posts EVENT_ON_NETWORK_ERROR; the handler calls this method again 2000 ms later. The retry
     * repeats every 2 s until the network returns.
     */
    private void requestDetailData() {
        if (NetworkManager.isConnnected(this)) {
            // Skipped while the activity is finishing, since the WebView would soon be destroyed.
            if (!isFinishing()) {
                WebSettings webSettings = webview.getSettings();
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setJavaScriptEnabled(true);//启动js
                WebViewJS webViewJS = new WebViewJS(this);
                // Exposes a WebViewJS instance to the page's JavaScript under the name "FS".
                webview.addJavascriptInterface(webViewJS, "FS");
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                webSettings.setSupportZoom(false);
                webSettings.setAllowFileAccess(true);
                webview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return true;
                    }
                });
                String detail = AppConfig.OTHER_ADDRESS + "/post/index?postid=" + entityId + "&userid=" + AccountManager.getUserId();
                webview.loadUrl(detail);
            }
        } else {
            ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
            mHandler.sendEmptyMessage(MyHandler.EVENT_ON_NETWORK_ERROR);
        }
    }

    /**
     * Builds the reply dialog once. sendMine posts the text as a comment; both actions put the
     * soft input back into the hidden, resizing mode used on entry.
     */
    private void initReplyDialog() {
        mReplyCommentDialog = new ReplyCommentDialog(this);
        mReplyCommentDialog.setCalback(new ReplyCommentDialog.OnSendCommentCallback() {
            @Override
            public void sendMine(String comment) {
                postReplyComment(comment);
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }

            @Override
            public void sendToFriend(String comment) {
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
    }

    /**
     * Fetches the post detail JSON with the user's bearer token. Success stores it in detailEntity
     * and posts EVENT_ON_REFRESH_UI_UPDATE, which runs updateData. Failure posts EVENT_ON_ERROR,
     * and the handler retries through EVENT_ON_REFRESH_DETAIL after 2000 ms while detailEntity is
     * still null.
     */
    private void refreshData() {
        if (NetworkManager.isConnnected(this)) {
            String url = AppConfig.GET_DETAIL_POSTS_URI + "?Id=" + entityId;
            GsonRequest<ForumDetailInfo> forumDetailRequest = new GsonRequest<>(Request.Method.GET, url, ForumDetailInfo.class, null,
                    new Response.Listener<ForumDetailInfo>() {
                        @Override
                        public void onResponse(ForumDetailInfo response) {
                            detailEntity = response;
                            mHandler.sendEmptyMessage(MyHandler.EVENT_ON_REFRESH_UI_UPDATE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mHandler.sendEmptyMessage(MyHandler.EVENT_ON_ERROR);
                            ToastManger.showShort(getApplicationContext(), "获取数据失败");
                        }
                    });
            Map<String, String> map = new HashMap<>();
            map.put("Authorization", "bearer " + AccountManager.getToken());
            forumDetailRequest.setHeaders(map);
            mRequestQueueManager.push(forumDetailRequest, post_detail_request);
        } else {
            ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
            // Offline, the error event itself is delayed 2000 ms, and its retry adds another 2000
            // ms, so an offline retry comes about every 4 s.
            mHandler.sendEmptyMessageDelayed(MyHandler.EVENT_ON_ERROR, 2000L);
        }
    }

    /**
     * Requests one page of comments and merges it into mCommentListEntity. Every outcome posts
     * either EVENT_ON_REFRESH_COMMENT_DATA_UPDATE_UI or EVENT_ON_COMMENT_LOAD_ERROR. Synchronized
     * on the activity, so two callers cannot build requests at once.
     */
    synchronized final void requestComment(int postId, int pageIndex) {
        if (NetworkManager.isConnnected(this)) {
            // Page size 20 must match the 20 used in the completeness check and in startInsertIdx.
            // ChildrenPageSize is Integer.MAX_VALUE so each comment's replies come back in one
            // response.
            String url = String.format("%s/api/Post/reply/%d?pageindex=%d&pagesize=%d&ChildrenPageSize=%d",
                    AppConfig.ADDRESS, entityId, pageIndex, 20, Integer.MAX_VALUE);
            // Copied into a final local so the response listener knows which page it is answering,
            // even if currCommentPage moves on meanwhile.
            final int page = pageIndex;
            GsonRequest<CommentList> commentListRequest = new GsonRequest<>(Request.Method.GET, url, CommentList.class, null,
                    new Response.Listener<CommentList>() {
                        @Override
                        public void onResponse(CommentList response) {
                            // Later pages are appended to the comments already held. Page 1
                            // replaces them.
                            if (page > 1 && mCommentListEntity != null && mCommentListEntity.getComments() != null && response != null) {
                                if (response.getComments() != null)
                                    mCommentListEntity.getComments().addAll(response.getComments());
                            } else {
                                mCommentListEntity = response;
                            }
                            // A full page of 20 means more may follow. A non-empty page under 20
                            // is the last one, so hasLoadAllCommnets is set. An empty page with an
                            // existing adapter also ends loading, and on page 1 zeroes its count.
                            // Any other case just refreshes the list.
                            if (response != null && response.getComments() != null && response.getComments().size() != 0 && response.getComments().size() < 20) {
                                hasLoadAllCommnets = true;
                                Message msg = mHandler.obtainMessage(MyHandler.EVENT_ON_REFRESH_COMMENT_DATA_UPDATE_UI, mCommentListEntity);
                                mHandler.sendMessage(msg);

                            } else if (response != null && (response.getComments() == null || response.getComments().size() < 1) &&
                                    commentAdapter != null) {
                                hasLoadAllCommnets = true;
                                if (page == 1) commentAdapter.setItemCount(0);
                                mHandler.sendEmptyMessage(MyHandler.EVENT_ON_REFRESH_COMMENT_DATA_UPDATE_UI);
                            } else {
                                Message msg = mHandler.obtainMessage(MyHandler.EVENT_ON_REFRESH_COMMENT_DATA_UPDATE_UI, mCommentListEntity);
                                mHandler.sendMessage(msg);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The load error handler shows the retry button and steps currCommentPage back
                    // one page.
                    mHandler.sendEmptyMessage(MyHandler.EVENT_ON_COMMENT_LOAD_ERROR);
                    ToastManger.showShort(getApplicationContext(), "获取数据失败");
                }
            });
            Map<String, String> map = new HashMap<>();
            map.put("Authorization", "bearer " + AccountManager.getToken());
            commentListRequest.setHeaders(map);
            mRequestQueueManager.push(commentListRequest, post_comment_reuqest);
        } else {
            ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
            // requestCommentFinish gates the offline error event; while it is false, the retry
            // button is shown.
            if (!requestCommentFinish) mHandler.sendEmptyMessage(MyHandler.EVENT_ON_COMMENT_LOAD_ERROR);
        }
    }

    /**
     * Binds every view, fills the header from the passed entity when there is one, and builds the
     * paging callbacks. The comment list has its animations removed, which keeps
     * notifyItemInserted from animating each page.
     */
    private void init(PostsEntity eneity) {
        root = (CoordinatorLayout) findViewById(R.id.root_layout);
        TabBarManager.showBackBtnAndMenuBtn(this, 1);
        title_tv = (EmojiIconTextview) findViewById(R.id.detail_forum_title_tv);
        author_tv = (TextView) findViewById(R.id.detail_forum_author_tv);
        publish_time_tv = (TextView) findViewById(R.id.detail_forum_publish_time_tv);
        read_count_tv = (TextView) findViewById(R.id.detail_forum_read_count_tv);
        comment_count_tv = (TextView) findViewById(R.id.detail_forum_comment_count_tv);
        write_comment = (TextView) findViewById(R.id.detail_forum_write_comment_tv);
        like_count_tv = (TextView) findViewById(R.id.detail_forum_like_count_tv);
        detail_forum_comment_count_tv = (TextView) findViewById(R.id._detail_forum_comment_count_tv);
        webview = (WebView) findViewById(R.id.webview);
        mScrollView = (MyScrollView) findViewById(R.id.scroll);
        comment_recyclerview = (RecyclerView) findViewById(R.id.case_analysis_comment_recyclerview);
        // The list gets a FullyLinearLayoutManager, vertical and not reversed, with smooth
        // scrollbars enabled.
        manager = new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        comment_recyclerview.setAnimation(null);
        comment_recyclerview.setItemAnimator(null);
        comment_recyclerview.setLayoutManager(manager);
        mProgressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);
        comment_et = (DeletableEditText) findViewById(R.id.text_edit_et);
        send_comment_btn = (Button) findViewById(R.id.send_message_btn);
        header_title_tv = ((TextView) findViewById(R.id.header_title));
        operator_iv = (ImageView) findViewById(R.id.header_operator_iv);
        operator_iv.setVisibility(View.VISIBLE);
        operator_iv.setImageResource(R.drawable.title_more_selector);
        operator_iv.setOnClickListener(this);
        bottom_operator_layout = ((LinearLayout) findViewById(R.id.bottom_info_layout));
        edit_layout = ((LinearLayout) findViewById(R.id.bottom_input_layout));
        emoji_iv = (ImageView) findViewById(R.id.emoji_iv);
        emoji_parent_ll = (LinearLayout) findViewById(R.id.emoji_parent_ll);
        load_commnet_again_btn = (Button) findViewById(R.id.load_commnet_again_btn);

        if (eneity != null) {
            if (eneity.getPost() != null) {
                if (!TextUtils.isEmpty(eneity.getPost().getTitle())) {
                    title_tv.setText(eneity.getPost().getTitle());
                }
                if (!TextUtils.isEmpty(eneity.getPost().getPostTime()))
                    publish_time_tv.setText(Utils.changeName(eneity.getPost().getPostTime()));
            }
            if (eneity.getAuthor() != null) {
                if (!TextUtils.isEmpty(eneity.getAuthor().getName()))
                    author_tv.setText(Utils.showName(eneity.getAuthor().getName()));
            }
            // A reply count of 0 shows the no-comments text instead of "all comments (0)", and
            // mCommentSize keeps its default 0.
            if (eneity.getStatistic() != null) {
                read_count_tv.setText(String.valueOf(eneity.getStatistic().getView()));
                if (eneity.getStatistic().getReply() != 0) {
                    mCommentSize = eneity.getStatistic().getReply();
                    comment_count_tv.setText(String.valueOf(mCommentSize));
                    detail_forum_comment_count_tv.setText(String.format("全部评论(%d)", mCommentSize));
                } else {
                    comment_count_tv.setText("0");
                    detail_forum_comment_count_tv.setText("暂没评论");
                }
                like_count_tv.setText(String.valueOf(eneity.getStatistic().getAgree()));
            }
        }
        // Paging callback. Only onLoadMore and hasLoadedAllItems do work here; onRefresh is empty
        // and isLoading always reports false.
        mCallback = new PullCallback() {
            @Override
            public void onRefresh() {

            }

            @Override
            public boolean isLoading() {
                return false;
            }

            // Example: with page 1 loaded, startInsertIdx becomes 20 and page 2 is requested.
            // After a successful send, currCommentPage is 0, so startInsertIdx is 0 and page 1 is
            // reloaded in full. isGetAllComments is set on every call, even when nothing is
            // requested.
            @Override //上拉加载更多
            public void onLoadMore() {
                //指定开始插入位置
                startInsertIdx = currCommentPage * 20;
                currCommentPage++;
                isGetAllComments = true;
                if (!hasLoadAllCommnets)
                    requestComment(entityId, currCommentPage);
            }

            @Override
            public boolean hasLoadedAllItems() {
                return hasLoadAllCommnets;
            }
        };

        // Only loadMore acts. The scroll view's own flags block a second request while one is in
        // flight or after the last page; the flag is cleared in
        // EVENT_ON_REFRESH_COMMENT_DATA_UPDATE_UI.
        mLoadMoreListener = new MyScrollView.OnScrollChangedCallback() {
            @Override
            public void onScroll(int l, int t) {
            }

            @Override
            public void onScrollOverWebView() {
            }

            @Override
            public void loadMore() {
                if (!mScrollView.isHasLoadAll() && !mScrollView.isLoadingMore()) {
                    mScrollView.setIsLoadingMore(true);
                    mCallback.onLoadMore();
                }
            }
        };

        // init already looked this view up, so the lookup here runs only if that lookup returned
        // null.
        if (mScrollView == null)
            mScrollView = (MyScrollView) findViewById(R.id.scroll);
        // Hands the load-more callback to the scroll view, which calls loadMore.
        mScrollView.initInside(false, mLoadMoreListener);

    }

    /**
     * Refreshes the native header from the fetched detail. The title is replaced only when no
     * PostsEntity was passed, so a passed title is kept. A reply count of 0 or less shows the
     * no-comments text, and the like icon and colour follow getIsAgree.
     */
    private void updateData(ForumDetailInfo entity) {
        if (mGroudId != -1) entity.setTabId(mGroudId);
        if (!TextUtils.isEmpty(entity.getTitle()) && postEntity == null) {
            title_tv.setText(entity.getTitle());
        }
        if (!TextUtils.isEmpty(entity.getPostTime())) {
            publish_time_tv.setText(Utils.changeTime(entity.getPostTime()));
        }
        if (entity.getAuthor() != null) {
            if (!TextUtils.isEmpty(entity.getAuthor().getName()))
                author_tv.setText(Utils.showName(entity.getAuthor().getName()));
        }
        if (entity.getStatistic() != null) {
            mCommentSize = entity.getStatistic().getReply();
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
        //设置按钮
        if (entity.getIsAgree()) {
            Utils.setCompoundDrawables(like_count_tv, R.drawable.text_tab_zambia_sel, getResources());
            like_count_tv.setTextColor(getResources().getColor(R.color.tab_indicator_color));
        } else {
            Utils.setCompoundDrawables(like_count_tv, R.drawable.text_tab_zambia_nor, getResources());
            like_count_tv.setTextColor(getResources().getColor(R.color.recycler_item_subtitle_color));
        }
        if (mGroudId != -1) entity.setTabId(mGroudId);
    }

    /**
     * Returns the detail to the caller as "data" with RESULT_OK. "del" is added only after a
     * successful delete. If the detail never loaded, no result is set.
     */
    @Override
    public void finish() {
        if (detailEntity != null) {
            Intent resultData = new Intent();
            if (isDel) resultData.putExtra("del", isDel);
            resultData.putExtra("data", detailEntity);
            setResult(RESULT_OK, resultData);
        }
        super.finish();
    }

    /**
     * Back closes one layer at a time: the comment input bar first, then the load dialog, then the
     * menu popup, and only then the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closing the input restores the bottom action bar, clears the draft, resets the emoji
            // button icon and hides the emoji panel.
            if (edit_layout.getVisibility() == View.VISIBLE) {
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                bottom_operator_layout.setVisibility(View.VISIBLE);
                comment_et.getText().clear();
                emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                mInputStatus = 16;
                edit_layout.setVisibility(View.GONE);
                emoji_parent_ll.setVisibility(View.GONE);
                mInputStatus = 16;
            } else if (mLoadDialog != null && mLoadDialog.isShowing()) {
                mLoadDialog.dismiss();
            } else if (menuPop != null && menuPop.isShowing()) {
                menuPop.dismiss();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Wires input behaviour. The emoji button swaps between keyboard and emoji panel. Layout
     * listeners hide the panel when the keyboard opens and record the keyboard height. A touch on
     * the root closes the input bar and resets to new-comment mode.
     */
    private void addListener() {
        comment_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                mInputStatus = 16;
            }
        });
        // Back while the field has focus clears the draft and hides the keyboard. The input bar is
        // swapped for the action bar only when the action bar is already visible.
        comment_et.setOnKeyBackListener(new DeletableEditText.OnKeyBackListener() {
            @Override
            public void onKeyBackPress() {
                if (comment_et.isFocused()) {
                    if (bottom_operator_layout.getVisibility() == View.VISIBLE) {
                        edit_layout.setVisibility(View.GONE);
                        bottom_operator_layout.setVisibility(View.VISIBLE);
                    }
                    comment_et.getText().clear();
                    imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
                }
            }
        });
        emoji_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel takes the keyboard's place. It is sized to the last measured keyboard
                // height so the layout does not jump; before any measurement it keeps its layout
                // height.
                if (emoji_parent_ll.getVisibility() != View.VISIBLE) {
                    // 收起键盘，显示表情面板
                    imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
                    emoji_iv.setImageResource(R.drawable.txl_keyboard_selector);
                    emoji_parent_ll.setVisibility(View.VISIBLE);
                    if (mKeyBoardHeight != 0)
                        emoji_parent_ll.getLayoutParams().height = mKeyBoardHeight;
                } else {
                    imm.showSoftInput(comment_et, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 键盘弹出时收起表情面板
                if (bottom < oldBottom) {
                    emoji_parent_ll.setVisibility(View.GONE);
                    emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                    mInputStatus = 16;
                }
            }
        });
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keyboard height is the root height minus the visible frame height. Example: root
                // 1920 px, visible frame 0 to 1100, giving 820, which is stored. Differences of
                // 200 or less are ignored as not being a keyboard.
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                if (heightDifference > 200 && mKeyBoardHeight != heightDifference)
                    mKeyBoardHeight = heightDifference;
            }
        });
        author_tv.setOnClickListener(this);
        write_comment.setOnClickListener(this);
        comment_count_tv.setOnClickListener(this);
        send_comment_btn.setOnClickListener(this);
        like_count_tv.setOnClickListener(this);
        load_commnet_again_btn.setOnClickListener(this);
        comment_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // btnEnable tracks whether the field holds any text.
                btnEnable = !TextUtils.isEmpty(s);
            }
        });
        // While the input bar is open (action bar gone), a touch anywhere on the root closes it,
        // clears the draft, hides keyboard and emoji panel, and returns to new-comment mode.
        // Returning false lets the touch continue to other handlers.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Soft input mode switches to hidden with pan on every root touch, whether or not
                // the input bar was open.
                mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if (bottom_operator_layout.getVisibility() == View.GONE) {
                    comment_et.getText().clear();
                    edit_layout.setVisibility(View.GONE);
                    if (imm.isActive())
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    bottom_operator_layout.setVisibility(View.VISIBLE);
                    mInputStatus = 16;
                    emoji_parent_ll.setVisibility(View.GONE);
                    emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                    send_comment_status = send_new_comment_status;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_forum_author_tv:
                // Opens the author's profile: FriendInfoActivity with the author id and a type
                // from Utils, or MyInfoActivity when the author is the current account.
                if (NetworkManager.isConnnected(this) && detailEntity != null) {
                    String ownerId = String.valueOf(detailEntity.getAuthor().getId());
                    if (!String.valueOf(DbManager.getInstance().getAccount().getId()).equals(ownerId)) {
                        int type = Utils.GetExpertListFriendId(Long.valueOf(ownerId));
                        Intent intent = new Intent(this, FriendInfoActivity.class);
                        intent.putExtra("friendsId", ownerId);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, MyInfoActivity.class));
                    }
                }
                break;
            // Toggles the menu popup. A new popup is built on each open with the current favourite
            // state, and author-only options are enabled when the current user wrote the post.
            case R.id.header_operator_iv:
                if (detailEntity != null) {
                    if (menuPop != null && menuPop.isShowing()) {
                        menuPop.dismiss();
                        menuPop = null;
                    } else {
                        menuPop = new MoreFunctionPopWindow(this, 300, WindowManager.LayoutParams.WRAP_CONTENT, detailEntity.getIsFav());
                        String ownerId = String.valueOf(detailEntity.getAuthor().getId());
                        String userId = String.valueOf(DbManager.getInstance().getAccount().getId());
                        menuPop.setAuthorSee(userId.equals(ownerId));
                        menuPop.setCalback(this);
                        menuPop.showAsDropDown(operator_iv, 100, 10);
                    }
                }
                break;
            case R.id.send_message_btn:
                postReplyComment(comment_et.getText().toString());
                break;
            case R.id.detail_forum_write_comment_tv:
                // Opens a new top-level comment: the input bar replaces the action bar, the hint
                // is reset, the field takes focus and the keyboard is toggled on.
                if (bottom_operator_layout.getVisibility() == View.VISIBLE) {
                    edit_layout.setVisibility(View.VISIBLE);
                    bottom_operator_layout.setVisibility(View.GONE);
                }
                send_comment_status = send_new_comment_status;
                comment_et.setHint("说点什么");
                comment_et.requestFocus();
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            // Shown by EVENT_ON_COMMENT_LOAD_ERROR. Example: page 2 fails, currCommentPage steps
            // back to 1, and onLoadMore here asks for page 2 again with startInsertIdx 20.
            case R.id.load_commnet_again_btn:
                // A failed first page is requested again. A failed later page is retried through
                // onLoadMore, which asks for the page after currCommentPage.
                if (commentAdapter == null) {
                    requestComment(entityId, currCommentPage);
                } else {
                    mCallback.onLoadMore();
                }
                break;
            case R.id.detail_forum_like_count_tv:
                // Like requests are refused for the user's own post and when offline; otherwise
                // ifPostDianZan picks like or cancel-like from the current state.
                if (detailEntity != null) {
                    String ownerId = String.valueOf(detailEntity.getAuthor().getId());
                    if (!String.valueOf(DbManager.getInstance().getAccount().getId()).equals(ownerId)) {
                        if (NetworkManager.isConnnected(this)) {
                            ifPostDianZan();
                        } else {
                            ToastManger.showToast(this, R.string.network_connection_error, true);
                        }
                    } else {
                        ToastManger.showLong(this, "不能对自己的帖子点赞!");
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Hides the keyboard whenever the screen pauses. imm is fetched again if it is null.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
    }

    /**
     * Cancels every tagged request and tells other screens about the post through a local
     * broadcast. "del_post" is sent after a delete, "post_case_changed" otherwise, both carrying
     * detailEntity. Then it releases emoji data, the WebView and the list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueueManager != null) {
            // Each tag is popped so late responses do not post into the handler for a finished
            // screen.
            mRequestQueueManager.pop(post_detail_request);
            mRequestQueueManager.pop(post_comment_reuqest);
            mRequestQueueManager.pop(post_send_comment_request);
            mRequestQueueManager.pop(post_send_collection_request);
            mRequestQueueManager.pop(post_send_cancel_collection_request);
            mRequestQueueManager.pop(post_send_like_request);
            mRequestQueueManager.pop(post_send_like_for_comment_request);

        }
        if (detailEntity != null) {
            Intent localIntent;
            if (isDel) {
                localIntent = new Intent("del_post");
            } else {
                localIntent = new Intent("post_case_changed");
            }
            localIntent.putExtra("data_changed", detailEntity);
            mLocalBroad.sendBroadcast(localIntent);
        }
        emojiCallback = null;
        if (emojiResList != null)
            emojiResList.clear();
        if (mEmojiHelper != null)
            mEmojiHelper.destroy();
        Utils.recycleMemory(root);
        if (webview != null) {
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
        if (comment_recyclerview != null) {
            comment_recyclerview.removeAllViews();
            comment_recyclerview = null;
        }
        System.gc();
    }

    @Override
    public void onEdit() {

    }

    /**
     * Toggles the menu popup as the header button does, but with author options off, and then
     * builds the share content. Ad entries ask MainPostRequest for the content, passing mHandler.
     * Other entries parse the passed post's summary JSON, but only when the post is also in the
     * local database.
     */
    @Override
    public void onShared() {
        //分享内容
        if (menuPop != null && menuPop.isShowing()) {
            menuPop.dismiss();
            menuPop = null;
        } else {
            menuPop = new MoreFunctionPopWindow(this, 300, WindowManager.LayoutParams.WRAP_CONTENT, detailEntity.getIsFav());
            menuPop.setAuthorSee(false);
            menuPop.setCalback(this);
            menuPop.showAsDropDown(operator_iv, 100, 10);
        }

        shareTools = new UmengShareManager(this);
        if (fromAd) {
            //广告点进来的分享
            PostRequest.getADContent(entityId, mHandler);
        } else {
            //从非广告内容进入的分享
            if (postEntity != null) {
                Post post = DbManager.getInstance().getPost(entityId);
                if (post != null) {
                    //分享解析
                    JSONArray array = null;
                    try {
                        // The summary is a JSON array of parts. Every Type "1" part overwrites
                        // content, and Type "2" parts with Order "1" or "2" overwrite
                        // ContractionsUrl, so the last match wins. A parse failure leaves both
                        // fields at their previous values.
                        array = new JSONArray(postEntity.getPost().getSummary());
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.opt(i);
                                String Content = obj.optString("Content");
                                String Type = obj.optString("Type");
                                String Order = obj.optString("Order");
                                if (Type.equals("1")) {
                                    content = Content;
                                } else if (Type.equals("2") && Order.equals("1") || Type.equals("2") && Order.equals("2")) {
                                    ContractionsUrl = Content;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Shares the title, extracted text, a share link built from ShareADDRESS plus the
                // post id, and the extracted URL.
                shareTools.setContent(this, entityId, postEntity == null ? detailEntity.getTitle() : postEntity.getPost().getTitle(), content, AppConfig.ShareADDRESS + entityId, ContractionsUrl);
                shareTools.handleShare();
            }
        }
    }

    /**
     * Offline shows a toast. Users cannot collect their own post; the popup is dismissed in that
     * case. Otherwise ifCollection adds or removes the favourite based on getIsFav.
     */
    @Override
    public void onCollection() {
        if (NetworkManager.isConnnected(this)) {
            if (detailEntity != null) {
                long authorid = detailEntity.getAuthor().getId(); //当前帖子作者ID
                long currUserId = DbManager.getInstance().getAccount().getId(); //当前用户ID
                if (currUserId != authorid) {
                    ifCollection(detailEntity.getIsFav());
                } else {
                    ToastManger.showToast(this, "不能对自己的帖子收藏!", true);
                    if (menuPop != null)
                        menuPop.dismiss();
                }
            }
        } else {
            ToastManger.showToast(getApplicationContext(), R.string.network_connection_error, true);
        }
    }

    /**
     * Sends DELETE for this post with the bearer token. A non-null body sets isDel and posts
     * EVENT_ON_DEL_POST_SUCCESS, whose handler finishes the screen, so finish and onDestroy both
     * report the delete. Errors post EVENT_ON_DEL_POST_ERROR.
     */
    @Override
    public void onDel() {
        if (NetworkManager.isConnnected(this)) {
            String url = String.format("%s/api/Post/%d", AppConfig.ADDRESS, entityId);
            // The dialog and request queue are created here if missing, so this path does not
            // depend on onCreate having set them.
            if (mLoadDialog == null) {
                mLoadDialog = new LoadDialog().LoadProgressDialog(this);
            }
            if (!mLoadDialog.isShowing()) {
                mLoadDialog.show();
            }
            StringRequest delPostRequest = new StringRequest(Request.Method.DELETE, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response != null) {
                                isDel = true;
                                mHandler.sendEmptyMessage(MyHandler.EVENT_ON_DEL_POST_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(MyHandler.EVENT_ON_DEL_POST_ERROR);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mHandler.sendEmptyMessage(MyHandler.EVENT_ON_DEL_POST_ERROR);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Authorization", "bearer " + AccountManager.getToken());
                    return map;
                }
            };
            if (mRequestQueueManager == null) {
                mRequestQueueManager = RequestQueueManager.getInstance();
            }
            // Pushed under the detail tag, so onDestroy cancels it along with the detail request.
            mRequestQueueManager.push(delPostRequest, post_detail_request);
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
     * Adds or removes the favourite with PostId as a form parameter and the bearer token. A
     * non-empty response counts as success; the handler then updates the local DB row, the
     * in-memory flag and the stored favourite state. These requests are pushed without a tag, so
     * onDestroy does not pop them.
     */
    private void ifCollection(boolean isCollect) {
        mLoadDialog.show();
        // isCollect is the current state, so false means add and true means remove.
        if (!isCollect) {
            StringRequest addFavoriteRequest = new StringRequest(Request.Method.POST, AppConfig.POST_FAVORITE_URI,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            if (!Utils.isEmpty(res)) {
                                mHandler.sendEmptyMessage(MyHandler.EVENT_ON_COLLECT);
                            } else {
                                mHandler.sendEmptyMessage(MyHandler.EVENT_ON_COLLECT_ERROR);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mHandler.sendEmptyMessage(MyHandler.EVENT_ON_COLLECT_ERROR);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("PostId", String.valueOf(entityId));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Authorization", "bearer " + AccountManager.getToken());
                    return map;
                }
            };
            mRequestQueueManager.push(addFavoriteRequest);
        } else {
            StringRequest removeFavoriteRequest = new StringRequest(Request.Method.POST, AppConfig.POST_CANCELFAVORITE_URI,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String res) {
                            if (!Utils.isEmpty(res)) {
                                mHandler.sendEmptyMessage(MyHandler.EVENT_ON_CANCEL_COLLECT);
                            } else {
                                mHandler.sendEmptyMessage(MyHandler.EVENT_ON_CANCEL_COLLECT_ERROR);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mHandler.sendEmptyMessage(MyHandler.EVENT_ON_CANCEL_COLLECT_ERROR);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("PostId", String.valueOf(entityId));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Authorization", "bearer " + AccountManager.getToken());
                    return map;
                }
            };
            mRequestQueueManager.push(removeFavoriteRequest);
        }

    }

    /**
     * Pushes mCommentListEntity into the list. The first call builds the adapter 32 ms later on
     * the main looper. Later calls either redraw everything or announce only the new rows.
     */
    private void setRecyclerViewData() {
        if (mProgressBar.getVisibility() == View.VISIBLE) mProgressBar.setVisibility(View.GONE);
        if (commentAdapter == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    commentAdapter = new DiscussAdapter(CaseAnalysisActivity.this, entityId, com.telratra.salon.ui.activity.home.CaseAnalysisActivity.class.getSimpleName(), setAdapterCallback());
                    commentAdapter.setData(mCommentListEntity);
                    comment_recyclerview.setAdapter(commentAdapter);
                }
            }, 32);
        } else {
            commentAdapter.setData(mCommentListEntity);
            // A reload from page 1 redraws the whole list.
            if (startInsertIdx == 0) {
                commentAdapter.notifyDataSetChanged();
                return;
            }
            // Example: 20 comments held, page 2 brings 15 more, list size 35, startInsertIdx 20,
            // so insertSize is 15 and positions 20 to 34 are announced.
            int insertSize = mCommentListEntity.getComments().size() - startInsertIdx;
            for (int i = 0; i < insertSize; i++) {
                commentAdapter.notifyItemInserted(startInsertIdx + i);
            }
        }
    }

    /**
     * Builds the adapter's callback. Taps open the reply dialog with a "reply to name:" hint and
     * set replyId, parentPosition and reply mode before showing it. A long press on a main comment
     * marks it for removal.
     */
    final DiscussAdapter.OnItemCallback setAdapterCallback() {
        adapterItemCallback = new DiscussAdapter.OnItemCallback() {
            @Override
            public void onItemClickListener(int pos, int parentPos) {
                // Tapping a reply inside a comment replies to that reply's author, using its
                // ReplyId and the owning comment's index.
                mReplyCommentDialog.setHintContent("回复" + mCommentListEntity.getComments().get(parentPos).getReplies().get(pos).getUserName() + ":");
                replyId = mCommentListEntity.getComments().get(parentPos).getReplies().get(pos).getReplyId();
                parentPosition = parentPos;
                send_comment_status = reply_comment_status;
                mReplyCommentDialog.show();
            }

            @Override
            public void onMainLongClick(int mainPos) {
                // The row is recorded both here and in the adapter. EVENT_ON_DEL_COMMENT then
                // removes it from the view and clears delPosition.
                delPosition = mainPos;
                commentAdapter.setDelPostion(mainPos);
                mHandler.sendEmptyMessage(MyHandler.EVENT_ON_DEL_COMMENT);
            }

            @Override
            public void onReplyClickListener(int mainPos) {
                // Tapping a main comment replies to it with its own id; parentPosition -1 marks a
                // top-level target.
                mReplyCommentDialog.setHintContent("回复" + mCommentListEntity.getComments().get(mainPos).getUserName() + ":");
                replyId = mCommentListEntity.getComments().get(mainPos).getId();
                parentPosition = -1;
                send_comment_status = reply_comment_status;
                mReplyCommentDialog.show();
            }

            @Override
            public void onReplyLongClick(int mainPos, int childPos) {

            }

            @Override
            public void sendPostCommentLike(CommentsEntity tag, int position, TextView view) {
            }
        };
        return adapterItemCallback;
    }

    /**
     * Posts PostId with the bearer token to the given URL. Any response counts as success and
     * posts the success event; only a Volley error posts the failure event. The handler then flips
     * isAgree and adjusts the like count by one.
     */
    private void likeAndCancelLike(String url, final int success, final int failed) {
        // Like and cancel-like share this builder and differ only in URL and result events.
        StringRequest likeRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mHandler.sendEmptyMessage(success);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mHandler.sendEmptyMessage(failed);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("PostId", String.valueOf(entityId));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Authorization", "bearer " + AccountManager.getToken());
                return map;
            }
        };
        mRequestQueueManager.push(likeRequest, post_send_like_request);
    }

    /**
     * Sends a comment or reply as a JSON body. Empty text only shows a toast. On success the held
     * comments are cleared, the count goes up by one, and paging is reset so
     * EVENT_ON_REFRESH_COMMENT_DATA reloads from page 1. A rejected or failed send posts
     * EVENT_ON_ERROR_COMMENT_DATA.
     */
    private void postReplyComment(String commentContent) {
        if (Utils.isEmpty(commentContent)) {
            ToastManger.showShort(getApplicationContext(), "内容不能为空");
            return;
        } else {
            mLoadDialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("PostId", String.valueOf(entityId));
            if (send_comment_status == reply_comment_status && replyId != 0) {  //回复层内评论的人
                params.put("ReplyId", String.valueOf(replyId));
            }
            params.put("Comment", commentContent);
            GsonRequest<ReplyCommentEntity> sendRequest = new GsonRequest<>(Request.Method.POST, AppConfig.POST_NEW_COMMENT_URL, ReplyCommentEntity.class,
                    new JSONObject(params),
                    new Response.Listener<ReplyCommentEntity>() {
                        @Override
                        public void onResponse(ReplyCommentEntity sendResult) {
                            // Cleared on every response, success or not.
                            mCommentListEntity = null;
                            if (sendResult != null && sendResult.isSuccess()) {
                                mCommentSize++;
                                // The next onLoadMore reloads the comments from page 1.
                                currCommentPage = 0;
                                hasLoadAllCommnets = false;
                                mHandler.sendEmptyMessage(MyHandler.EVENT_ON_REFRESH_COMMENT_DATA);
                            } else {
                                mHandler.sendEmptyMessage(MyHandler.EVENT_ON_ERROR_COMMENT_DATA);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mHandler.sendEmptyMessage(MyHandler.EVENT_ON_ERROR_COMMENT_DATA);
                }
            });

            Map<String, String> map = new HashMap<String, String>();
            map.put("Authorization", "bearer " + AccountManager.getToken());
            sendRequest.setHeaders(map);
            mRequestQueueManager.push(sendRequest, post_send_comment_request);
        }
    }

    /**
     * Shows the load dialog first; the handler dismisses it after the result event. If
     * detailEntity is null, no request is made and the dialog stays until the next handler
     * message.
     */
    private void ifPostDianZan() {
        mLoadDialog.show();
        if (detailEntity != null) {
            if (detailEntity.getIsAgree()) {
                likeAndCancelLike(AppConfig.POST_CANCEL_LIKE_FORUM_URI, MyHandler.EVENT_ON_CANCEL_LIKE, MyHandler.EVENT_ON_FAILED_CANCEL_LIKE);
            } else {
                likeAndCancelLike(AppConfig.POST_LIKE_FORUM_URI, MyHandler.EVENT_ON_LIKE, MyHandler.EVENT_ON_FAILED_LIKE);
            }
        }
    }

    /**
     * 辅助Handler类
     */
    static class MyHandler extends Handler {
        /**
         * Each EVENT_ code tells handleMessage which case to run. They are only ever compared with
         * msg.what.
         */
        final static int EVENT_ON_REFRESH_COMMENT_DATA = 0x20;
        final static int EVENT_ON_ERROR_COMMENT_DATA = 0x21;
        final static int EVENT_ON_REFRESH_COMMENT_DATA_UPDATE_UI = 0x14;
        final static int EVENT_ON_COMMENT_LOAD_ERROR = 0x15;
        final static int EVENT_ON_REFRESH_UI_UPDATE = 0x8;
        final static int EVENT_ON_NETWORK_ERROR = 0x23;
        final static int EVENT_ON_RELOAD_DETAIL_PAGE = 0x24;
        private static final int EVENT_ON_LIKE = 0x16;
        private static final int EVENT_ON_FAILED_LIKE = 0x17;
        private static final int EVENT_ON_CANCEL_LIKE = 0x18;
        private static final int EVENT_ON_FAILED_CANCEL_LIKE = 0x19;
        final static int EVENT_ON_COLLECT = 0x10;
        final static int EVENT_ON_CANCEL_COLLECT = 0x12;
        final static int EVENT_ON_COLLECT_ERROR = 0x11;
        final static int EVENT_ON_CANCEL_COLLECT_ERROR = 0x13;
        final static int EVENT_ON_DEL_COMMENT = 0x45;
        final static int EVENT_ON_DEL_COMMENT_ERROR = 0x46;
        final static int EVENT_ON_ERROR = 0x9;
        final static int EVENT_ON_REFRESH_DETAIL = 0x22;
        final static int EVENT_ON_DEL_POST_SUCCESS = 0x47;
        final static int EVENT_ON_DEL_POST_ERROR = 0x48;
        private static final int EVENT_POST_EMOJI_SUCCESS = 0x40;
        private static final int EVENT_ON_PST_CONTENT = 0x31;
        /**
         * The activity is held weakly. Messages arriving after it has been collected are ignored.
         */
        WeakReference<CaseAnalysisActivity> act;

        MyHandler(CaseAnalysisActivity act) {
            super();
            this.act = new WeakReference<>(act);
        }

        /**
         * Runs every event on the main thread, then dismisses the load dialog if it is still
         * showing. That final dismiss covers cases that do not dismiss it themselves.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (act != null && act.get() != null) {
                final CaseAnalysisActivity activity = act.get();
                switch (msg.what) {
                    case EVENT_ON_DEL_POST_SUCCESS:                      //del post
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
                            activity.mLoadDialog.dismiss();
                        }
                        ToastManger.showShort(activity.getApplicationContext(), "删除帖子成功");
                        activity.finish();
                        break;
                    case EVENT_ON_DEL_POST_ERROR:
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
                            activity.mLoadDialog.dismiss();
                        }
                        ToastManger.showShort(activity.getApplicationContext(), "删除帖子失败，请稍后再试");
                        break;
                    case EVENT_ON_DEL_COMMENT_ERROR:
                        ToastManger.showShort(activity.getApplicationContext(), "删除评论失败，请稍后再试");
                        break;
                    // With delPosition set, that row is removed from the view. A message carrying
                    // an Integer instead refreshes that row. The counts are re-shown from
                    // mCommentSize, which this case leaves unchanged.
                    case EVENT_ON_DEL_COMMENT:
                        if (activity.delPosition != -1) {
                            activity.commentAdapter.notifyItemRemoved(activity.delPosition);
                            activity.delPosition = -1;
                        } else if (msg.obj != null && msg.obj instanceof Integer) {
                            activity.commentAdapter.notifyItemChanged((Integer) msg.obj);
                        }
                        activity.detail_forum_comment_count_tv.setText(String.format("全部评论(%d)", activity.mCommentSize));
                        activity.comment_count_tv.setText(String.valueOf(activity.mCommentSize));
                        ToastManger.showShort(activity.getApplicationContext(), "删除评论成功");
                        break;
                    // Parses the ad share content: only a Type "1" part with Order "1" sets
                    // content, unlike onShared, which takes any Type "1" part. A null result skips
                    // the share.
                    case EVENT_ON_PST_CONTENT:
                        String result = (String) msg.obj;
                        if (result != null) {
                            JSONArray array = null;
                            try {
                                array = new JSONArray(result);
                                if (array.length() != 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = (JSONObject) array.opt(i);
                                        String Content = obj.optString("Content");
                                        String Type = obj.optString("Type");
                                        String Order = obj.optString("Order");
                                        if (Type.equals("1") && Order.equals("1")) {
                                            activity.content = Content;
                                        } else if (Type.equals("2") && Order.equals("1") || Type.equals("2") && Order.equals("2")) {
                                            activity.ContractionsUrl = Content;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            activity.shareTools.setContent(activity, activity.entityId, activity.postEntity == null ? activity.detailEntity.getTitle() : activity.postEntity.getPost().getTitle(), activity.content, AppConfig.ShareADDRESS + activity.entityId, activity.ContractionsUrl);
                            activity.shareTools.handleShare();
                        }
                        break;
                    case EVENT_ON_FAILED_CANCEL_LIKE:
                        ToastManger.showToast(activity.getApplicationContext(), "取消点赞失败!", true);
                        break;
                    // Cancel-like decrements the stored agree count by one and switches the icon
                    // and colour back to the unselected state.
                    case EVENT_ON_CANCEL_LIKE:
                        activity.detailEntity.setIsAgree(false);
                        activity.detailEntity.getStatistic().setAgree(activity.detailEntity.getStatistic().getAgree() - 1);
                        activity.like_count_tv.setText(String.valueOf(activity.detailEntity.getStatistic().getAgree()));
                        Utils.setCompoundDrawables(activity.like_count_tv, R.drawable.text_tab_zambia_nor, activity.getResources());
                        activity.like_count_tv.setTextColor(activity.getResources().getColor(R.color.recycler_item_subtitle_color));

                        ToastManger.showToast(activity.getApplicationContext(), "取消点赞成功!", true);
                        break;
                    case EVENT_ON_FAILED_LIKE:
                        ToastManger.showToast(activity.getApplicationContext(), "点赞失败!", true);
                        break;
                    // Like increments the stored agree count by one and shows the selected icon
                    // and colour.
                    case EVENT_ON_LIKE:
                        activity.detailEntity.setIsAgree(true);
                        Utils.setCompoundDrawables(activity.like_count_tv, R.drawable.text_tab_zambia_sel, activity.getResources());
                        activity.detailEntity.getStatistic().setAgree(activity.detailEntity.getStatistic().getAgree() + 1);
                        activity.like_count_tv.setText(String.valueOf(activity.detailEntity.getStatistic().getAgree()));
                        activity.like_count_tv.setTextColor(activity.getResources().getColor(R.color.tab_indicator_color));
                        ToastManger.showToast(activity.getApplicationContext(), "点赞成功!", true);
                        break;
                    case EVENT_ON_CANCEL_COLLECT_ERROR:
                        ToastManger.showToast(activity.getApplicationContext(), "取消收藏失败!", true);
                        break;
                    // Keeps three copies of the favourite state in step: the local DB post row if
                    // it exists, detailEntity's flag, and the shared preference (-1 here, 1 on
                    // collect).
                    case EVENT_ON_CANCEL_COLLECT:
                        Post cancelPost = DbManager.getInstance().getPost(activity.entityId);
                        if (cancelPost != null) {
                            cancelPost.setIsCollected(false);
                            DbManager.getInstance().updatePost(cancelPost);
                        }
                        activity.detailEntity.setIsFav(false);
                        if (activity.menuPop != null)
                            activity.menuPop.dismiss();
                        SharedPreferenceManager.setFavoriteState(activity.getApplicationContext(), -1);
                        ToastManger.showToast(activity.getApplicationContext(), "取消收藏成功!", true);
                        break;
                    case EVENT_ON_COLLECT_ERROR:
                        ToastManger.showToast(activity.getApplicationContext(), "收藏失败!", true);
                        break;
                    case EVENT_ON_COLLECT:
                        Post post = DbManager.getInstance().getPost(activity.entityId);
                        if (post != null) {
                            post.setIsCollected(true);
                            DbManager.getInstance().updatePost(post);
                        }
                        activity.detailEntity.setIsFav(true);
                        if (activity.menuPop != null)
                            activity.menuPop.dismiss();
                        SharedPreferenceManager.setFavoriteState(activity.getApplicationContext(), 1);
                        ToastManger.showToast(activity.getApplicationContext(), "收藏成功!", true);
                        break;
                    case EVENT_ON_ERROR_COMMENT_DATA:
                        activity.mLoadDialog.dismiss();
                        ToastManger.showToast(activity.getApplicationContext(), "发送失败!", true);
                        break;
                    // Closes the input bar and clears the draft.
                    case EVENT_ON_REFRESH_COMMENT_DATA:

                        ToastManger.showToast(activity.getApplicationContext(), "评论成功!", true);
                        activity.bottom_operator_layout.setVisibility(View.VISIBLE);
                        activity.comment_et.getText().clear();
                        activity.edit_layout.setVisibility(View.GONE);
                        // After a successful send, the first comment builds the adapter directly.
                        // Later ones schedule onLoadMore 16 ms on, which reloads the comments
                        // from page 1.
                        boolean isFirstLoad = true;
                        if (activity.commentAdapter == null) {
                            activity.setRecyclerViewData();
                            activity.comment_et.invalidate();
                            activity.mScrollView.invalidate();
                            if (activity.mReplyCommentDialog != null)
                                activity.mReplyCommentDialog.setReplyHintContent("");
                        } else {
                            isFirstLoad = false;
                        }
                        if (!isFirstLoad)
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.mCallback.onLoadMore();
                                }
                            }, 16);
                        break;
                    // A comment page arrived. This case hides the retry button, pushes the data
                    // into the list and re-shows the counts from mCommentSize.
                    case EVENT_ON_REFRESH_COMMENT_DATA_UPDATE_UI:
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing())
                            activity.mLoadDialog.dismiss();
                        if (activity.load_commnet_again_btn.getVisibility() == View.VISIBLE)
                            activity.load_commnet_again_btn.setVisibility(View.GONE);
                        activity.setRecyclerViewData();
                        activity.comment_count_tv.setText(String.valueOf(activity.mCommentSize));
                        activity.detail_forum_comment_count_tv.setText(String.format("全部评论(%d)", activity.mCommentSize));
                        // The scroll view learns whether all pages are in and that this load
                        // finished, so loadMore can fire again.
                        activity.mScrollView.setIsHasLoadAll(activity.hasLoadAllCommnets);
                        activity.mScrollView.setIsLoadingMore(false);
                        break;
                    // Steps the page back so the retry asks for the failed page again. Example:
                    // page 3 fails, currCommentPage becomes 2, and onLoadMore then requests 3.
                    // Page 1 is never stepped below 1.
                    case EVENT_ON_COMMENT_LOAD_ERROR:
                        activity.load_commnet_again_btn.setVisibility(View.VISIBLE);
                        activity.currCommentPage = activity.currCommentPage == 1 ? 1 : activity.currCommentPage - 1;
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing())
                            activity.mLoadDialog.dismiss();
                        break;
                    case EVENT_ON_REFRESH_UI_UPDATE:
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing())
                            activity.mLoadDialog.dismiss();
                        activity.updateData(activity.detailEntity);
                        break;
                    // Delays the detail page reload by 2000 ms, then calls requestDetailData
                    // again.
                    case EVENT_ON_NETWORK_ERROR:
                        sendEmptyMessageDelayed(EVENT_ON_RELOAD_DETAIL_PAGE, 2000);
                        break;
                    case EVENT_ON_RELOAD_DETAIL_PAGE:
                        activity.requestDetailData();
                        break;
                    // Retries the detail fetch after 2000 ms, but only while no detail has arrived
                    // yet.
                    case EVENT_ON_ERROR:
                        if (activity.detailEntity == null) {
                            sendEmptyMessageDelayed(EVENT_ON_REFRESH_DETAIL, 2000);
                        }
                        break;
                    case EVENT_ON_REFRESH_DETAIL:
                        activity.refreshData();
                        break;
                    // Runs after the background emoji parse has filled emojiResList. It builds the
                    // click listener and the emoji panel helper on the main thread.
                    case EVENT_POST_EMOJI_SUCCESS:
                        activity.emojiCallback = new EmojiFragment.OnEmojiconClickedListener() {
                            @Override
                            public void onEmojiconClicked(EmojiIcon emojicon) {
                                // Inserts the emoji value's characters from index 2 to its end at
                                // the cursor.
                                int start = activity.comment_et.getSelectionStart();
                                activity.comment_et.getText().insert(start, emojicon.getValue(), 2, emojicon.getValue().length());
                            }

                            @Override
                            public void onEmojiconBackspaceClicked() {
                                // Backspace is sent as a DEL key-down event to the field, so it
                                // deletes just as the keyboard's delete key would.
                                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                                activity.comment_et.dispatchKeyEvent(event);
                            }
                        };
                        activity.mEmojiHelper = EmojiHelper.create(activity, activity.emoji_parent_ll, activity.emojiResList, activity.emojiCallback);
                        break;
                }
                if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
                    activity.mLoadDialog.dismiss();
                }

            }
        }
    }
}
