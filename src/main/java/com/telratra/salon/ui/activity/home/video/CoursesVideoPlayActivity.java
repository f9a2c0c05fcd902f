/*
 * Plays the lessons of a course post and shows the post's details, comments and a like/favorite
 * menu around the player. On create it sends two requests through MainPostRequest: one for a sign
 * key and one for post details. Both reply as messages on handler. The details reply fills the
 * header, builds mList from the post's video JSON and sets up the lesson tabs. Each playback
 * request (play button, lesson tap, fullscreen list, quality switch, retry) first sets
 * WINDOW_PLAYER_SWICH and fetches a fresh key; the key reply then builds a URL as the lesson uri
 * with a .f20 or .f30 suffix plus "?sign=key" and hands it to player(). The static ifPlay and
 * VideoUtils.playPosition carry the "nothing loading" state and the resume position between the
 * player callbacks, the lifecycle methods and the orientation handling in onConfigurationChanged.
 */
package com.telratra.salon.ui.activity.home.video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.videoview.MediaController;
import com.example.videoview.VideoView;
import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.ThirdSDK.umeng.UmengShareManager;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Post;
import com.telratra.salon.common.emoji.EmojiFragment;
import com.telratra.salon.common.emoji.EmojiHelper;
import com.telratra.salon.common.emoji.EmojiIcon;
import com.telratra.salon.common.emoji.EmojiIconHandler;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.VideoListEntity;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.manager.VideoUtils;
import com.telratra.salon.common.receiver.WifiNetworkBroadcastReceiver;
import com.telratra.salon.common.view.CustomViewPager;
import com.telratra.salon.common.view.MyScrollView;
import com.telratra.salon.common.view.PagerSlidingTabStrip;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.pop.MoreFunctionPopWindow;
import com.telratra.salon.common.view.pop.PopCallback;
import com.telratra.salon.common.view.pop.VideoPopWindow;
import com.telratra.salon.common.view.stone_richeditor.DeletableEditText;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.activity.home.CommentHelper;
import com.telratra.salon.ui.activity.home.data.MainPostRequest;
import com.telratra.salon.ui.activity.personal.MyInfoActivity;
import com.telratra.salon.ui.adapter.CoursesVideoPagerAdapter;
import com.telratra.salon.ui.adapter.VideoPlayListAdapter;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the VideoView's prepared, completion and error listener, the MediaController's
 * fullscreen, quality and progress callback, and the PopCallback for the more-functions menu, so
 * most player state lives in fields of this one class.
 */
public class CoursesVideoPlayActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, View.OnClickListener, View.OnTouchListener, MediaController.OnFullScreenAndNextListener, MediaController.OnProgressChangedCallBack, PopCallback {

    /**
     * Assigned in addVideoDetailDate the first time an instance builds its tabs. It is static, so
     * whichever instance built tabs last owns it.
     */
    public static CoursesVideoFragment.VideoPlayFragmentCall playVideocall;
    /**
     * Page name passed to MobclickAgent.onPageStart in onResume and to onPageEnd in onPause.
     */
    private static String mPageName = "CoursesVideoPlayActivity";
    private PagerSlidingTabStrip detail_tabStrip;
    CustomViewPager detail_viewpager;
    CoursesVideoPagerAdapter adapter;
    private List<String> tabTitle = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();
    VideoView detail_videoview;
    /**
     * True when no video load is in flight. player() sets it false; onPrepared, onCompletion,
     * onError and the error dialog's cancel button set it true. Lesson switches and quality
     * switches are refused while it is false. It is static, so onDestroy resets it to true for the
     * next instance.
     */
    public static boolean ifPlay = true;
    /**
     * Lesson list for the course. detailDate replaces the reference with the list parsed from the
     * post's video JSON. playVideocall refills it in place when the fragment reports a non-empty
     * list.
     */
    ArrayList<VideoListEntity> mList = new ArrayList<>();
    public CoursesVideoFragment videoFragment;
    VideoPopWindow videoPop;
    private TabBarManager tabBarManager;
    private TextView details_title_tv;
    private TextView details_name_tv;
    private TextView details_time_tv;
    private ImageView header_operator_iv;
    TextView detail_forum_like_count_tv;
    RelativeLayout top_rl;
    private TextView details_read_cont;
    private LinearLayout detail_forum_info_layout;
    private LinearLayout detail_forum_center_layout;
    private LinearLayout bottom_layout;
    private LinearLayout toolbar_layout;
    LinearLayout fullscerrn_toolbar_layout;
    private LinearLayout bottom_detail_info_layout;
    private ImageView default_video_iv;
    /**
     * Tab bar title from the intent. It falls back to a fixed default when the extra is missing or
     * empty, and it is also the initial text of video_title_tv.
     */
    private String Tabtitle = "";
    /**
     * Makes addVideoDetailDate build the pager, tabs and callbacks only once, even if another
     * details reply arrives later.
     */
    private boolean isFirst = true;
    /**
     * Either empty or "?sign=<key>". The play button and playVideocall refuse to build a URL while
     * it is empty.
     */
    String videoKey = "";
    /**
     * Uri of the current lesson before a quality suffix is added. The quality popup opens only
     * when this is non-empty and contains no ".mp4".
     */
    String playUri = "";
    /**
     * Set true whenever a .f20 stream is started (first play and cases 1 and 2 of the key reply).
     * The quality popup compares against it: 3 is chosen only when it is false, 4 only when it is
     * true.
     */
    boolean isHightVideo = false;
    /**
     * Input state for the comment box. A tap on the field sets 0x11. The back-key listener hides
     * the keyboard for 0x11 and 0x12 and also resets the emoji icon for 0x12.
     */
    byte mInputStatus = 0x10;
    /**
     * Tab id from the intent, or -1. When it is not -1 it is copied into the detail entity once
     * the details reply arrives.
     */
    int tabId = -1;
    /**
     * Post id taken from the intent's PostsEntity. It stays -1 when no entity was passed, and that
     * -1 is then sent in the details request.
     */
    int postId = -1;
    /**
     * Stays null until the details reply (message 8) arrives. The menu, like, favorite, finish and
     * onDestroy paths all check it or depend on it.
     */
    ForumDetailInfo detailEntity = null;
    /**
     * When true, finish adds a "del" extra to the result and onDestroy broadcasts "del_post"
     * instead of a change notice.
     */
    boolean isDel = false;
    String videoTitle = "";
    private LocalBroadcastManager mBroadcastManager;
    DeletableEditText comment_et;
    private ImageView video_back_iv;
    TextView video_title_tv;
    private TextView video_next_tv;
    private TextView videoSize_tv;
    CoordinatorLayout root;
    ImageView emoji_iv;
    /**
     * Cover image url derived from the intent's PostsEntity. detailDate shows it in
     * default_video_iv until playback hides that view.
     */
    private String defultVideoFristIconUrl = "";
    /**
     * Selects what the next sign-key reply (what GET_AD_CONTENT_SUCCESS) does: 0 only stores the
     * key, 1 plays playUri from the start, 2 plays the entry at nextPosition picked in the
     * fullscreen list, 3 and 4 switch the current lesson to the .f20 or .f30 stream and keep the
     * position.
     */
    int WINDOW_PLAYER_SWICH = 0;
    /**
     * Comment helper. It is created in initVideoDetailView when a PostsEntity was passed,
     * otherwise lazily in detailDate from the detail id.
     */
    CommentHelper mCommentHelp;
    EmojiFragment.OnEmojiconClickedListener emojiCallback;
    EmojiHelper mEmojiHelper;
    LinearLayout progress_ll;
    private TextView progress_tv;
    private TextView player_tv;
    Dialog mLoadDialog;
    LinearLayout emoji_parent_ll;
    RelativeLayout pause_ll;
    ImageButton paly_ib;
    /**
     * Largest keyboard height seen by the global layout listener. Only differences above 350 px
     * count.
     */
    int mKeyBoardHeight;
    /**
     * Local message codes handled by the same handler as the request replies (GET_AD_CONTENT_* and
     * 8), so they must not collide with those codes.
     */
    private final int HIDE_POPWINDOW = 5;
    private final int PAUSE_PLAYER = 6;
    private LinearLayout bottom_operator_layout;
    MoreFunctionPopWindow menuPop = null;
    private UmengShareManager shareTools;
    private PostsEntity postEntity;
    InputMethodManager imm;
    private MyScrollView scrollView;
    private LinearLayout edit_layout;
    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * the UI thread. Every reply and timer below therefore runs on that thread and may touch
     * views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message uiData) {
            if (CoursesVideoPlayActivity.this != null) {
                switch (uiData.what) {
                    case MainPostRequest.GET_AD_CONTENT_SUCCESS:
                        // The sign reply arrives as a string that may be quoted. Quotes are
                        // stripped and the key is kept as a query suffix: a reply of "abc" in
                        // quotes gives videoKey "?sign=abc".
                        String sign = (String) uiData.obj;
                        sign = sign.replaceAll("\"", "");
                        videoKey = "?sign=" + sign;
                        String videoPlay;
                        // WINDOW_PLAYER_SWICH is not cleared after a reply, so a later key reply
                        // repeats the same action unless the caller sets a new value first.
                        switch (WINDOW_PLAYER_SWICH) {
                            // Initial fetch from initVideoDetailView: only the key is kept, and
                            // nothing plays until the user taps play.
                            case 0:
                                break;
                            case 1:
                                // Reached from a lesson tap in the tab list and from the error
                                // dialog's retry. Either way it restarts playUri at .f20, with the
                                // title taken from mList at nextPosition, so nextPosition must
                                // index mList.
                                isHightVideo = true;
                                if (mMediaController != null) {
                                    mMediaController.setVideoSizeTitle("标清");
                                }
                                if (!"".equals(playUri)) {
                                    // Zero makes onPrepared seek to the start instead of to a
                                    // saved position.
                                    VideoUtils.playPosition = 0;
                                    videoPlay = VideoUtils.videoConvertmp4(playUri, ".f20.mp4") + videoKey;
                                    videoTitle = mList.get(nextPosition).getTitle();
                                    player(videoPlay);
                                }
                                break;
                            case 2:
                                isHightVideo = true;
                                if (mMediaController != null) {
                                    mMediaController.setVideoSizeTitle("标清");
                                }
                                // The fullscreen list marks the playing row with position 1. The
                                // old row is cleared and the new one marked before the fragment
                                // and adapter refresh. This relies on videoFragment and
                                // nextAdapter, which exist because the row click is only accepted
                                // after playVideoNext and with videoFragment set.
                                mList.get(CoursesVideoFragment.oldVideoPosition).setPosition(0);
                                mList.get(nextPosition).setPosition(1);
                                videoFragment.updateVideoList(nextPosition);
                                videoTitle = mList.get(nextPosition).getTitle() + "";
                                video_title_tv.setText(videoTitle);
                                // playUri is replaced even when the new lesson's uri is empty. In
                                // that case no playback starts, but the old stream keeps being
                                // shown as current.
                                playUri = mList.get(nextPosition).getUri();
                                videoPlay = VideoUtils.videoConvertmp4(playUri, ".f20.mp4") + videoKey;
                                if (!"".equals(playUri)) {
                                    VideoUtils.playPosition = 0;
                                    player(videoPlay);
                                }
                                // Recorded last, so the next switch clears the row that is
                                // actually marked now.
                                CoursesVideoFragment.oldVideoPosition = nextPosition;
                                nextAdapter.setPlayPosition(nextPosition);
                                break;
                            case 3:
                            case 4:
                                // The current position is read before player() stops the old
                                // stream, and onPrepared seeks to it. For example, at 65000 ms a
                                // switch to 4 opens the .f30 stream and resumes at 65000.
                                if (!"".equals(playUri) && detail_videoview != null && mMediaController != null) {
                                    VideoUtils.playPosition = detail_videoview.getCurrentPosition();
                                    if (WINDOW_PLAYER_SWICH == 3) {
                                        mMediaController.setVideoSizeTitle("标清");
                                        videoPlay = VideoUtils.videoConvertmp4(playUri, ".f20.mp4") + videoKey;
                                    } else {
                                        mMediaController.setVideoSizeTitle("高清");
                                        videoPlay = VideoUtils.videoConvertmp4(playUri, ".f30.mp4") + videoKey;
                                    }
                                    player(videoPlay);
                                }
                                break;
                        }
                        break;
                    // On a key failure the fullscreen list is hidden. The buffering overlay is
                    // removed and a toast shown only for reply types that were meant to play
                    // something (any value but 0).
                    case MainPostRequest.GET_AD_CONTENT_FAIL:
                        if (video_list_ll != null && video_list_ll.isShown()) {
                            video_list_ll.setVisibility(View.GONE);
                        }
                        if (WINDOW_PLAYER_SWICH != 0) {
                            progress_ll.setVisibility(View.GONE);
                            ToastManger.showShort(CoursesVideoPlayActivity.this, "播放失败!请重试");
                        }
                        break;
                    // Dismisses the quality popup. It is sent 2000 ms after the popup opens and
                    // immediately on completion or error.
                    case HIDE_POPWINDOW:
                        if (videoPop != null && videoPop.isShowing()) {
                            videoPop.dismiss();
                        }
                        break;
                    // Code handed to the wifi receiver in initVideoView. It pauses only after the
                    // play button has started playback once (playButton false), and shows the
                    // pause overlay only while the big play button is hidden.
                    case PAUSE_PLAYER:
                        if (detail_videoview != null && !playButton) {
                            detail_videoview.pause();
                            if (!paly_ib.isShown()) {
                                pause_ll.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Hides the fullscreen lesson list. playVideoNext and list touches send it
                    // after VideoUtils.showTime; onPrepared sends it at once.
                    case FADE_OUT:
                        if (video_list_ll != null && video_list_ll.isShown()) {
                            video_list_ll.setVisibility(View.GONE);
                        }
                        break;
                    // Details reply: the entity is read from the "info" parcelable. The tab id
                    // from the intent overrides its own, and the header and video area become
                    // visible only now.
                    case 8:
                        detailEntity = uiData.getData().getParcelable("info");
                        if (tabId != -1) {
                            detailEntity.setTabId(tabId);
                        }
                        top_rl.setVisibility(View.VISIBLE);
                        detailDate(detailEntity);
                        if (detail_videoview != null) {
                            detail_videoview.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };
    /**
     * Reply count copied from the detail statistics in detailDate.
     */
    private int mCommentSize;
    /**
     * Reset to true at the end of every ACTION_UP, so each gesture starts counted as a tap.
     */
    private boolean isClick = true;
    /**
     * True until the play button has started the first lesson. After that the button no longer
     * reacts and the wifi pause message is allowed to pause.
     */
    boolean playButton = true;
    /**
     * Receives the favorite and like replies. The loading dialog is closed first for every
     * message, success or failure. 16 to 19 are handled as favorite add/remove success and
     * failure; 22 to 25 are the codes passed to QueryLikeOrCancelLike.
     */
    private Handler postHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mLoadDialog != null && mLoadDialog.isShowing()) {
                mLoadDialog.dismiss();
            }
            switch (msg.what) {
                case 16:
                    Post post;
                    // The locally stored post is updated too, so the cached copy shows the same
                    // favorite state as detailEntity.
                    post = DbManager.getInstance().getPost(postId);
                    if (post != null) {
                        post.setIsCollected(true);
                        DbManager.getInstance().updatePost(post);
                    }
                    detailEntity.setIsFav(true);
                    if (menuPop != null) {
                        menuPop.dismiss();
                    }
                    // 1 after adding and -1 after removing a favorite, stored in shared
                    // preferences.
                    SharedPreferenceManager.setFavoriteState(CoursesVideoPlayActivity.this, 1);
                    ToastManger.showToast(CoursesVideoPlayActivity.this, "收藏成功!", true);
                    break;
                case 17:
                    ToastManger.showShort(CoursesVideoPlayActivity.this, "收藏失败");
                    break;

                case 18:
                    Post thePost;
                    thePost = DbManager.getInstance().getPost(postId);

                    if (thePost != null) {
                        thePost.setIsCollected(false);
                        DbManager.getInstance().updatePost(thePost);
                    }
                    detailEntity.setIsFav(false);
                    if (menuPop != null) {
                        menuPop.dismiss();
                    }
                    SharedPreferenceManager.setFavoriteState(CoursesVideoPlayActivity.this, -1);
                    ToastManger.showToast(CoursesVideoPlayActivity.this, "取消收藏成功!", true);
                    break;
                case 19:
                    ToastManger.showShort(CoursesVideoPlayActivity.this, "取消收藏失败");
                    break;
                case 22:
                    Utils.setCompoundDrawables(detail_forum_like_count_tv, R.drawable.text_tab_zambia_sel, getResources());
                    // The count is changed locally, not re-fetched. A count of 7 becomes 8 here,
                    // and 8 goes back to 7 under case 24.
                    detailEntity.getStatistic().setAgree(detailEntity.getStatistic().getAgree() + 1);
                    detail_forum_like_count_tv.setText(String.valueOf(detailEntity.getStatistic().getAgree()));
                    detail_forum_like_count_tv.setTextColor(getResources().getColor(R.color.tab_indicator_color));
                    ToastManger.showShort(CoursesVideoPlayActivity.this, "推荐成功!");
                    break;
                case 23:
                    ToastManger.showShort(CoursesVideoPlayActivity.this, "推荐失败!");
                    break;
                case 24:
                    Utils.setCompoundDrawables(detail_forum_like_count_tv, R.drawable.text_tab_zambia_nor, getResources());
                    detailEntity.getStatistic().setAgree(detailEntity.getStatistic().getAgree() - 1);
                    detail_forum_like_count_tv.setText(String.valueOf(detailEntity.getStatistic().getAgree()));
                    detail_forum_like_count_tv.setTextColor(getResources().getColor(R.color.recycler_item_subtitle_color));
                    ToastManger.showShort(CoursesVideoPlayActivity.this, "取消推荐成功!");
                    break;
                case 25:
                    ToastManger.showShort(CoursesVideoPlayActivity.this, "取消推荐失败!");
                    break;
            }
        }
    };
    MainPostRequest request;
    MediaController mMediaController;
    ListView mVideolistview;
    VideoPlayListAdapter nextAdapter;
    /**
     * Gesture state for videoOnTounch. The last-motion pair is the point of the last handled move;
     * start is the down point.
     */
    private int startY;
    private int startX;
    private float mLastMotionX;
    private AudioManager mAudioManager;
    /**
     * Screen size in pixels, used to scale volume and seek gestures. It is refreshed in
     * onConfigurationChanged so landscape uses the rotated size.
     */
    private float width;
    private float height;
    private float mLastMotionY;
    /**
     * Movement in pixels equal to 18 dp. Smaller moves are neither a drag nor enough to cancel a
     * tap.
     */
    private int threshold;
    LinearLayout video_list_ll;
    /**
     * Registered with handler and PAUSE_PLAYER in initVideoView and released in onDestroy.
     */
    private WifiNetworkBroadcastReceiver wifiNetworkManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initVideoDetailView creates mMediaController, which
        // setToolbarLintener in initDetailTitleLayout uses. initVideoView finds the views that the
        // request replies later update.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_video);
        initVideoView();
        initVideoDetailView();
        initDetailTitleLayout();
        initCommentPort();
        getEmoji();
    }


    //视频放置View布局
    private void initVideoView() {
        // Tab title from the intent, replaced by a fixed default when the extra is absent or
        // empty.
        Tabtitle = getIntent().getStringExtra(VIDEO_POST_TABID_TITLE);
        if (TextUtils.isEmpty(Tabtitle)) {
            Tabtitle = "放射沙龙";
        }
        tabBarManager = TabBarManager.create(CoursesVideoPlayActivity.this, 3, Tabtitle);
        details_title_tv = (TextView) findViewById(R.id.details_title_tv);
        details_name_tv = (TextView) findViewById(R.id.detail_forum_author_tv);
        details_time_tv = (TextView) findViewById(R.id.detail_forum_publish_time_tv);
        details_read_cont = (TextView) findViewById(R.id.detail_forum_read_count_tv);
        default_video_iv = (ImageView) findViewById(R.id.default_video_iv);
        header_operator_iv = (ImageView) findViewById(R.id.header_operator_iv);
        detail_forum_like_count_tv = (TextView) findViewById(R.id.detail_forum_like_count_tv);
        detail_forum_like_count_tv.setOnClickListener(this);
        top_rl = (RelativeLayout) findViewById(R.id.top_rl);
        videoSize_tv = (TextView) findViewById(R.id.videoSize_tv);
        detail_videoview = (VideoView) findViewById(R.id.buffer);
        detail_tabStrip = (PagerSlidingTabStrip) findViewById(R.id.detail_tabStrip);
        detail_viewpager = (CustomViewPager) findViewById(R.id.detail_viewpager);
        progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
        progress_tv = (TextView) findViewById(R.id.progress_tv);
        scrollView = (MyScrollView) findViewById(R.id.scroll);
        // Keeps one page on each side alive, which covers both tabs.
        detail_viewpager.setOffscreenPageLimit(1);
        paly_ib = (ImageButton) findViewById(R.id.paly_ib);
        paly_ib.setOnClickListener(this);
        // The big play button starts visible. It is the only way to start the first lesson.
        paly_ib.setVisibility(View.VISIBLE);
        header_operator_iv.setOnClickListener(this);
        details_name_tv.setOnClickListener(this);
        pause_ll = (RelativeLayout) findViewById(R.id.pause_ll);
        player_tv = (TextView) findViewById(R.id.player_tv);
        player_tv.setOnClickListener(this);
        // The receiver gets the handler and PAUSE_PLAYER so it can post a pause to this activity.
        wifiNetworkManager = new WifiNetworkBroadcastReceiver();
        wifiNetworkManager.setWifiBroadcast(CoursesVideoPlayActivity.this, handler, PAUSE_PLAYER);
    }

    //视频详情
    protected void initVideoDetailView() {
        // -1 when the intent has no tab id, which leaves the detail entity's own tab id in place.
        tabId = getIntent().getIntExtra(VIDEO_POST_TABID_FLAG, -1);
        postEntity = getIntent().getParcelableExtra(VIDEO_ENTITY_FLAG);
        mLoadDialog = new LoadDialog().LoadProgressDialog(this);
        // Without a PostsEntity, postId stays -1, no comment helper is made here and no cover
        // image url is set.
        if (postEntity != null) {
            postId = postEntity.getPost().getId();
            mCommentHelp = CommentHelper.create(CoursesVideoPlayActivity.this, null, postId, mLoadDialog);
            mCommentHelp.setCommentCountTip(postEntity.getStatistic().getReply());
        }
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mMediaController = new MediaController(this);
        mMediaController.setOnFullScreenAndNextListener(this);
        mMediaController.setOnProgressChangedCallBack(this);
        // The static index of the playing row is reset, so a new instance starts with row 0
        // marked.
        CoursesVideoFragment.oldVideoPosition = 0;
        request = new MainPostRequest();
        // Sent while WINDOW_PLAYER_SWICH is still 0, so its reply only stores the key.
        request.QueryVideoUrlKey(handler, MainPostRequest.VIDEOKEYTIME);
        // Its reply is message 8, which calls detailDate.
        request.QueryVideoPostDetailsRequest(handler, postId);
        if (postEntity != null) {
            defultVideoFristIconUrl = MoreFunctionPopWindow.JsonVideoFristIcon(postEntity);
        }
    }

    //视频选集页
    protected void addVideoDetailDate() {
        // Called from every detailDate that has video JSON. The flag limits it to the first call.
        if (isFirst) {
            isFirst = false;
            // The first tab's fragment receives mList as it stands at this first call.
            videoFragment = CoursesVideoFragment.addVideoListEntity(mList);
            fragmentList.add(videoFragment);
            // The second tab is a plain CoursesVideoFragment. On selection it receives position 1
            // through switchDate.
            fragmentList.add(new CoursesVideoFragment());
            tabTitle.add("目录");
            tabTitle.add("课程信息");
            adapter = new CoursesVideoPagerAdapter(getSupportFragmentManager(), fragmentList, tabTitle);
            detail_viewpager.setAdapter(adapter);
            detail_tabStrip.setViewPager(detail_viewpager);
            detail_tabStrip.setPageSelectedListener(new PagerSlidingTabStrip.PageSelectedListener() {
                @Override
                public void onPageSelectedListener(int position) {
                    detail_viewpager.setCurrentItem(position);
                    // Tab 0 gets the other height mode of the pager.
                    if (position == 0) {
                        detail_viewpager.setViewPagerHeight(true);
                    } else {
                        detail_viewpager.setViewPagerHeight(false);
                    }
                    CoursesVideoFragment fragment = (CoursesVideoFragment) adapter.getItem(position);
                    if (fragment != null) {
                        fragment.switchDate(position, postId);
                    }
                }
            });
            playVideocall = new CoursesVideoFragment.VideoPlayFragmentCall() {
                @Override
                public void playVideoCallback(String uri, int position, boolean isPlay, ArrayList<VideoListEntity> list) {
                    if (isPlay) {
                        // Without a key, only a key fetch is sent. It uses whatever
                        // WINDOW_PLAYER_SWICH holds (0 at first), so at first the key is just
                        // stored and the user must tap the lesson again.
                        if (!TextUtils.isEmpty(videoKey)) {
                            String videoPlay = VideoUtils.videoConvertmp4(uri, ".f20.mp4") + videoKey;
                            // A lesson counts as already playing when the built URL equals the
                            // VideoView's current URI, nothing is loading and the buffering
                            // overlay is hidden. Then the tap is refused with a toast.
                            if (videoPlay.equals("" + detail_videoview.getVideoURI()) && ifPlay && !progress_ll.isShown()) {
                                ToastManger.showToast(CoursesVideoPlayActivity.this, "该视频正在播放，请选择其它视频", true);
                            } else {
                                playUri = uri;
                                nextPosition = position;
                                // The key reply (case 1) builds the URL and starts playback. The
                                // current stream is only paused here.
                                WINDOW_PLAYER_SWICH = 1;
                                progress_ll.setVisibility(View.VISIBLE);
                                pause_ll.setVisibility(View.GONE);
                                if (detail_videoview.isPlaying()) {
                                    detail_videoview.pause();
                                }
                                request.QueryVideoUrlKey(handler, MainPostRequest.VIDEOKEYTIME);
                            }
                        } else {
                            request.QueryVideoUrlKey(handler, MainPostRequest.VIDEOKEYTIME);
                        }
                    } else {
                        // An empty list from the fragment is ignored, so mList keeps its lessons.
                        if (list.size() > 0) {
                            mList.clear();
                            mList.addAll(list);
                        }
                    }
                }
            };
            scrollView.setOnScrollHideChangedCallback(new MyScrollView.OnScrollHideChangedCallback() {
                @Override
                public void onScroll() {
                    // Hides the controller when the page scrolls, so it does not float over other
                    // content.
                    if (mMediaController != null && detail_videoview != null && mMediaController.isShowing()) {
                        detail_videoview.hideMediaController();
                    }

                }
            });
            if (detail_videoview != null) {
                // Consumes every touch. Controls are revealed only when the controller reports
                // isShowing() false, no pause overlay is shown and progress_ll is exactly
                // INVISIBLE, which is the state onPrepared leaves it in. GONE, set after a failed
                // key fetch, does not count.
                detail_videoview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mMediaController != null && detail_videoview != null && !mMediaController.isShowing() && progress_ll.getVisibility() == View.INVISIBLE && !pause_ll.isShown()) {
                            detail_videoview.showMediaController();
                        }

                        return true;
                    }
                });
            }
        }
    }

    /**
     * Wires the comment box, the emoji panel and the keyboard-height measurement that sizes the
     * emoji panel.
     */
    private void initCommentPort() {
        root = (CoordinatorLayout) findViewById(R.id.root_layout);
        comment_et = (DeletableEditText) findViewById(R.id.text_edit_et);
        bottom_operator_layout = (LinearLayout) findViewById(R.id.bottom_info_layout);
        edit_layout = (LinearLayout) findViewById(R.id.bottom_input_layout);
        emoji_iv = (ImageView) findViewById(R.id.emoji_iv);
        emoji_parent_ll = (LinearLayout) findViewById(R.id.emoji_parent_ll);
        comment_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                // The emoji panel is set INVISIBLE, not GONE. The layout listener below turns
                // INVISIBLE into GONE after the keyboard changes the layout. The sleep blocks the
                // UI thread for 200 ms first.
                if (emoji_parent_ll.getVisibility() == View.VISIBLE) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    emoji_parent_ll.setVisibility(View.INVISIBLE);
                }
                // The keyboard is requested 16 ms later, after the visibility change. imm is
                // filled by initImm in the layout listener below.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        imm.showSoftInput(comment_et, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 16);
                mInputStatus = 0x11;
            }
        });

        comment_et.setOnKeyBackListener(new DeletableEditText.OnKeyBackListener() {

            @Override
            public void onKeyBackPress() {
                // Back always hides the emoji panel. The keyboard is hidden only for states 0x11
                // and 0x12.
                emoji_parent_ll.setVisibility(View.GONE);
                if (mInputStatus == 0x11) {
                    imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
                } else if (mInputStatus == 0x12) {
                    imm.hideSoftInputFromWindow(comment_et.getWindowToken(), 0);
                    emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                }
            }
        });
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Lazily gets the InputMethodManager on every layout change, so imm exists once
                // the first layout has run.
                initImm();
                imm.isActive();
                // Completes the two-step hide started by a tap on the comment field. The sleep
                // blocks the UI thread for 100 ms.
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
//        幕布的完全可见尺寸
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Keyboard height is the root view height minus the bottom of the visible area.
                // For example, a root view of 1920, a frame top of 72 and a root height of 1000
                // give 848, which is stored because it exceeds 350.
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int heightDifference = root.getRootView().getHeight()
                        - (r.top + root.getHeight());
                if (heightDifference > mKeyBoardHeight && heightDifference > 350) {
                    mKeyBoardHeight = heightDifference;

                    // The listener removes itself only once mEmojiHelper exists and has received a
                    // height. Until then it keeps measuring on every layout pass. The older
                    // removal method is used below API 16.
                    if (mEmojiHelper != null) {
                        mEmojiHelper.setHeight(mKeyBoardHeight);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the input method service once and keeps it in imm.
     */
    final void initImm() {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
    }

    /**
     * The emoji map and click callback are built on a new background thread. The EmojiHelper is
     * then created on the UI thread unless the activity is finishing. If mCommentHelp is still
     * null at that moment, this code does not attach the helper to it.
     */
    private void getEmoji() {
        final Runnable run = new Runnable() {

            @Override
            public void run() {
                final Map<Integer, ArrayList<EmojiIcon>> map = EmojiIconHandler.getsEmojiMap();

                emojiCallback = new EmojiFragment.OnEmojiconClickedListener() {

                    @Override
                    public synchronized void onEmojiconBackspaceClicked() {
                        // Backspace sends one soft-keyboard DEL key-down to the field, so deletion
                        // follows the field's own rules. It does nothing when the text is empty.
                        if (!Utils.isEmpty(comment_et.getText().toString())) {
                            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);
                            comment_et.dispatchKeyEvent(event);
                        }
                    }

                    @Override
                    public void onEmojiconClicked(@NonNull EmojiIcon emojiIcon) {
                        // With no cursor (start < 0) the emoji is appended. Otherwise the
                        // selection is replaced, using min and max so that a reversed selection
                        // from 5 to 2 replaces 2 to 5.
                        int start = comment_et.getSelectionStart();
                        int end = comment_et.getSelectionEnd();
                        if (start < 0) {
                            comment_et.append(emojiIcon.getEmoji());
                        } else {
                            comment_et.getText().replace(Math.min(start, end), Math.max(start, end), emojiIcon.getEmoji(), 0, emojiIcon.getEmoji().length());
                        }
                    }
                };

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!CoursesVideoPlayActivity.this.isFinishing()) {

                            mEmojiHelper = EmojiHelper.create(CoursesVideoPlayActivity.this, emoji_parent_ll, map, emojiCallback);

                            if (mCommentHelp != null) {
                                mCommentHelp.setEmojiHelper(mEmojiHelper);
                            }
                        }
                    }
                });
            }
        };

        new Thread(run).start();

    }

    /**
     * Shows the buffering overlay, then either starts the new URL (ifPlay true) or, while a load
     * is in flight, calls stopPlayback() and suspend() and then starts the new URL.
     */
    protected void player(String videoPlay) {
        // The overlay stays until onPrepared makes it INVISIBLE or onError keeps it shown.
        paly_ib.setVisibility(View.INVISIBLE);
        progress_tv.setText("正在缓冲中...");
        progress_ll.setVisibility(View.VISIBLE);
        if (detail_videoview != null) {
            // ifPlay is cleared first, so lesson and quality switches are refused until this load
            // ends. Both branches then load the same URL.
            if (ifPlay) {
                ifPlay = false;
                if (detail_videoview.isPlaying()) {
                    detail_videoview.pause();
                    playVideo(videoPlay);
                } else {
                    playVideo(videoPlay);
                }
            } else {
                detail_videoview.stopPlayback();
                detail_videoview.suspend();
                playVideo(videoPlay);
            }
        }
    }

    /**
     * Only sets the source, controller and listeners. Playback begins in onPrepared. The previous
     * stream is stopped first, and the cover image is hidden.
     */
    protected void playVideo(String videoPlay) {
        NetworkManager.warnIfMobileNetwork(CoursesVideoPlayActivity.this);
        detail_videoview.stopPlayback();
        default_video_iv.setVisibility(View.GONE);
        if (detail_videoview != null && !TextUtils.isEmpty(videoPlay)) {
            detail_videoview.setVideoURI(Uri.parse(videoPlay));
            detail_videoview.setMediaController(mMediaController);
            detail_videoview.requestFocus();
            detail_videoview.setOnCompletionListener(this);
            detail_videoview.setOnPreparedListener(this);
            detail_videoview.setOnErrorListener(this);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A saved position is used once and then reset to -1. A quality switch at 65000 ms seeks
        // there; a lesson switch saved 0 and seeks to the start.
        if (VideoUtils.playPosition >= 0) {
            detail_videoview.seekTo(VideoUtils.playPosition);
            VideoUtils.playPosition = -1;
        }

        mMediaController.hide();
        detail_videoview.start();
        // The load is over, so switches are allowed again.
        ifPlay = true;
        paly_ib.setVisibility(View.INVISIBLE);
        default_video_iv.setVisibility(View.GONE);
        // INVISIBLE rather than GONE is the state the tap listener from addVideoDetailDate checks
        // before showing the controller.
        progress_ll.setVisibility(View.INVISIBLE);
        handler.removeMessages(FADE_OUT);
        handler.sendEmptyMessage(FADE_OUT);
        ToastManger.showToast(CoursesVideoPlayActivity.this, "开始播放", true);
    }

    @Override
    public void onProgressChanged(int progress) {
        // The controller's progress is kept as the position onResume seeks back to. Because it is
        // >= 0, it would also be used by the next onPrepared.
        VideoUtils.playPosition = progress;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end of a lesson frees the player for the next switch and closes the quality popup.
        // Nothing advances automatically.
        ifPlay = true;
        handler.removeMessages(HIDE_POPWINDOW);
        handler.sendEmptyMessage(HIDE_POPWINDOW);
        ToastManger.showToast(CoursesVideoPlayActivity.this, "播放完毕", true);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (request == null) {
            request = new MainPostRequest();
        }
        pause_ll.setVisibility(View.GONE);
        ifPlay = true;
        // The buffering overlay stays visible after an error, so both the tap listener and the
        // gestures ignore the player until a retry succeeds.
        progress_ll.setVisibility(View.VISIBLE);
        handler.removeMessages(HIDE_POPWINDOW);
        handler.sendEmptyMessage(HIDE_POPWINDOW);
        errorDialog();
        return true;
    }

    private void errorDialog() {
        // The dialog cannot be dismissed without a choice. Retry sets 1 and refetches the key,
        // replaying playUri from the start. Cancel only marks the player idle and hides the list.
        new AlertDialog.Builder(CoursesVideoPlayActivity.this).setIcon(R.drawable.ic_repeat).setMessage("视频加载超时!").
                setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WINDOW_PLAYER_SWICH = 1;
                        request.QueryVideoUrlKey(handler, MainPostRequest.VIDEOKEYTIME);
                        dialog.dismiss();
                        dialog.cancel();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ifPlay = true;
                handler.removeMessages(FADE_OUT);
                handler.sendEmptyMessage(FADE_OUT);
                dialog.dismiss();
                dialog.cancel();
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onFullScreenListener(View v) {
        switch (v.getId()) {
            case R.id.button_videoSize://标清，高清切换
                // Uris that already contain ".mp4" get the single-quality toast instead of the
                // popup.
                if (!"".equals(playUri) && playUri.indexOf(".mp4") == -1) {
                    videoPop = new VideoPopWindow(this, videoSize_tv);
                    videoPop.setOnItemClickListener(new VideoPopWindow.onItemClickListener() {
                        @Override
                        public void onClickListener(View v) {
                            pause_ll.setVisibility(View.GONE);
                            // Low clear while isHightVideo is false asks for 3 (.f20). Any other
                            // item while it is true asks for 4 (.f30). Choosing the quality
                            // already playing only shows a toast and returns.
                            if (v.getId() == R.id.videoLowClear && !isHightVideo) {
                                WINDOW_PLAYER_SWICH = 3;
                                isHightVideo = true;
                            } else if (v.getId() != R.id.videoLowClear && isHightVideo) {
                                WINDOW_PLAYER_SWICH = 4;
                                isHightVideo = false;
                            } else {
                                if (isHightVideo) {
                                    ToastManger.showToast(CoursesVideoPlayActivity.this, "当前播放的是标清", true);
                                } else {
                                    ToastManger.showToast(CoursesVideoPlayActivity.this, "当前播放的是高清", true);
                                }
                                return;
                            }
                            // A new stream starts only when nothing is loading. Otherwise the
                            // choice is dropped with a toast and isHightVideo is flipped back.
                            if (ifPlay && videoFragment != null) {
                                request.QueryVideoUrlKey(handler, MainPostRequest.VIDEOKEYTIME);
                            } else {
                                isHightVideo = !isHightVideo;
                                ToastManger.showToast(CoursesVideoPlayActivity.this, "正在加载...", true);
                            }

                        }
                    });
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The popup is placed above the button: y = button top - videoSize_tv height -
                    // button height. A button at y 1000 with heights 60 and 80 places it at 860.
                    videoPop.showAtLocation(videoSize_tv, Gravity.NO_GRAVITY, location[0], (location[1] - videoSize_tv.getHeight()) - v.getHeight());
                    videoPop.update();
                    handler.removeMessages(HIDE_POPWINDOW);
                    // The popup closes by itself after 2000 ms unless dismissed sooner.
                    handler.sendEmptyMessageDelayed(HIDE_POPWINDOW, 2000);
                } else {
                    ToastManger.showToast(this, "当前视频只支持标清", true);
                }
                break;
            case R.id.fullscreen_ib://全屏按钮
                // Fullscreen toggling needs a connection. The page is scrolled to the top first.
                // Only isFull and the requested orientation change here; the layout follows in
                // onConfigurationChanged.
                if (NetworkManager.isConnnected(this)) {
                    if (scrollView != null) {
                        scrollView.fullScroll(View.FOCUS_UP);
                    }
                    if (isFull) {
                        isFull = false;
                        mMediaController.setPageType(false);
                        if (mMediaController.isShowing()) {
                            mMediaController.hide();
                        }
                        landscapeAndPortrait(false);
                    } else {
                        isFull = true;
                        mMediaController.setPageType(true);
                        landscapeAndPortrait(true);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_forum_author_tv:
                // The author comes from detailEntity once loaded, otherwise from the intent's
                // PostsEntity. Ids are compared as strings: the user's own id opens
                // MyInfoActivity, any other opens FriendInfoActivity with the friend type looked
                // up for that id.
                if (NetworkManager.isConnnected(CoursesVideoPlayActivity.this)) {
                    String authorId;
                    if (detailEntity != null) {
                        authorId = String.valueOf(detailEntity.getAuthor().getId());
                    } else {
                        authorId = String.valueOf(postEntity.getAuthor().getId());
                    }
                    String myId = String.valueOf(DbManager.getInstance().getAccount().getId());
                    if (!TextUtils.isEmpty(authorId) && !myId.equals(authorId)) {
                        int friendType = Utils.GetExpertListFriendId(Long.valueOf(authorId));
                        Intent intent = new Intent(CoursesVideoPlayActivity.this, FriendInfoActivity.class);
                        intent.putExtra("friendsId", authorId);
                        intent.putExtra("type", friendType);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, MyInfoActivity.class));
                    }
                } else {
                    ToastManger.showToast(this, "当前网络未连接或不稳定!", true);
                }

                break;
            case R.id.header_operator_iv:
                // The menu needs the loaded details, because favorite state and author check come
                // from detailEntity.
                if (detailEntity != null) {
                    if (menuPop != null && menuPop.isShowing()) {
                        menuPop.dismiss();
                        menuPop = null;
                    } else {
                        // Toggles the menu. 450 is the width. Author-only options depend on the
                        // account id matching the author id.
                        menuPop = new MoreFunctionPopWindow(this, 450, WindowManager.LayoutParams.WRAP_CONTENT, detailEntity.getIsFav());
                        String authorId = String.valueOf(detailEntity.getAuthor().getId());
                        String myId = String.valueOf(DbManager.getInstance().getAccount().getId());
                        boolean result = myId.equals(authorId);
                        menuPop.setAuthorSee(result);
                        menuPop.setCalback(this);
                        menuPop.showAsDropDown(header_operator_iv, 100, 10);
                    }
                }
                break;
            case R.id.paly_ib:
                if (NetworkManager.isConnnected(this)) {
                    // First play only: it needs the network, no load in flight, a non-empty lesson
                    // list and a sign key, and it always starts lesson 0 at .f20. playButton stays
                    // false once playback has started.
                    if (ifPlay && playButton && mList != null && mList.size() > 0 && !TextUtils.isEmpty(videoKey)) {
                        playButton = false;
                        paly_ib.setVisibility(View.INVISIBLE);
                        progress_ll.setVisibility(View.VISIBLE);
                        ifPlay = false;
                        String uri = mList.get(0).getUri();
                        // A first lesson with an empty uri restores every flag and overlay, so the
                        // button can be pressed again.
                        if (!TextUtils.isEmpty(uri)) {
                            playUri = uri;
                            if (videoFragment != null) {
                                videoFragment.showFristVideo();
                            }
                            videoTitle = mList.get(0).getTitle();
                            isHightVideo = true;
                            String videoPlay = VideoUtils.videoConvertmp4(uri, ".f20.mp4") + videoKey;
                            // playVideo is called directly, not player(), because ifPlay was
                            // already cleared above and nothing is loaded yet.
                            playVideo(videoPlay);
                        } else {
                            playButton = true;
                            ifPlay = true;
                            progress_ll.setVisibility(View.GONE);
                            paly_ib.setVisibility(View.VISIBLE);
                            ToastManger.showToast(this, "当前视频课件不能播放", true);
                        }
                    }
                } else {
                    ToastManger.showToast(this, "当前网络未连接或不稳定!", true);
                }
                break;
            case R.id.player_tv:
                // Resume from the pause overlay. This continues the current stream without
                // reloading it.
                if (detail_videoview != null) {
                    if (paly_ib.isShown()) {
                        paly_ib.setVisibility(View.GONE);
                    }
                    pause_ll.setVisibility(View.GONE);
                    detail_videoview.start();
                }
                break;
            case R.id.detail_forum_like_count_tv:
                // Liking needs a connection and someone else's post. When details have not
                // arrived, a click on a foreign post does nothing.
                if (NetworkManager.isConnnected(this)) {
                    String authorId;
                    if (detailEntity != null) {
                        authorId = String.valueOf(detailEntity.getAuthor().getId());
                    } else {
                        authorId = String.valueOf(postEntity.getAuthor().getId());
                    }
                    String myId = String.valueOf(DbManager.getInstance().getAccount().getId());
                    if (!TextUtils.isEmpty(authorId) && !authorId.equals(myId)) {
                        if (detailEntity == null) {
                            break;
                        }
                        if (mLoadDialog == null) {
                            mLoadDialog = new LoadDialog().LoadProgressDialog(this);
                        }
                        mLoadDialog.show();
                        // The current agree state picks cancel, replying 24 or 25, or like,
                        // replying 22 or 23, on postHandler.
                        if (detailEntity.getIsAgree()) {
                            request.QueryLikeOrCancelLike(postHandler, detailEntity, postId, AppConfig.POST_CANCEL_LIKE_FORUM_URI, 24, 25);
                        } else {
                            request.QueryLikeOrCancelLike(postHandler, detailEntity, postId, AppConfig.POST_LIKE_FORUM_URI, 22, 23);
                        }
                    } else {
                        ToastManger.showShort(this, "不能推荐自己发表的课件!");
                    }
                } else {
                    ToastManger.showToast(getApplicationContext(), R.string.network_connection_error, true);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // When a position was saved by onPause or by the controller, the fragment's list is
        // refreshed and the player seeks back. Playback is not restarted here.
        if (CoursesVideoPlayActivity.this != null && VideoUtils.playPosition >= 0 && detail_videoview != null) {
            if (videoFragment != null) {
                videoFragment.addVideoLeftList();
            }
            detail_videoview.seekTo(VideoUtils.playPosition);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        // Sets NetworkManager.shouldWarnMobileData back to true every time the activity pauses.
        NetworkManager.shouldWarnMobileData = true;
        if (CoursesVideoPlayActivity.this != null && detail_videoview != null && detail_videoview.isPlaying()) {
            try {
                // The position is read before pause() is called, so onResume can return to the
                // same spot.
                VideoUtils.playPosition = detail_videoview.getCurrentPosition();
                detail_videoview.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the helpers and the player, resets the static ifPlay and playPosition so the next
     * instance starts idle, and unregisters the wifi receiver. It then tells other screens about
     * the post through a local broadcast.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCommentHelp != null) {
            mCommentHelp.destroy();
        }
        if (mEmojiHelper != null) {
            mEmojiHelper.destroy();
        }
        if (CoursesVideoPlayActivity.this != null) {
            try {
                if (detail_videoview != null) {
                    if (detail_videoview.isPlaying()) {
                        detail_videoview.stopPlayback();
                    }
                }
                ifPlay = true;
                VideoUtils.playPosition = -1;
                detail_videoview.clearFocus();
                detail_videoview = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (wifiNetworkManager != null) {
                wifiNetworkManager.cleanBroadcast();
            }
        }
        // Broadcast selection: "del_post" when deleted; "post_course_changed" when the mine type
        // starts with "video" (for example "video/mp4"); otherwise "post_case_changed", also for
        // an empty mine type. The manager is nulled after sending, so it is sent once.
        if (detailEntity != null) {
            Intent in = null;
            if (isDel) {
                in = new Intent("del_post");
            } else if (Utils.isEmpty(detailEntity.getMineType())) {
                in = new Intent("post_case_changed");
                in.putExtra("data_changed", detailEntity);
            } else {
                if (detailEntity.getMineType().startsWith("video")) {
                    in = new Intent("post_course_changed");
                    in.putExtra("data_changed", detailEntity);
                } else {
                    in = new Intent("post_case_changed");
                    in.putExtra("data_changed", detailEntity);
                }
            }
            if (mBroadcastManager != null) {
                mBroadcastManager.sendBroadcast(in);
                mBroadcastManager = null;
            }
        }
    }

    @Override
    public void finish() {
        // The result carries the detail entity and the delete flag only after details have loaded.
        // Without them, no result is set here.
        if (detailEntity != null) {
            Intent data = new Intent();
            if (isDel) {
                data.putExtra("del", true);
            }
            data.putExtra("data", detailEntity);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    //详情信息
    protected void detailDate(ForumDetailInfo info) {
        // Created here only when the intent carried no PostsEntity, using the detail's own id.
        if (mCommentHelp == null) {
            mCommentHelp = CommentHelper.create(CoursesVideoPlayActivity.this, null, info.getId(), mLoadDialog);
        }
        mCommentHelp.setDetailEntity(info);
        details_title_tv.setText("" + info.getTitle());
        details_time_tv.setText("" + Utils.changeTime(info.getPostTime()));
        if (info.getAuthor() != null) {
            if (!TextUtils.isEmpty(info.getAuthor().getName())) {
                details_name_tv.setText("" + Utils.showName(info.getAuthor().getName()));
            } else {
                details_name_tv.setText("未填写");
            }
        }
        String videoInfos = info.getVideoInfos();
        if (!TextUtils.isEmpty(videoInfos)) {
            mList = request.videoInfoJson(videoInfos);
            if (!TextUtils.isEmpty(defultVideoFristIconUrl)) {
                Utils.unDispCoursePhoto(defultVideoFristIconUrl, default_video_iv, this);
            }
            addVideoDetailDate();
        }
        if (info.getStatistic() != null) {
            details_read_cont.setVisibility(View.VISIBLE);
            details_read_cont.setText("" + info.getStatistic().getView());
            int agreeCount = info.getStatistic().getAgree();
            // A zero agree count leaves the like label's text untouched.
            if (agreeCount != 0) {
                detail_forum_like_count_tv.setText("" + agreeCount);
            }
            mCommentSize = info.getStatistic().getReply();
        }
        // The like icon and color follow getIsAgree, the same state the like click uses to choose
        // between like and cancel.
        if (info.getIsAgree()) {
            Utils.setCompoundDrawables(detail_forum_like_count_tv, R.drawable.text_tab_zambia_sel, getResources());
            detail_forum_like_count_tv.setTextColor(getResources().getColor(R.color.tab_indicator_color));
        } else {
            Utils.setCompoundDrawables(detail_forum_like_count_tv, R.drawable.text_tab_zambia_nor, getResources());
            detail_forum_like_count_tv.setTextColor(getResources().getColor(R.color.recycler_item_subtitle_color));
        }
    }

    @Override
    public void onShared() {
        if (menuPop != null && menuPop.isShowing()) {
            menuPop.dismiss();
            menuPop = null;
        } else {
            menuPop = new MoreFunctionPopWindow(this, 300, WindowManager.LayoutParams.WRAP_CONTENT, detailEntity.getIsFav());
            menuPop.setAuthorSee(false);
            menuPop.setCalback(this);
            menuPop.showAsDropDown(header_operator_iv, 100, 10);
        }
        shareTools = new UmengShareManager(this);
        if (postEntity != null) {
            MoreFunctionPopWindow.mPopShared(this, postEntity, shareTools);
        }
    }

    @Override
    public void onEdit() {

    }

    @Override
    public void onDel() {

    }

    @Override
    public void onCollection() {
        if (NetworkManager.isConnnected(this)) {
            if (detailEntity != null) {
                long authorId = detailEntity.getAuthor().getId();
                long myId = DbManager.getInstance().getAccount().getId();
                if (myId != authorId) {
                    if (mLoadDialog != null) {
                        mLoadDialog.show();
                    }
                    if (!detailEntity.getIsFav()) {
                        request.QueryStartCollection(postHandler, postId);
                    } else {
                        request.QueryCancleCollection(postHandler, postId);
                    }
                } else {
                    ToastManger.showToast(CoursesVideoPlayActivity.this, "不能对自己的帖子收藏!", true);
                    if (menuPop != null) {
                        menuPop.dismiss();
                    }
                }
            }
        } else {
            ToastManger.showToast(getApplicationContext(), getResources().getString(R.string.network_connection_error), true);
        }
    }

    @Override
    public void onReport() {

    }

    @Override
    public void onPost() {

    }

    /**
     * Fullscreen state. It is set by the fullscreen button, landscape configuration changes, the
     * back arrow and the back key. The controller's fullscreen callback reads it to show the
     * fullscreen toolbar.
     */
    boolean isFull = false;

    /**
     * Runs when an orientation change is handled in place. It resizes the video and pause overlay,
     * swaps touch handling and shows or hides the page sections.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        width = Utils.getDeviceWidthInPixels(this);
        height = Utils.getDeviceHeightInPixels(this);
        if (detail_videoview != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                if (scrollView != null) {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
                float windowWidth = Utils.getScreenWidth(this);
                float windowHeight = Utils.getScreenHeight(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // An 800x480 screen gets 40 px taken off the height, other screens 50. A 1920x1080
                // landscape screen gives a video height of 1030.
                if (windowHeight == 480 && windowWidth == 800) {
                    detail_videoview.getLayoutParams().height = (int) windowHeight - 40;
                    pause_ll.getLayoutParams().height = (int) windowHeight - 40;
                } else {
                    detail_videoview.getLayoutParams().height = (int) windowHeight - 50;
                    pause_ll.getLayoutParams().height = (int) windowHeight - 50;
                }
                pause_ll.getLayoutParams().width = (int) windowWidth;
                detail_videoview.getLayoutParams().width = (int) windowWidth;
                top_rl.setLayoutParams(lp);
                toolbar_layout.setVisibility(View.GONE);
                detail_videoview.requestLayout();
                isFull = true;
                mMediaController.setPageType(true);
                detail_videoview.hideMediaController();
                video_title_tv.setText(videoTitle);
                // showMediaController() is posted 50 ms later, after the layout change has been
                // applied.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        detail_videoview.showMediaController();
                    }
                }, 50);
                default_video_iv.setVisibility(View.GONE);
                detail_tabStrip.setVisibility(View.GONE);
                detail_viewpager.setVisibility(View.GONE);
                detail_forum_info_layout.setVisibility(View.GONE);
                detail_forum_center_layout.setVisibility(View.GONE);
                bottom_layout.setVisibility(View.GONE);
                bottom_detail_info_layout.setVisibility(View.GONE);
                // In landscape, touches on the scroll view and on the video both go to the gesture
                // handler and are consumed, so the page cannot scroll.
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        videoOnTounch(event);
                        return true;
                    }
                });
                detail_videoview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        videoOnTounch(event);
                        return true;
                    }
                });
                getWindow().getDecorView().invalidate();

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait clears the fullscreen and no-limits window flags and sets the video and
                // pause overlay to full width and 200 dp high.
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                if (scrollView != null) {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
                float videoSizeWidth = Utils.getDeviceWidthInPixels(this);
                float videoSizeHright = Utils.dip2px(this, 200);
                detail_videoview.getLayoutParams().height = (int) videoSizeHright;
                detail_videoview.getLayoutParams().width = (int) videoSizeWidth;
                pause_ll.getLayoutParams().height = (int) videoSizeHright;
                pause_ll.getLayoutParams().width = (int) videoSizeWidth;
                pause_ll.invalidate();
                detail_tabStrip.setVisibility(View.VISIBLE);
                detail_viewpager.setVisibility(View.VISIBLE);
                detail_forum_info_layout.setVisibility(View.VISIBLE);
                detail_forum_center_layout.setVisibility(View.VISIBLE);
                bottom_layout.setVisibility(View.VISIBLE);
                bottom_detail_info_layout.setVisibility(View.VISIBLE);
                // The scroll view returns to the activity's own touch handling, so the page
                // scrolls again.
                scrollView.setOnTouchListener(this);
                // The video keeps gesture handling in portrait, which replaces the tap-only
                // listener set in addVideoDetailDate.
                detail_videoview.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        videoOnTounch(event);
                        return true;
                    }
                });
                fullscerrn_toolbar_layout.setVisibility(View.GONE);
                detail_videoview.requestLayout();
                toolbar_layout.setVisibility(View.VISIBLE);
                isFull = false;
                mMediaController.setPageType(false);
                detail_videoview.hideMediaController();
                detail_videoview.invalidate();
            }
        }
    }

    /**
     * Finds the toolbar, the fullscreen toolbar and the list views, reads the screen size, and
     * sets the 18 dp gesture threshold used by videoOnTounch.
     */
    private void initDetailTitleLayout() {
        detail_forum_info_layout = (LinearLayout) findViewById(R.id.detail_forum_info_layout);
        detail_forum_center_layout = (LinearLayout) findViewById(R.id.detail_forum_center_layout);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottom_detail_info_layout = (LinearLayout) findViewById(R.id.bottom_detail_info_layout);
        toolbar_layout = (LinearLayout) findViewById(R.id.toolbar_layout);
        fullscerrn_toolbar_layout = (LinearLayout) findViewById(R.id.fullscerrn_toolbar_layout);
        video_back_iv = (ImageView) findViewById(R.id.video_back_iv);
        video_next_tv = (TextView) findViewById(R.id.video_next_tv);
        video_title_tv = (TextView) findViewById(R.id.video_title_tv);
        video_title_tv.setText("" + Tabtitle);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        width = Utils.getDeviceWidthInPixels(this);
        height = Utils.getDeviceHeightInPixels(this);
        mVideolistview = (ListView) findViewById(R.id.video_listview);
        video_list_ll = (LinearLayout) findViewById(R.id.video_list_ll);
        threshold = Utils.dip2px(this, 18);
        setToolbarLintener();
    }

    private void setToolbarLintener() {
        video_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow on the fullscreen toolbar leaves fullscreen the same way the back
                // key does.
                isFull = false;
                mMediaController.setPageType(false);
                landscapeAndPortrait(false);
            }
        });
        video_next_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fullscreen lesson list opens only when there are lessons.
                if (mList.size() > 0) {
                    playVideoNext();
                }
            }
        });
        mMediaController.setOnFullScreenCallBack(new MediaController.OnFullScreenCallBack() {
            @Override
            public void fullScreenCallback(boolean isFull) {
                // The fullscreen toolbar is shown only while the controller reports itself shown
                // and the activity is in fullscreen. Otherwise it is hidden.
                if (isFull) {
                    if (CoursesVideoPlayActivity.this.isFull) {
                        fullscerrn_toolbar_layout.setVisibility(View.VISIBLE);
                    } else {
                        fullscerrn_toolbar_layout.setVisibility(View.GONE);
                    }
                } else {
                    fullscerrn_toolbar_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only requests an orientation. The resize happens later in onConfigurationChanged. Leaving
     * fullscreen also hides the lesson list.
     */
    final void landscapeAndPortrait(boolean isFull) {
        detail_videoview.hideMediaController();
        if (isFull) {
            CoursesVideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            CoursesVideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (video_list_ll != null && video_list_ll.isShown()) {
                video_list_ll.setVisibility(View.GONE);
            }
        }
    }

    // Vertical drag on the right half changes volume, horizontal drag seeks, a tap toggles the controller.
    protected boolean videoOnTounch(MotionEvent motionEvent) {
        float totalX;
        float totalY;
        float mWidth;
        float mHeight;
        boolean isScorllX;
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                startX = (int) x;
                startY = (int) y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the last handled move, not from the down point.
                // isScorllX is true for a vertical drag. A move equal to the threshold on one axis
                // while the other is below does not count as a drag.
                totalX = x - mLastMotionX;
                totalY = y - mLastMotionY;
                mWidth = Math.abs(totalX);
                mHeight = Math.abs(totalY);
                if (mWidth > threshold && mHeight > threshold) {
                    isScorllX = mWidth < mHeight;
                } else if (mWidth < threshold && mHeight > threshold) {
                    isScorllX = true;
                } else if (mWidth > threshold && mHeight < threshold) {
                    isScorllX = false;
                } else {
                    // Small moves are skipped without updating the last point, so they add up.
                    // With a threshold of 54 px, two vertical steps of 30 px count on the second
                    // step as a 60 px vertical drag.
                    break;
                }
                if (isScorllX) {
                    // Only the right half of the screen (x >= width / 2) adjusts volume. Vertical
                    // drags on the left half do nothing, though the last point still moves.
                    if (!(x < width / 2.0f)) {
                        if (mMediaController != null) {
                            mMediaController.hide();
                        }
                        if (video_list_ll != null && video_list_ll.isShown()) {
                            return super.onTouchEvent(motionEvent);
                        } else if (progress_ll != null && progress_ll.isShown()) {
                            return super.onTouchEvent(motionEvent);
                        } else if (pause_ll != null && pause_ll.isShown()) {
                            return super.onTouchEvent(motionEvent);
                        } else if (totalY > 0) {
                            VideoUtils.videoVolumeDown(this, mHeight, height, mAudioManager);
                        } else if (totalY < 0) {
                            VideoUtils.videoVolumeUp(this, mHeight, height, mAudioManager);
                        }
                    }
                } else {
                    if (mMediaController != null) {
                        mMediaController.hide();
                    }
                    if (video_list_ll != null && video_list_ll.isShown()) {
                        return super.onTouchEvent(motionEvent);
                    } else if (progress_ll != null && progress_ll.isShown()) {
                        return super.onTouchEvent(motionEvent);
                    } else if (pause_ll != null && pause_ll.isShown()) {
                        return super.onTouchEvent(motionEvent);
                    } else if (totalX > 0) {
                        VideoUtils.videoForward(this, mWidth, width, detail_videoview);
                    } else if (totalX < 0) {
                        VideoUtils.videoBackFward(this, mWidth, width, detail_videoview);
                    }
                }
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_UP:
                // It counts as a tap only if the finger ends within the threshold of the down
                // point on both axes.
                if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold) {
                    isClick = false;
                }
                mLastMotionX = 0;
                mLastMotionY = 0;
                startX = 0;
                if (isClick) {
                    if (mMediaController.isShowing()) {
                        mMediaController.hide();
                    } else {
                        if (video_list_ll != null && video_list_ll.isShown()) {
                            video_list_ll.setVisibility(View.GONE);
                        }
                        if (progress_ll != null && !progress_ll.isShown()) {
                            mMediaController.show();
                        } else {
                            mMediaController.hide();
                        }
                        // This check runs after the progress check and calls hide() or show()
                        // again, so its result is what remains.
                        if (pause_ll != null && pause_ll.isShown()) {
                            mMediaController.hide();
                        } else {
                            mMediaController.show();
                        }
                    }
                }
                isClick = true;
                break;

        }
        // Every event is reported as consumed, so the touched view's own handling does not run.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backRetValue = false;

        // Back in fullscreen returns to portrait and is consumed; otherwise the default back
        // behaviour runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFull) {
                isFull = false;
                fullscerrn_toolbar_layout.setVisibility(View.GONE);
                toolbar_layout.setVisibility(View.VISIBLE);
                mMediaController.setPageType(false);
                landscapeAndPortrait(false);
                backRetValue = true;
            } else {
                backRetValue = super.onKeyDown(keyCode, event);
            }
        } else {
            backRetValue = super.onKeyDown(keyCode, event);
        }
        return backRetValue;
    }

    /**
     * Shows the lesson list over the fullscreen video, a third of the screen wide (640 px on a
     * 1920 px width) and as tall as the landscape video. It hides itself after
     * VideoUtils.showTime.
     */
    final void playVideoNext() {
        detail_videoview.hideMediaController();
        video_list_ll.setVisibility(View.VISIBLE);
        handler.removeMessages(FADE_OUT);
        handler.sendEmptyMessageDelayed(FADE_OUT, VideoUtils.showTime);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) video_list_ll.getLayoutParams();
        int windowWidth = Utils.getScreenWidth(this);
        int windowHeigh = Utils.getScreenHeight(this);
        if (windowWidth == 800 && windowHeigh == 480) {
            lp.height = windowHeigh - 40;
        } else {
            lp.height = windowHeigh - 50;
        }
        lp.width = windowWidth / 3;
        video_list_ll.setLayoutParams(lp);
        // A new adapter is made on each opening, with the row at oldVideoPosition marked as
        // playing.
        nextAdapter = new VideoPlayListAdapter(this, mList, layoutId);
        nextAdapter.setPlayPosition(CoursesVideoFragment.oldVideoPosition);
        mVideolistview.setAdapter(nextAdapter);
        mVideolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row is accepted only when nothing is loading. It sets 2 and fetches a key, and
                // the reply switches the lesson. The current stream is only paused.
                if (ifPlay && videoFragment != null) {
                    pause_ll.setVisibility(View.GONE);
                    WINDOW_PLAYER_SWICH = 2;
                    nextPosition = position;
                    progress_ll.setVisibility(View.VISIBLE);
                    if (detail_videoview.isPlaying()) {
                        detail_videoview.pause();
                    }
                    request.QueryVideoUrlKey(handler, MainPostRequest.VIDEOKEYTIME);
                } else {
                    ToastManger.showToast(CoursesVideoPlayActivity.this, "正在加载...", true);
                }

            }
        });
        mVideolistview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches on the list keep the parent from intercepting them and restart the hide
                // timer. Returning false lets the list still scroll and take clicks.
                mVideolistview.requestDisallowInterceptTouchEvent(true);
                handler.removeMessages(FADE_OUT);
                handler.sendEmptyMessageDelayed(FADE_OUT, VideoUtils.showTime);
                return false;
            }
        });

    }

    /**
     * Intent extra keys read in initVideoView and initVideoDetailView.
     */
    public static final String VIDEO_ENTITY_FLAG = "entity";
    public static final String VIDEO_POST_TABID_FLAG = "tabid";
    public static final String VIDEO_POST_TABID_TITLE = "title";
    /**
     * Row of the lesson to play next. It is set by the tab-list callback and the fullscreen list,
     * and read by key-reply cases 1 and 2.
     */
    int nextPosition = 0;
    private final static int FADE_OUT = 1;
    /**
     * Row layout for the fullscreen lesson list adapter.
     */
    private int layoutId = R.layout.adapter_video_fullscreen_item;

}
