/*
 * Shows one forum post: a header with title, author and counts, a web view for the body, an
 * optional photo pager driven by a seek bar, a like counter, and a comment bar with an emoji
 * panel. onCreate reads the post from the intent, or only its id, and fills what it can at once.
 * It then requests the full detail from the server and starts loading the body page; most network
 * callbacks post a numbered message to MyHandler, which updates the views on the main thread.
 * detailEntity, filled by the detail response, is the shared state that menu, like, collect and
 * delete actions check before they run. The menu popup calls back into this activity for share,
 * collect and delete, and onDestroy broadcasts the final entity locally under an action chosen by
 * its state.
 */
package com.telratra.salon.ui.activity.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.telratra.salon.R;
import com.telratra.salon.common.ThirdSDK.umeng.UmengShareManager;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.emoji.EmojiFragment;
import com.telratra.salon.common.emoji.EmojiHelper;
import com.telratra.salon.common.emoji.EmojiIcon;
import com.telratra.salon.common.emoji.EmojiIconHandler;
import com.telratra.salon.common.entity.CommentsEntity;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.GsonRequest;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.dialog.CustomAlertDialog;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.gallery.PhotoGalleryActivity;
import com.telratra.salon.common.view.pop.MoreFunctionPopWindow;
import com.telratra.salon.common.view.pop.PopCallback;
import com.telratra.salon.common.view.stone_richeditor.DeletableEditText;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.activity.home.data.MainPostRequest;
import com.telratra.salon.ui.activity.home.data.WebViewJS;
import com.telratra.salon.ui.activity.personal.MyInfoActivity;
import com.telratra.salon.ui.adapter.DiscussAdapter;
import com.telratra.salon.ui.adapter.GuidePageAdapter;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;
import com.telratra.salon.ui.base.BaseApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPostsActivity extends BaseActivity implements View.OnClickListener, PopCallback {
    private final String TAG = DetailPostsActivity.class.getSimpleName();
    /**
     * Holds the comment-like callback built by setAdapterCallback; unlike the post actions, it
     * updates the tapped count view directly in its Volley listener instead of going through
     * MyHandler.
     */
    private DiscussAdapter.OnItemCallback adapterItemCallback;
    /**
     * Full post detail from the server, null until the first detail response arrives. The menu,
     * like, collect, delete and finish paths read it, and MyHandler changes its favourite flag,
     * agree flag and agree count after the matching requests succeed.
     */
    ForumDetailInfo detailEntity;
    /**
     * 帖子Id
     */
    int entityId;
    private TextView title_tv;
    private WebView webView;
    private TextView author_tv;
    private TextView publish_time_tv;
    private TextView read_count_tv;
    private TextView page_tv;
    /**
     * 点赞情况
     */
    private TextView like_count_tv;
    private LinearLayout bottom_operator_layout;
    private LinearLayout edit_layout;
    ImageView emoji_iv;
    DeletableEditText comment_et;
    private SeekBar mSeekbar;
    LinearLayout emoji_parent_ll;
    RequestQueueManager mRequestQueueManager;

    private TabBarManager tabBarManager;
    /**
     * 操作按钮
     */
    private ImageView operator_iv;
    // 有图片时，显示图片控件
    private LinearLayout course_ll;
    CustomAlertDialog giveUpDialog;
    Dialog mLoadDialog;
    /**
     * Absolute image URLs backing the pager, in page order; relative server paths get
     * AppConfig.ADDRESS prefixed before they are added. Cleared and set to null in onDestroy.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    /**
     * Zero-based index of the page on screen, kept in step by onPageSelected and by the previous
     * and next buttons, and passed to the gallery as its starting index.
     */
    int curPage;// 当前页
    private GuidePageAdapter pageAdapter;
    ViewPager mViewPager;
    /**
     * One ImageView per entry of photoList, in the same order; null until setViewPageAdapter first
     * runs, and emptied again in onDestroy.
     */
    private ArrayList<ImageView> pageViews = null;
    /**
     * Request code for the photo gallery; the gallery's result carries an "index" extra that
     * onActivityResult uses to move the pager.
     */
    private final int GET_READED_INDEX = 68;
    /**
     * Photo count set by setViewPageAdapter; it stays -1 until a pager adapter exists and bounds
     * every page-turn check.
     */
    private int pathSize = -1;

    MyHandler mHandler;
    EmojiHelper mEmojiHelper;

    /**
     * Toast texts for a successful or failed like, picked by setLikeTip from the post's MIME type;
     * the cancel toasts in MyHandler reuse them with a prefix.
     */
    private String like_tip_sucess;
    private String like_tip_fail;

    CommentHelper mCommentHelp;
    private MoreFunctionPopWindow menuPop = null;

    private WebViewJS js;
    /**
     * Queue tag for the detail fetch. The delete request is also pushed under this tag, so the pop
     * in onDestroy covers both.
     */
    final String post_detail_request = "com.telratra.salon.ui.activity.home." + TAG + ".request_detail_data";
    private final String post_send_collection_request = "com.telratra.salon.ui.activity.home." + TAG + ".collection";
    private final String post_send_cancel_collection_request = "com.telratra.salon.ui.activity.home." + TAG
            + ".cancel.collection";
    private final String post_send_like_request = "com.telratra.salon.ui.activity.home." + TAG + ".like";
    /**
     * Builds to the same string as post_send_like_request, since both end in ".like", so comment
     * likes and post likes share one queue tag.
     */
    final String post_send_like_for_comment_request = "com.telratra.salon.ui.activity.home." + TAG + ".like";
    private RelativeLayout delPostLayout;

    private LocalBroadcastManager mBroadcastManager;
    CoordinatorLayout root;

    /**
     * Largest soft keyboard height measured so far, in pixels, starting at 0; handed to the emoji
     * helper so the panel matches the keyboard.
     */
    int mKeyBoardHeight;

    // 输入状态：16 表情面板和软键盘均隐藏，17 软键盘弹出，18 表情面板弹出
    byte mInputStatus = 16;
    private String jpushTitle = "";
    /**
     * Time of the last accepted page turn. A previous or next tap less than 500 ms after it is
     * undone, and setViewPageAdapter and the gallery result reset it.
     */
    private long lastClickTime;
    Map<Integer, ArrayList<EmojiIcon>> emojiResList;
    private EmojiFragment.OnEmojiconClickedListener emojiCallback;
    /**
     * Tab id passed in the intent, -1 when absent; the detail response only takes it over when it
     * is not -1.
     */
    int tabId = -1;
    /**
     * Intent extra keys read in onCreate: the tab id, the parcelable post entity and the title
     * shown in the tab bar.
     */
    public static final String PASS_TAB_ID_FLAG = "id";
    public static final String PASS_FLAG = "entity";
    public static final String TITLE_PASS_FLAG = "title";
    private PostsEntity postEntity;
    private UMSocialService mController;
    private UmengShareManager shareTools;
    private ImageView pre_iv;
    private ImageView next_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_posts);
        tabBarManager = TabBarManager.create(this, 3, getIntent().getStringExtra(TITLE_PASS_FLAG));
        mController = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share");
        // A list screen passes the whole entity; other launchers pass only a "post_id" extra, and
        // entityId stays -1 when that is missing too. The like tip starts from the entity's
        // extension and is set again from the server's MIME type once detail arrives.
        postEntity = (PostsEntity) getIntent().getParcelableExtra(DetailPostsActivity.PASS_FLAG);
        tabId = getIntent().getIntExtra(PASS_TAB_ID_FLAG, -1);
        if (postEntity != null) {
            entityId = postEntity.getPost().getId();
            setLikeTip(postEntity.getPost().getExtension());
        } else {
            entityId = getIntent().getIntExtra("post_id", -1);
            setLikeTip(null);
        }

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        dm = new DisplayMetrics();
        // From API 17 the real metrics include the system bars, so widthPixels is the full screen
        // width; only widthPixels is read, by isShouldHideInput.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        mWindow = getWindow();
        // ADJUST_RESIZE makes the root layout shrink when the keyboard opens, which is what the
        // global layout listener in addListener measures to find the keyboard height; the keyboard
        // stays hidden on entry.
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mCommentHelp = CommentHelper.create(this, mRequestQueueManager, entityId, mLoadDialog);

        // The handler must exist before anything below posts to it. The loading dialog shown here
        // closes when the body page finishes or when any message passes through MyHandler, whose
        // handleMessage ends by dismissing it.
        mHandler = new MyHandler(this);
        mLoadDialog = new LoadDialog().LoadProgressDialog(this);
        mLoadDialog.show();

        mRequestQueueManager = RequestQueueManager.getInstance();
        init(postEntity);
        addListener();
        // Detail URL is GET_DETAIL_POSTS_URI plus the id query; with entityId 42 it ends in
        // "?Id=42", and with no id at all in "?Id=-1".
        refreshData(AppConfig.GET_DETAIL_POSTS_URI + "?Id=" + entityId);
        getEmoji();
    }


    /***
     * 获取互动表情
     */
    private void getEmoji() {
        // Builds the emoji map off the main thread, then posts 0x40 so MyHandler creates the emoji
        // helper on the main thread; until that message is handled the emoji button does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                emojiResList = EmojiIconHandler.getsEmojiMap();
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(0X40);
                }
            }
        }).start();
    }

    /***
     * 请求详情数据
     */

    private void requestDetailData() {
        // Online, this starts the body page load unless the activity is closing. Offline, it
        // toasts and posts 35 after 2 s; MyHandler turns 35 into 36 and 36 calls back here, so it
        // retries every 2 s until a connection exists or the activity finishes.
        if (NetworkManager.isConnnected(this)) {
            if (!isFinishing())
                initWebview(webView);
        } else {
            ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
            mHandler.sendEmptyMessageDelayed(35, 2000);
        }
    }

    /***
     * 初始化内容页面
     */
    private void initWebview(@NonNull final WebView view) {
        // Overview mode with a wide viewport fits the server page to the screen width; JavaScript
        // must be on for the FS bridge below to be reachable.
        WebSettings webSettings = view.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        // 添加js交互接口类，并起别名 FS
        js = new WebViewJS(this);
        // Page scripts reach the WebViewJS object under the name "FS"; js is kept in a field so
        // onDestroy can call its onDestroy.
        view.addJavascriptInterface(js, "FS");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setSupportZoom(false);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadDialog != null && mLoadDialog.isShowing())
                    mLoadDialog.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error re-enters the same 2 s retry path as the offline case, through
                // messages 35 and 36 and back to requestDetailData.
                mHandler.sendEmptyMessageDelayed(35, 2000);
            }
        });
        // The load is posted to the handler 16 ms later instead of running inline. With entityId
        // 42 and user id 7 the URL is OTHER_ADDRESS followed by "/post/index?postid=42&userid=7".
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.loadUrl(String.format("%s/post/index?postid=%d&userid=%d",
                        AppConfig.OTHER_ADDRESS, entityId, AccountManager.getUserId()));
            }
        }, 16);
    }

    /***
     * 请求服务端数据
     *
     * @param url
     */
    private void refreshData(@NonNull final String url) {
        if (NetworkManager.isConnnected(this)) {
            GsonRequest<ForumDetailInfo> request = new GsonRequest<ForumDetailInfo>(Request.Method.GET, url,
                    ForumDetailInfo.class, null, new Response.Listener<ForumDetailInfo>() {
                @Override
                public void onResponse(ForumDetailInfo response) {
                    // A null body is ignored, which leaves detailEntity null, so the retry in
                    // message 9 never fires for it. Otherwise entityId takes the server's id and
                    // detailEntity is set before message 8, because MyHandler reads it there.
                    if (response != null) {
                        entityId = response.getId();
                        detailEntity = response;
                        // tabId comes from the intent and is -1 if absent, in which case the
                        // server's tab id is kept. It travels with the entity returned in finish()
                        // and in the change broadcast.
                        if (tabId != -1) detailEntity.setTabId(tabId);
                        if (mCommentHelp != null)
                            mCommentHelp.setDetailEntity(detailEntity);
                        mHandler.sendEmptyMessage(8);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A 401 sets the shared token-update flag; every failure, whatever its status,
                    // posts 9 after 2 s, and 9 schedules another fetch 10 s later while
                    // detailEntity is still null, roughly one try every 12 s.
                    if (error.networkResponse != null)
                        if (error.networkResponse.statusCode != 0) {
                            if (error.networkResponse.statusCode == 401)
                                SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                        }
                    mHandler.sendEmptyMessageDelayed(9, 2000);
                }
            });
            Map<String, String> headerMap = new HashMap<String, String>();
            // The bearer token is read once, when the request is built, not when Volley sends it.
            headerMap.put("Authorization", "bearer " + AccountManager.getToken());
            request.setHeaders(headerMap);
            mRequestQueueManager.push(request, post_detail_request);
        } else {
            // Offline, the same message 9 is posted, so the 10 s refetch cycle also covers a
            // screen opened without a network.
            ToastManger.showShort(this, R.string.network_connection_error);
            mHandler.sendEmptyMessageDelayed(9, 2000);
        }
    }

    /***
     * 设置 适配器点赞回调
     */
    private DiscussAdapter.OnItemCallback setAdapterCallback() {
        adapterItemCallback = new DiscussAdapter.OnItemCallback() {
            @Override
            public void sendPostCommentLike(final CommentsEntity entity, int position, final TextView view) {
                if (NetworkManager.isConnnected(DetailPostsActivity.this)) {
                    StringRequest request = new StringRequest(Request.Method.POST, AppConfig.POST_COMMENT_LIKE_URI,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // On success the top reply is marked agreed and its count goes
                                    // up by one locally, e.g. 4 becomes 5, without refetching; the
                                    // view is tagged with byte 68 and switched to the selected
                                    // colour and icon.
                                    entity.getTopReplies().setIsAgreed(true);
                                    entity.getTopReplies().setAgreeCount(entity.getTopReplies().getAgreeCount() + 1);
                                    int likeCount = entity.getTopReplies().getAgreeCount();
                                    view.setText(String.valueOf(likeCount));
                                    view.setTag((byte) 68);
                                    view.setTextColor(getResources().getColor(R.color.tab_indicator_color));
                                    Utils.setCompoundDrawables(view, R.drawable.list_zambia_sel, getResources());
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error.networkResponse != null)
                                if (error.networkResponse.statusCode != 0) {
                                    if (error.networkResponse.statusCode == 401)
                                        SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                                }
                            // A failed request only clears the view's tag; the count and icon keep
                            // their earlier state.
                            view.setTag(null);
                            error.printStackTrace();
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Authorization", "bearer " + AccountManager.getToken());
                            return headers;
                        }

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<String, String>();
                            // The like targets the comment's top reply id, not the post id.
                            params.put("Id", String.valueOf(entity.getTopReplies().getId()));
                            return params;
                        }
                    };
                    mRequestQueueManager.push(request, post_send_like_for_comment_request);
                } else {
                    ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
                }
            }
        };
        return adapterItemCallback;
    }

    /**
     * 初始化控件并填充列表传入的数据
     */
    private void init(PostsEntity entity) {
        root = (CoordinatorLayout) findViewById(R.id.root_layout);
        comment_et = (DeletableEditText) findViewById(R.id.text_edit_et);
        title_tv = (TextView) findViewById(R.id.detail_forum_title_tv);
        webView = (WebView) findViewById(R.id.detail_forum_subtitle_webview);
        author_tv = (TextView) findViewById(R.id.detail_forum_author_tv);
        publish_time_tv = (TextView) findViewById(R.id.detail_forum_publish_time_tv);
        read_count_tv = (TextView) findViewById(R.id.detail_forum_read_count_tv);
        page_tv = (TextView) findViewById(R.id.detail_seekbar_progress_tv);
        like_count_tv = (TextView) findViewById(R.id.detail_forum_like_count_tv);
        bottom_operator_layout = (LinearLayout) findViewById(R.id.bottom_info_layout);
        edit_layout = (LinearLayout) findViewById(R.id.bottom_input_layout);
        emoji_iv = (ImageView) findViewById(R.id.emoji_iv);
        mSeekbar = (SeekBar) findViewById(R.id.detail_seekbar);
        emoji_parent_ll = (LinearLayout) findViewById(R.id.emoji_parent_ll);
        course_ll = (LinearLayout) findViewById(R.id.detail_photo_layout);
        mViewPager = (ViewPager) findViewById(R.id.vp_viewpger);

        pre_iv = (ImageView) findViewById(R.id.detail_pre_photo_iv);
        next_iv = (ImageView) findViewById(R.id.detail_next_photo_iv);

        comment_et = (DeletableEditText) findViewById(R.id.text_edit_et);
        operator_iv = tabBarManager.getMoreFunctionIv();
        operator_iv.setImageResource(R.drawable.title_more_selector);
        operator_iv.setVisibility(View.VISIBLE);
        delPostLayout = (RelativeLayout) findViewById(R.id.post_deleted_layout);
        // With an intent entity the header is filled at once from list data and the body starts
        // loading through hidePortMainView; image paths from this entity are prefixed with ADDRESS
        // without the "http" check used in hidePortMainView.
        if (entity != null) {
            hidePortMainView(entity.getPost().getExtension(), null);
            if (entity.getPost() != null) {
                if (!Utils.isEmpty(entity.getPost().getTitle()))
                    title_tv.setText(entity.getPost().getTitle());
                if (!TextUtils.isEmpty(entity.getPost().getPostTime()))
                    publish_time_tv.setText(Utils.changeTime(entity.getPost().getPostTime()));

                if (entity.getPost().getImageUrls() != null && !entity.getPost().getImageUrls().isEmpty()) {
                    for (String path : entity.getPost().getImageUrls())
                        photoList.add(AppConfig.ADDRESS + path);
                    setViewPageAdapter(photoList);
                }

            }
            if (entity.getAuthor() != null && !TextUtils.isEmpty(entity.getAuthor().getName()))
                author_tv.setText(Utils.showName(entity.getAuthor().getName()));
            if (entity.getStatistic() != null) {
                read_count_tv.setText(String.valueOf(entity.getStatistic().getView()));
                like_count_tv.setText(String.valueOf(entity.getStatistic().getAgree()));
                // The reply count from the list entity goes to the comment helper for its count
                // tip.
                mCommentHelp.setCommentCountTip(entity.getStatistic().getReply());
            }

        } else {// jpush 进来走这
            // Without an entity only the push title, if any, is shown; the body and the remaining
            // header fields wait for the detail response to reach updateData.
            jpushTitle = getIntent().getStringExtra("jpushTitle");
            if (!Utils.isEmpty(jpushTitle))
                title_tv.setText(jpushTitle);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /***
     * 加载网页内容，图片类型时显示图片控件
     */
    private void hidePortMainView(String mineType, List<String> path) {
        // Every call starts a fresh body page load, including the one from updateData, so a screen
        // opened with an entity loads the page twice. The photo list is replaced only when the
        // type starts with "image" and a non-empty path list is given; "video" types change
        // nothing here.
        requestDetailData(); // 网页内容
        if (!Utils.isEmpty(mineType)) {
            if (mineType.startsWith("image")) {
                //type不为空 且是图片
                course_ll.setVisibility(View.VISIBLE);
                if (path != null && !path.isEmpty()) {
                    photoList.clear();
                    for (String temPath : path) {
                        if (!temPath.startsWith("http"))
                            temPath = AppConfig.ADDRESS + temPath;
                        photoList.add(temPath);
                    }
                    setViewPageAdapter(photoList);
                }
            } else if (mineType.startsWith("video")) {
            }
        }
    }

    boolean isDel = false;

    @Override
    public void finish() {
        // The caller gets RESULT_OK with the entity, and a "del" flag after a delete, only once
        // detail has loaded; otherwise no result is set before finishing.
        if (detailEntity != null) {
            Intent data = new Intent();
            if (isDel) data.putExtra("del", true);
            data.putExtra("data", detailEntity);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }


    /***
     * 设置课程列表图片adapter
     */
    private void setViewPageAdapter(final ArrayList<String> photos) {
        // Rebuilds the pager from scratch on each call, dropping old pages. With 3 photos the seek
        // bar max is 2 and the label reads "1/3" while curPage is 0.
        if (pageViews == null) {
            pageViews = new ArrayList<>();
        } else {
            pageViews.clear();
            mViewPager.removeAllViews();
        }
        pathSize = photos.size();
        mSeekbar.setMax(pathSize - 1);
        for (int i = 0; i < pathSize; i++) {
            ImageView imgview = new ImageView(this);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            imgview.setLayoutParams(rl);
            imgview.setScaleType(ImageView.ScaleType.FIT_XY);

            // Only the first photo is loaded here; the others are loaded when their page is
            // selected, in GuidePageChangeListener.
            if (i == 0) {
                Utils.dispCoursePhoto(photos.get(i), imgview, this);
            }
            // Each page opens the gallery at the current page with the whole list; the gallery's
            // answer comes back through onActivityResult with GET_READED_INDEX.
            imgview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.isConnnected(DetailPostsActivity.this)) {
                        Intent intent = new Intent(DetailPostsActivity.this, PhotoGalleryActivity.class);
                        intent.putExtra("index", curPage);
                        intent.putStringArrayListExtra("datas", photos);
                        intent.putExtra("title", "课程学习");
                        startActivityForResult(intent, GET_READED_INDEX);
                    } else {
                        ToastManger.showShort(getApplicationContext(), getResources().getString(R.string.network_connection_error));
                    }
                }
            });
            pageViews.add(imgview);
        }
        pageAdapter = new GuidePageAdapter(pageViews, true);
        if (mViewPager == null)
            mViewPager = (ViewPager) findViewById(R.id.vp_viewpger);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.addOnPageChangeListener(new GuidePageChangeListener());
        page_tv.setText(
                String.valueOf(curPage + 1) + "/" + String.valueOf(pathSize));
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * An empty type or one starting with "text/html" gets the like wording; any other type, such
     * as "image/jpeg", gets the recommend wording.
     */
    public void setLikeTip(String mineType) {
        if (Utils.isEmpty(mineType)) {
            like_tip_sucess = "点赞成功";
            like_tip_fail = "点赞失败";
        } else {
            if (mineType.startsWith("text/html")) {
                like_tip_sucess = "点赞成功";
                like_tip_fail = "点赞失败";
            } else {
                like_tip_sucess = "推荐成功";
                like_tip_fail = "推荐失败";
            }
        }
    }

    /***
     * 数据填充
     */
    private void updateData(@NonNull ForumDetailInfo detailEntity) {
        if (!isFinishing()) {
            if (detailEntity != null) {
                // The like tip is set before the views are filled, and hidePortMainView then
                // reloads the body and replaces the photos with the server's paths.
                setLikeTip(detailEntity.getMineType());
                title_tv.setText(detailEntity.getTitle());
                hidePortMainView(detailEntity.getMineType(), detailEntity.getPaths());
                if (!TextUtils.isEmpty(detailEntity.getPostTime()))
                    publish_time_tv.setText(Utils.changeTime(detailEntity.getPostTime()));
                if (detailEntity.getAuthor() != null && !TextUtils.isEmpty(detailEntity.getAuthor().getName()))
                    author_tv.setText(Utils.showName(detailEntity.getAuthor().getName()));
                if (detailEntity.getStatistic() != null) {
                    read_count_tv.setText(String.valueOf(detailEntity.getStatistic().getView()));
                    like_count_tv.setText(String.valueOf(detailEntity.getStatistic().getAgree()));
                }
                // The agree flag decides the icon and colour, so a post the user already liked
                // opens with the selected look and a tap later sends a cancel.
                if (detailEntity.getIsAgree()) {
                    Utils.setCompoundDrawables(like_count_tv, R.drawable.text_tab_zambia_sel, getResources());
                    like_count_tv.setTextColor(getResources().getColor(R.color.tab_indicator_color));
                } else {
                    Utils.setCompoundDrawables(like_count_tv, R.drawable.text_tab_zambia_nor, getResources());
                    like_count_tv.setTextColor(getResources().getColor(R.color.recycler_item_subtitle_color));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share sign-in results are forwarded to the matching SSO handler before the gallery
        // result is checked.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null)
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        // Without an "index" extra the pager stays on curPage; resetting lastClickTime makes the
        // next button tap wait the full 500 ms.
        if (RESULT_OK == resultCode && requestCode == GET_READED_INDEX && data != null) {
            int index = data.getIntExtra("index", curPage);
            mViewPager.setCurrentItem(index);
            lastClickTime = System.currentTimeMillis();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down can close the keyboard and emoji panel and reset the input state to
        // hidden; other actions go straight to the window and fall back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                initImm();
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (emoji_parent_ll.getVisibility() != View.GONE)
                    emoji_parent_ll.setVisibility(View.GONE);
                mInputStatus = 16;
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch is outside the kept
     * area. The first clause keeps every touch below the field's top edge within screen width.
     * Example: field top at y 1700 on a 1080-pixel-wide screen; a touch at (500, 1800) keeps
     * input, a touch at (500, 900) hides it.
     */
    private synchronized boolean isShouldHideInput(View v, MotionEvent event) {
        boolean flag = false;
        if (event != null && v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if ((event.getX() < dm.widthPixels && event.getY() > top)
                    || (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom))
                // 保留点击EditText的事件
                flag = false;
            else flag = true;
        }
        return flag;
    }

    /**
     * Fetches the input method manager lazily, so the keyboard calls below also work when imm has
     * not been set yet.
     */
    final void initImm() {
        if (imm == null)
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void addListener() {
        // Tapping the field hides an open emoji panel, pauses the main thread 200 ms, then asks
        // for the keyboard and records the keyboard-open state 17.
        comment_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                if (emoji_parent_ll.getVisibility() == View.VISIBLE) {
                    emoji_parent_ll.setVisibility(View.GONE);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                imm.showSoftInput(comment_et, InputMethodManager.SHOW_IMPLICIT);
                mInputStatus = 17;
            }
        });
        // Back pressed inside the field always hides the panel; the keyboard is hidden for states
        // 17 and 18, and only state 18 also resets the emoji icon.
        comment_et.setOnKeyBackListener(new DeletableEditText.OnKeyBackListener() {
            @Override
            public void onKeyBackPress() {
                emoji_parent_ll.setVisibility(View.GONE);
                if (mInputStatus == 17)
                    imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
                else if (mInputStatus == 18) {
                    imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
                    emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                }
            }
        });

        // The button toggles between keyboard and emoji panel. Each branch pauses the main thread
        // 400 ms, then posts the second half with a 64 ms delay, so the keyboard and the panel are
        // never asked to show in the same step.
        emoji_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mEmojiHelper != null) {
                    if (emoji_parent_ll.getVisibility() == View.VISIBLE) {
                        ImageView iv = (ImageView) v;
                        iv.setImageResource(R.drawable.txl_expression_selector);
                        emoji_parent_ll.setVisibility(View.GONE);
                        try {
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                comment_et.setFocusable(true);
                                comment_et.setFocusableInTouchMode(true);
                                comment_et.requestFocus();
                                initImm();
                                imm.showSoftInput(comment_et, InputMethodManager.SHOW_FORCED);// 会自动弹出软键盘
                                mInputStatus = 17;
                            }
                        }, 64);
                    } else {
                        initImm();
                        imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
                        ImageView iv = (ImageView) v;
                        iv.setImageResource(R.drawable.txl_expression_on_selector);
                        try {
                            Thread.sleep(400);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emoji_parent_ll.setVisibility(View.VISIBLE);
                                mInputStatus = 18;
                            }
                        }, 64);
                    }
                }
            }
        });
        // A panel left INVISIBLE by earlier code is turned GONE on the next layout change, after a
        // 100 ms pause on the main thread.
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                initImm();
                imm.isActive();
                if (emoji_parent_ll.getVisibility() == View.INVISIBLE) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    emoji_parent_ll.setVisibility(View.GONE);
                }
            }
        });

        // 获取软键盘高度，用于设置表情面板高度
        root.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Measures the keyboard from how much the resized root falls short of the
                    // whole window.
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // 获取当前界面可视部分
                        root.getWindowVisibleDisplayFrame(r);
                        // 获取屏幕的高度
                        int screenHeight = root.getRootView()
                                .getHeight();
                        int rootHeight = root.getHeight();
                        // 此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                        int keyboardHeight = screenHeight - (r.top + rootHeight);
                        // Example: root view 1920 high, visible frame top 72, root 1000 high, so
                        // the keyboard is 1920 - (72 + 1000) = 848, above the 350 threshold and
                        // recorded. The listener removes itself only after the emoji helper
                        // exists, so earlier layouts keep measuring.
                        if (keyboardHeight > mKeyBoardHeight && keyboardHeight > 350) {
                            mKeyBoardHeight = keyboardHeight;
                            if (mEmojiHelper != null) {
                                mEmojiHelper.setHeight(mKeyBoardHeight);
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                                    root.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                else
                                    //noinspection deprecation
                                    root.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
                });

        // These five views are handled in onClick by id; operator_iv comes from the tab bar and
        // matches header_operator_iv.
        author_tv.setOnClickListener(this);
        like_count_tv.setOnClickListener(this);
        pre_iv.setOnClickListener(this);
        next_iv.setOnClickListener(this);
        operator_iv.setOnClickListener(this);
        // Moving the seek bar turns the pager, which fires onPageSelected; the page-turn methods'
        // own setProgress calls also reach this listener.
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mViewPager.setCurrentItem(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /*****
     * 监听返回键隐藏表情面板
     ********/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes one layer at a time: the input bar first, then the loading dialog, then the
        // menu popup, and only then the activity. Other keys are not handled, and the method
        // returns false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (edit_layout.getVisibility() == View.VISIBLE) {
                bottom_operator_layout.setVisibility(View.VISIBLE);
                comment_et.getText().clear();
                emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                mInputStatus = 16;
                edit_layout.setVisibility(View.GONE);
                emoji_parent_ll.setVisibility(View.GONE);
                mInputStatus = 16;
            } else if (mLoadDialog != null && mLoadDialog.isShowing()) {
                mLoadDialog.dismiss();
            } else if (menuPop != null && menuPop.isShowing())
                menuPop.dismiss();
            else
                finish();
        }
        return false;
    }

    /***
     * 改变view间距
     *
     * @param view
     * @param current
     * @param total
     */
    private void dyncSettleMargin(TextView view, int current, int total) {
        // Places the page label under the seek bar position. Example: seek bar 600 wide, 5 photos,
        // page 2 gives step 120 and a left margin of 245; page 0 resets the margin to 0, and a
        // seek bar not yet laid out (width 0) leaves the margin as it was.
        if (current > 0 && current <= total) {
            int seekBarWidth = mSeekbar.getWidth();
            if (seekBarWidth == 0)
                return;
            int step = seekBarWidth / total;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.leftMargin = step * current + 5;
            view.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
            lp.leftMargin = 0;
            view.setLayoutParams(lp);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Needs a list entity, so screens opened by id alone ignore author taps. The author id
            // comes from detail when loaded; the user's own id opens their own info screen, any
            // other id the friend screen with a type looked up for that id.
            case R.id.detail_forum_author_tv:// 作者，个人信息界面
                if (NetworkManager.isConnnected(this) && postEntity != null) {
                    String authorId;
                    if (detailEntity != null)
                        authorId = String.valueOf(detailEntity.getAuthor().getId());
                    else authorId = String.valueOf(postEntity.getAuthor().getId());
                    String selfId = String.valueOf(DbManager.getInstance().getAccount().getId());
                    if (TextUtils.isEmpty(authorId) || selfId.equals(authorId))
                        startActivity(new Intent(this, MyInfoActivity.class));
                    else {
                        int type = Utils.GetExpertListFriendId(Long.valueOf(authorId));
                        Intent intent = new Intent(this, FriendInfoActivity.class);
                        intent.putExtra("friendsId", authorId);
                        intent.putExtra("type", type);
                        startActivity(intent);
                    }
                }
                break;
            // A second tap closes an open popup instead of opening another. The popup is 450 wide
            // and shows the author's options when the signed-in user wrote the post.
            case R.id.header_operator_iv:// 更多操作
                if (detailEntity != null) {
                    if (menuPop != null && menuPop.isShowing()) {
                        menuPop.dismiss();
                        menuPop = null;
                        break;
                    }
                    menuPop = new MoreFunctionPopWindow(this, 450, ViewPager.LayoutParams.WRAP_CONTENT, detailEntity.getIsFav());
                    String authorId = String.valueOf(detailEntity.getAuthor().getId());
                    String selfId = String.valueOf(DbManager.getInstance().getAccount().getId());
                    menuPop.setAuthorSee(selfId.equals(authorId));
                    menuPop.setCalback(this);
                    menuPop.showAsDropDown(operator_iv, 100, 10);
                }
                break;
            case R.id.detail_pre_photo_iv:// 图片预览
                turnToPrePhoto();
                break;
            case R.id.detail_next_photo_iv:// 图片预览
                turnToNextPhoto();
                break;
            // The author comes from detail when loaded, else from the list entity; with neither,
            // the tap does nothing. Liking one's own post only shows a toast.
            case R.id.detail_forum_like_count_tv:// 给发帖点赞
                if (NetworkManager.isConnnected(this)) {
                    String authorId;
                    if (detailEntity != null)
                        authorId = String.valueOf(detailEntity.getAuthor().getId());
                    else if (postEntity != null)
                        authorId = String.valueOf(postEntity.getAuthor().getId());
                    else break;
                    String selfId = String.valueOf(DbManager.getInstance().getAccount().getId());
                    if (TextUtils.isEmpty(authorId) || authorId.equals(selfId)) {
                        ToastManger.showShort(DetailPostsActivity.this, "不能推荐自己发表的帖子!");
                    } else
                        ifPostDianZan();
                } else
                    ToastManger.showToast(getApplicationContext(), R.string.network_connection_error, true);
                break;
            default:
                break;
        }
    }

    /***
     * 前一张图片
     */
    private synchronized void turnToPrePhoto() {
        // Steps back one page, rebuilding the pages first if photos exist but none are built.
        // Reaching page 0 is always shown; other pages only if 500 ms have passed. Example: on
        // page 3, a tap 300 ms after the last turn sets curPage to 2 and then back to 3, leaving
        // the pager unmoved.
        if (curPage > 0) {
            --curPage;
        }
        if (pathSize > 0 && (pageViews == null || pageViews.isEmpty())) {
            System.gc();
            setViewPageAdapter(photoList);
        }
        if (curPage < pathSize) {
            if (curPage == 0) {
                mViewPager.setCurrentItem(0);
                mSeekbar.setProgress(curPage);
                page_tv.setText(String.format("%d/%d", (curPage + 1), pathSize));
            } else {
                if (System.currentTimeMillis() - lastClickTime >= 500) {
                    mViewPager.setCurrentItem(curPage);
                    mSeekbar.setProgress(curPage);
                    page_tv.setText(String.format("%d/%d", (curPage + 1), pathSize));
                    lastClickTime = System.currentTimeMillis();
                } else curPage++;
            }
        }
    }

    /***
     * 下一张图片
     */

    private synchronized void turnToNextPhoto() {
        // Steps forward one page with the same rebuild and 500 ms rule as turnToPrePhoto. Example:
        // 5 photos on page 4, curPage becomes 5, which fails the bound, so it is set back to 4 and
        // the pager stays on the last page.
        if (curPage < pathSize) {
            curPage++;
        }
        if (pathSize > 0 && (pageViews == null || pageViews.isEmpty())) {
            System.gc();
            setViewPageAdapter(photoList);
        }
        if (curPage < pathSize) {
            if (System.currentTimeMillis() - lastClickTime >= 500) {
                mViewPager.setCurrentItem(curPage);
                mSeekbar.setProgress(curPage);
                page_tv.setText(String.format("%d/%d", (curPage + 1), pathSize));
                lastClickTime = System.currentTimeMillis();
            } else curPage--;
        } else curPage = pathSize - 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-level analytics start and stop around each visible period, paired with onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        // The keyboard is hidden when the screen leaves the foreground.
        initImm();
        imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Cancels tagged requests so their callbacks do not run after destruction; requests pushed
        // without a tag, such as collect and cancel-collect, are not covered.
        if (mRequestQueueManager != null) {
            mRequestQueueManager.pop(post_detail_request);
            mRequestQueueManager.pop(post_send_collection_request);
            mRequestQueueManager.pop(post_send_cancel_collection_request);
            mRequestQueueManager.pop(post_send_like_request);
            mRequestQueueManager.pop(post_send_like_for_comment_request);
        }
        if (mCommentHelp != null) {
            mCommentHelp.destroy();
            mCommentHelp = null;
        }
        // Broadcast only when detail loaded. A delete sends "del_post" and removes the local
        // database row; otherwise types starting with "image" or "video" send
        // "post_course_changed" and every other type, including an empty one, sends
        // "post_case_changed".
        if (detailEntity != null && mBroadcastManager != null) {
            Intent intent;
            if (isDel) {
                intent = new Intent("del_post");
                intent.putExtra("data_changed", detailEntity);
                DbManager.getInstance().delePost(detailEntity.getId());
            } else {
                if (Utils.isEmpty(detailEntity.getMineType())) {
                    intent = new Intent("post_case_changed");
                    intent.putExtra("data_changed", detailEntity);
                } else if (detailEntity.getMineType().startsWith("image") || detailEntity.getMineType().startsWith("video")) {
                    intent = new Intent("post_course_changed");
                    intent.putExtra("data_changed", detailEntity);
                } else {
                    intent = new Intent("post_case_changed");
                    intent.putExtra("data_changed", detailEntity);
                }
            }
            mBroadcastManager.sendBroadcast(intent);
        }
        if (js != null) {
            js.onDestroy();
        }
        // The web view loses its client and is destroyed so no page callback reaches a dead
        // activity; the field is nulled after.
        if (webView != null) {
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        if (menuPop != null) {
            menuPop.dismiss();
            menuPop.setCalback(null);
            menuPop = null;
        }
        if (tabBarManager != null) {
            tabBarManager.onDestroy();
            tabBarManager = null;
        }

        emojiCallback = null;
        if (emojiResList != null)
            emojiResList.clear();
        if (mEmojiHelper != null) {
            mEmojiHelper.destroy();
        }
        mBroadcastManager = null;
        Utils.recycleMemory(root);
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
        super.onDestroy();
    }


    /***
     * 删除帖子确认对话框
     *
     * @param context
     */

    private void GiveUpDisplayDialog(Context context, String msg, String negtive, String positive) {
        // The dialog is built once and reused, so later calls keep the text from the first call
        // and only show it again.
        if (giveUpDialog != null && giveUpDialog.isShowing()) {
            giveUpDialog.dismiss();
        }
        if (giveUpDialog == null) {
            giveUpDialog = new CustomAlertDialog(context, msg, negtive, positive);
            giveUpDialog.setCanceledOnTouchOutside(true);
            // The negative listener sends the delete, e.g. ADDRESS + "/api/Post/42" with HTTP
            // DELETE and the bearer header, showing the loading dialog while it runs; the positive
            // listener only closes the dialog.
            giveUpDialog.setOnNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkManager.isConnnected(DetailPostsActivity.this)) {
                        String url = String.format("%s/api/Post/%d", AppConfig.ADDRESS, entityId);
                        if (mLoadDialog == null)
                            mLoadDialog = new LoadDialog().LoadProgressDialog(DetailPostsActivity.this);
                        if (!mLoadDialog.isShowing()) mLoadDialog.show();
                        StringRequest request = new StringRequest(Request.Method.DELETE, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // isDel is set before message 71 finishes the activity, so
                                        // finish adds the "del" flag and onDestroy broadcasts
                                        // "del_post".
                                        isDel = true;
                                        mHandler.sendEmptyMessage(71);
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error.networkResponse != null)
                                    if (error.networkResponse.statusCode != 0) {
                                        if (error.networkResponse.statusCode == 401)
                                            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                                    }
                                if (mHandler != null)
                                    mHandler.sendEmptyMessage(72);
                            }
                        }) {
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put("Authorization", "bearer " + AccountManager.getToken());
                                return headers;
                            }
                        };
                        if (mRequestQueueManager == null)
                            mRequestQueueManager = RequestQueueManager.getInstance();
                        mRequestQueueManager.push(request, post_detail_request);
                    } else
                        ToastManger.showToast(getApplicationContext(), R.string.network_connection_error, true);
                }
            });

            giveUpDialog.setOnPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    giveUpDialog.dismiss();
                }
            });
        }
        if (giveUpDialog != null && !giveUpDialog.isShowing()) {
            giveUpDialog.show();
        }
    }

    @Override
    public void onShared() {
        // Opening share from the menu toggles the popup; when none exists, a 300-wide one without
        // the author's options is created. A new share manager is then built in every case.
        if (menuPop != null && menuPop.isShowing()) {
            menuPop.dismiss();
        } else {
            if (menuPop == null) {
                menuPop = new MoreFunctionPopWindow(this, 300, ViewPager.LayoutParams.WRAP_CONTENT, detailEntity.getIsFav());
                menuPop.setAuthorSee(false);
                menuPop.setCalback(this);
            }
            menuPop.showAsDropDown(operator_iv, 100, 10);
        }
        // A new share manager is created on each call, and GET_AD_CONTENT_SUCCESS uses the latest one.
        shareTools = new UmengShareManager(this);

        // With a list entity the summary is already here; otherwise MainPostRequest fetches it and
        // the result comes back as GET_AD_CONTENT_SUCCESS.
        if (postEntity != null)
            shared(postEntity.getPost().getSummary());
        else // 请求摘要数据
            new MainPostRequest().getADContent(entityId, mHandler);
    }

    private void shared(String summary) {
        String content = "";
        String title = "";
        String imagePath = "";
        // The summary is parsed only when the post exists in the local database; otherwise title
        // and link are shared with empty content and image.
        if (postEntity != null) {

            title = postEntity.getPost().getTitle();

            if (DbManager.getInstance().getPost(entityId) != null) {
                try {
                    JSONArray jsArr = new JSONArray(summary);
                    if (jsArr.length() != 0) {
                        // Each item of type "1" becomes the content, and each type "2" item with
                        // order "1" or "2" becomes the image, so the last match wins. Example:
                        // [{Type:1,Content:"a"},{Type:2,Order:2,Content:"b"}] gives content "a"
                        // and image "b".
                        for (int i = 0; i < jsArr.length(); i++) {
                            JSONObject jsObj = (JSONObject) jsArr.opt(i);
                            String contentTemp = jsObj.optString("Content");
                            String typeTemp = jsObj.optString("Type");
                            String orderTemp = jsObj.optString("Order");
                            if (typeTemp.equals("1")) {
                                content = contentTemp;
                            } else if (((typeTemp.equals("2")) && (orderTemp.equals("1")))
                                    || (typeTemp.equals("2")) && (orderTemp.equals("2"))) {
                                imagePath = contentTemp;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The share link is ShareADDRESS followed by the post id.
        shareTools.setContent(this, entityId, title, content,
                AppConfig.ShareADDRESS + entityId, imagePath);
        shareTools.handleShare();
    }

    @Override
    public void onCollection() {
        if (NetworkManager.isConnnected(this)) {
            if (detailEntity != null) {
                // Authors cannot collect their own posts; for others the request direction follows
                // the current favourite flag.
                long  authorId= detailEntity.getAuthor().getId();
                long  selfId= DbManager.getInstance().getAccount().getId();
                if (selfId!=authorId)
                    ifCollection(detailEntity.getIsFav());
                else{
                    ToastManger.showToast(DetailPostsActivity.this, "不能对自己的帖子收藏!", true);
                    if (menuPop != null)
                        menuPop.dismiss();
                }

            }
        } else
            ToastManger.showToast(getApplicationContext(),
                    getResources().getString(R.string.network_connection_error), true);
    }

    @Override
    public void onEdit() {

    }

    @Override
    public void onDel() {
        GiveUpDisplayDialog(DetailPostsActivity.this, "是否删除帖子", "取消", "确定");
    }

    @Override
    public void onPost() {
    }

    @Override
    public void onReport() {
    }

    /***
     * 收藏
     **/

    private void ifCollection(boolean isFav) {
        // Sends to the favourite or cancel-favourite endpoint with the post id; the answers come
        // back as messages 16/17 or 18/19. These requests are pushed without a tag.
        mLoadDialog.show();
        if (!isFav) {
            StringRequest collectionRequest = new StringRequest(Request.Method.POST,
                    AppConfig.POST_FAVORITE_URI,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            mHandler.sendEmptyMessage(16);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null)
                        if (error.networkResponse.statusCode != 0) {
                            if (error.networkResponse.statusCode == 401)
                                SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                        }
                    mHandler.sendEmptyMessage(17);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "bearer " + AccountManager.getToken());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Id", String.valueOf(entityId));
                    return params;
                }
            };
            mRequestQueueManager.push(collectionRequest);
        } else {
            StringRequest cancelCollectionRequest = new StringRequest(Request.Method.POST,
                    AppConfig.POST_CANCELFAVORITE_URI,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            mHandler.sendEmptyMessage(18);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null)
                        if (error.networkResponse.statusCode != 0) {
                            if (error.networkResponse.statusCode == 401)
                                SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                        }
                    mHandler.sendEmptyMessage(19);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "bearer " + AccountManager.getToken());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Id", String.valueOf(entityId));
                    return params;
                }
            };
            mRequestQueueManager.push(cancelCollectionRequest);
        }

    }

    /***
     * 赞
     * */

    private void ifPostDianZan() {
        // An agreed post sends a cancel, with messages 24 and 25; otherwise a like, with 22 and
        // 23. The loading dialog is shown first and closed by whichever message arrives.
        mLoadDialog.show();
        if (detailEntity != null)
            if (detailEntity.getIsAgree()) {
                likeOrCancelLike(AppConfig.POST_CANCEL_LIKE_FORUM_URI, 24, 25);
            } else {
                likeOrCancelLike(AppConfig.POST_LIKE_FORUM_URI, 22, 23);
            }
    }

    /***
     * 点赞或者取消点赞
     *
     * @param url
     */
    private void likeOrCancelLike(String url, final int successWhat, final int failWhat) {
        // One request shape serves both directions; the URL and the two message codes pick the
        // action, and the Id parameter is the post id.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Only the like code 22 sets the agree flag; any other success code clears
                        // it, which keeps the flag matching the server before MyHandler changes
                        // the count.
                        if (successWhat == 22) {
                            detailEntity.setIsAgree(true);
                        } else {
                            detailEntity.setIsAgree(false);
                        }
                        mHandler.sendEmptyMessage(successWhat);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null)
                    if (error.networkResponse.statusCode != 0) {
                        if (error.networkResponse.statusCode == 401)
                            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                    }
                mHandler.sendEmptyMessage(failWhat);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(entityId));
                return params;
            }
        };
        mRequestQueueManager.push(request, post_send_like_request);
    }

    /**
     * Keeps the label, the seek bar and the decoded images in step with the page on screen.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public synchronized void onPageSelected(int position) {
            // The selected photo is loaded, then the immediate neighbours have their bitmaps
            // cleared. Example: with 5 photos, page 3 clears pages 2 and 4, page 4 clears only 3,
            // and page 0 returns before clearing anything.
            curPage = position;
            Utils.dispCoursePhoto(photoList.get(position), pageViews.get(position), DetailPostsActivity.this);
            mSeekbar.setProgress(position);
            page_tv.setText((position + 1) + "/" + pathSize);
            dyncSettleMargin(page_tv, curPage, pathSize);
            if (position == 0) return;

            pageViews.get(position - 1).setImageBitmap(null);

            if (position < pathSize - 1)
                pageViews.get(position + 1).setImageBitmap(null);
            // Every tenth page (0 excluded by the early return) also requests a garbage
            // collection.
            if (position % 10 == 0)
                System.gc();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * 消息处理器
     */
    static class MyHandler extends Handler {
        /**
         * Holds the activity weakly so delayed messages, such as the 10 s refetch, do not keep a
         * closed activity alive; messages arriving after finishing are dropped.
         */
        WeakReference<DetailPostsActivity> act;

        MyHandler(DetailPostsActivity activity) {
            act = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (act == null || act.get() == null || act.get().isFinishing())
                return;
            final DetailPostsActivity activity = act.get();
            switch (msg.what) {
                // Status 0 swaps the content for the deleted-post layout and hides the menu
                // button; status 1 and any other value fill the page through updateData.
                case 8:
                    if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing())
                        activity.mLoadDialog.dismiss();
                    if (activity.detailEntity.getStatus() == 1) {
                        activity.updateData(activity.detailEntity);
                    } else if (activity.detailEntity.getStatus() == 0) {
                        activity.delPostLayout.setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.scroll).setVisibility(View.GONE);
                        activity.findViewById(R.id.detail_forum_info_layout).setVisibility(View.GONE);
                        activity.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                        activity.tabBarManager.getMoreFunctionIv().setVisibility(View.GONE);
                    } else
                        activity.updateData(activity.detailEntity);
                    break;
                // 35 re-posts 36 at once, and 36 retries the body page load.
                case 35:
                    sendEmptyMessage(36);
                    break;
                case 36:
                    activity.requestDetailData();
                    break;
                // 9 schedules the refetch (34) in 10 s only while no detail has arrived, so a late
                // success stops the cycle.
                case 9:
                    if (activity.detailEntity == null)
                        sendEmptyMessageDelayed(34, 10000);
                    break;
                case 34:
                    activity.refreshData(AppConfig.GET_DETAIL_POSTS_URI + "?Id=" + activity.entityId);
                    break;
                case 71:
                    if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing())
                        activity.mLoadDialog.dismiss();
                    ToastManger.showShort(activity.getApplicationContext(), "删除帖子成功");
                    activity.finish();
                    break;
                case 72:
                    if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing())
                        activity.mLoadDialog.dismiss();
                    ToastManger.showShort(activity.getApplicationContext(), "删除帖子失败，请稍后再试");
                    break;
                // 16 marks the post collected in the local database when present, updates
                // detailEntity, closes the menu and stores favourite state 1; 18 does the same
                // with false and -1.
                case 16:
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
                case 17:
                    ToastManger.showToast(activity.getApplicationContext(), "收藏失败!", true);
                    break;
                case 18:
                    Post oldPost = DbManager.getInstance().getPost(activity.entityId);
                    if (oldPost != null) {
                        oldPost.setIsCollected(false);
                        DbManager.getInstance().updatePost(oldPost);
                    }
                    activity.detailEntity.setIsFav(false);
                    if (activity.menuPop != null)
                        activity.menuPop.dismiss();
                    SharedPreferenceManager.setFavoriteState(activity.getApplicationContext(), -1);
                    ToastManger.showToast(activity.getApplicationContext(), "取消收藏成功!", true);
                    break;
                case 19:
                    ToastManger.showToast(activity.getApplicationContext(), "取消收藏失败!", true);
                    break;
                // 22 adds one to the agree count and shows the selected look, 24 subtracts one;
                // e.g. 7 likes become 8 or 6. The cancel toasts prefix the like tip text.
                case 22:
                    Utils.setCompoundDrawables(activity.like_count_tv, R.drawable.text_tab_zambia_sel, activity.getResources());
                    activity.detailEntity.getStatistic().setAgree(activity.detailEntity.getStatistic().getAgree() + 1);
                    activity.like_count_tv.setText(String.valueOf(activity.detailEntity.getStatistic().getAgree()));
                    activity.like_count_tv.setTextColor(activity.getResources().getColor(R.color.tab_indicator_color));
                    ToastManger.showToast(activity.getApplicationContext(), activity.like_tip_sucess, true);
                    break;
                case 23:
                    ToastManger.showToast(activity.getApplicationContext(), activity.like_tip_fail, true);
                    break;
                case 24:
                    Utils.setCompoundDrawables(activity.like_count_tv, R.drawable.text_tab_zambia_nor, activity.getResources());
                    activity.detailEntity.getStatistic().setAgree(activity.detailEntity.getStatistic().getAgree() - 1);
                    activity.like_count_tv.setText(String.valueOf(activity.detailEntity.getStatistic().getAgree()));
                    activity.like_count_tv.setTextColor(activity.getResources().getColor(R.color.recycler_item_subtitle_color));
                    ToastManger.showToast(activity.getApplicationContext(), String.format("取消%s", activity.like_tip_sucess), true);
                    break;
                case 25:
                    ToastManger.showToast(activity.getApplicationContext(), String.format("取消%s", activity.like_tip_fail), true);
                    break;
                // Builds the emoji click handling once the map is ready. Backspace sends a DEL key
                // event to the field only when it has text; an emoji replaces the selected range,
                // or is appended when there is no selection, e.g. a selection from 5 to 2 is
                // replaced between 2 and 5.
                case 0x40:
                    activity.emojiCallback = new EmojiFragment.OnEmojiconClickedListener() {
                        @Override
                        public synchronized void onEmojiconBackspaceClicked() {
                            if (!activity.comment_et.getText().toString().isEmpty()) {
                                KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                                        KeyEvent.KEYCODE_DEL, 0, 0, 0,
                                        0, KeyEvent.FLAG_SOFT_KEYBOARD);
                                activity.comment_et.dispatchKeyEvent(event);
                            }
                        }

                        @Override
                        public void onEmojiconClicked(@NonNull EmojiIcon emojiIcon) {
                            int start = activity.comment_et.getSelectionStart();
                            int end = activity.comment_et.getSelectionEnd();
                            if (start < 0) {
                                activity.comment_et.append(emojiIcon.getEmoji());
                            } else {
                                activity.comment_et.getText().replace(Math.min(start, end),
                                        Math.max(start, end), emojiIcon.getEmoji(), 0,
                                        emojiIcon.getEmoji().length());
                            }
                        }
                    };
                    activity.mEmojiHelper = EmojiHelper.create(activity, activity.emoji_parent_ll,
                            activity.emojiResList, activity.emojiCallback);
                    if (activity.mCommentHelp != null)
                        activity.mCommentHelp.setEmojiHelper(activity.mEmojiHelper);
                    break;
                // Same parsing as shared, except that content here needs type "1" with order "1".
                // The title comes from the list entity when there is one, else from detail.
                case MainPostRequest.GET_AD_CONTENT_SUCCESS:
                    String json = (String) msg.obj;
                    if (json != null) {
                        String content = null;
                        String imagePath = null;
                        try {
                            JSONArray jsArr = new JSONArray(json);
                            if (jsArr.length() != 0) {
                                for (int i = 0; i < jsArr.length(); i++) {
                                    JSONObject jsObj = (JSONObject) jsArr.opt(i);
                                    String contentTemp = jsObj.optString("Content");
                                    String typeTemp = jsObj.optString("Type");
                                    String orderTemp = jsObj.optString("Order");
                                    if (typeTemp.equals("1") && orderTemp.equals("1")) {
                                        content = contentTemp;
                                    } else if (((typeTemp.equals("2")) && (orderTemp.equals("1")))
                                            || (typeTemp.equals("2")) && (orderTemp.equals("2"))) {
                                        imagePath = contentTemp;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.shareTools.setContent(activity, activity.entityId,
                                activity.postEntity == null ? activity.detailEntity.getTitle() : activity.postEntity.getPost().getTitle(),
                                content, AppConfig.ShareADDRESS + activity.entityId, imagePath);
                        activity.shareTools.handleShare();
                    }
                    break;
                default:
                    break;
            }
            // Every message that passes the finishing check ends by closing the loading dialog, so
            // even the emoji-ready message can close the spinner shown in onCreate.
            if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing())
                activity.mLoadDialog.dismiss();
        }
    }

}
