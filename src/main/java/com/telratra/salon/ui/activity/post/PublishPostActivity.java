/*
 * Runs an editor that composes either a forum post or an expert consultation, depending on an
 * intent flag. The body is a list of text blocks (type 1) and photo blocks (type 2). Content lives
 * in mapList under random string ids, and idList holds the display order; PublishAdapter renders
 * both in a RecyclerView and reports edits back through the EditPostsCallback. Publishing first
 * validates the title and the group or expert booking. It then uploads photos one at a time
 * through MyHandler messages, storing each server photo id in the block's order, and sends the
 * assembled JSON content in a Volley request. In consultation mode the body is restored from a
 * saved draft or from the server post; the lists are filled, sometimes on a worker thread, and
 * TRANSFER_PHOTO_LOCAL_FINISH rebuilds the adapter. mInputStatus tracks whether the keyboard,
 * emoji panel or title is active, so back presses and clicks know what to close first.
 */
package com.telratra.salon.ui.activity.post;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Consult;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.emoji.EmojiFragment;
import com.telratra.salon.common.emoji.EmojiHelper;
import com.telratra.salon.common.emoji.EmojiIcon;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.entity.ExpertEntity;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.SortModel;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.FileUtils;
import com.telratra.salon.common.net.GsonRequest;
import com.telratra.salon.common.net.MultipartRequest;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.CustomTextView;
import com.telratra.salon.common.view.dialog.CustomAlertDialog;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.gallery.PhotoGalleryActivity;
import com.telratra.salon.common.view.gallery.activity.GalleryActivity;
import com.telratra.salon.common.view.stone_richeditor.DeletableEditText;
import com.telratra.salon.common.view.stone_richeditor.EditData;
import com.telratra.salon.common.view.stone_richeditor.PublishAdapter;
import com.telratra.salon.ui.activity.contacts.ChooseContactActivity;
import com.telratra.salon.ui.activity.home.DetailPostsActivity;
import com.telratra.salon.ui.activity.home.video.CoursesVideoPlayActivity;
import com.telratra.salon.ui.activity.personal.topic.MyTopicActivity;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the photo, emoji, @-contact and publish buttons, and for both
 * buttons of the give-up dialog; onClick tells them apart by view id.
 */
public class PublishPostActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = PublishPostActivity.class.getSimpleName();
    LinearLayout root;
    EditText publish_title_et;
    TextView publish_tv;
    RecyclerView rich_editor_list;
    private ImageView publish_img_iv;
    ImageView publish_emoji_iv;
    /**
     * Block content keyed by id, where each id is a decimal string from 0 to 999. Display order
     * does not come from this map; it comes from idList, and every id shown by the adapter is
     * looked up here.
     */
    Map<String, EditData> mapList = new LinkedHashMap<>();
    /**
     * Display order of the blocks. Insertions and removals must change this list and mapList
     * together, or the adapter and the publish loop will find ids with no data.
     */
    List<String> idList = new LinkedList<>();
    LinearLayout emoji_parent_ll; // 装载表情的布局
    PublishAdapter mAdapter;
    /**
     * Index in idList of the block the caret is in. Photo insertion uses it to decide whether a
     * trailing empty text block is replaced, and PHOTO_ADDITION_FINISH uses it to decide whether a
     * new text block is appended.
     */
    int mInsertIdx = 0;
    Random random;
    /**
     * Group the post is published to. It comes from the intent or from the picker, and publishPost
     * refuses to publish a post while it is null.
     */
    Group mChoosedGroup;
    CustomTextView publishWhereTv;
    TextView title_remaint_count_tv;
    private Dialog mDialog;
    /**
     * True for forum-post mode, false for expert-consultation mode. Read from the intent with a
     * default of true, it selects the toolbar title, the validation path, the request URL and the
     * dialog texts.
     */
    private boolean isPublishPost = true;

    /**
     * Used only for the remaining-characters label; for example, a 10-character title shows 54.
     */
    private final int TITLE_COUNT = 64;
    /**
     * Kept index-aligned with mWhereList, so the index picked in publishWhereTv selects the
     * matching Group here.
     */
    List<Group> mWhereGroupList = new ArrayList<>();
    List<String> mWhereList = new ArrayList<>();

    /**
     * Block list JSON taken from the post detail response; once it is set, setListData takes its
     * worker-thread branch.
     */
    String mReeditContent;
    List<Integer> mReeditPhotoList;
    ExpertAdvisoryEntity mExpertAdviseEntity;
    ExpertEntity mExpertEntity;
    private String mExpertName;
    /**
     * True when the consultation entity's status is not Draft. The publish request then goes to
     * the edit endpoint and carries AdviceId and PostId.
     */
    private boolean isRejectToEdit = false;

    private DisplayMetrics dm;
    float downY;

    /**
     * Gates onFocusChanged. While this is false, focus events from rows being bound do not move
     * mInsertIdx or change panels. It is true at once for a new post and becomes true only after
     * TRANSFER_PHOTO_LOCAL_FINISH_DELAY or PHOTO_ADDITION_FINISH when content is loaded.
     */
    boolean isInitFinish = false;
    /**
     * Body text field that last had focus. When this is null, the title field is the target for
     * showing and hiding the keyboard, and emoji clicks insert nothing.
     */
    DeletableEditText mLastEditET;
    boolean isClick = true;
    Window mWindow;

    /**
     * Request codes compared in onActivityResult; the byte values widen to int there.
     */
    private final byte REQUEST_CODE_PHOTO = 0x55;
    private final byte REQUEST_CODE_CONTACT = 0x56;
    private final byte REQUEST_CODE_EXPERTADVISORY = 0x57;

    /**
     * Tag put on every request this screen queues, so one cancle call drops the detail, upload and
     * publish requests together.
     */
    String REQUEST_FLAG = "post";
    int postId;
    /**
     * Next position in tagList to upload. checkedEditData resets it before each publish attempt.
     */
    private int uploadPhotoIdx = 0;
    /**
     * Set when POST_FLAG builds the request, so repeated POST_FLAG messages send only one publish
     * request. It is cleared again on every failure path.
     */
    private boolean isStartCreatePosts = false;
    /**
     * Publish result handed to gotoPostDetail. It is built locally for a post and taken from the
     * response for a consultation.
     */
    PostsEntity entity;

    /**
     * Photo blocks still waiting for upload, keyed by block id; tagList holds the same ids in
     * display order.
     */
    private Map<String, EditData> uploadPhotoList = new HashMap<>();
    private List<String> tagList = new ArrayList<>();

    /**
     * Contacts chosen in ChooseContactActivity; their friend ids are sent as ListOfUserId when a
     * post is published.
     */
    private ArrayList<SortModel> mAtWhoList = new ArrayList<>();
    private TextView publish_at_who_tv;

    private LinearLayout bottom_parent_ll;
    LinearLayout additional_option_layout;

    /**
     * Written by both layout listeners in addListener, from the change in root's bottom and from
     * the visible display frame.
     */
    int keyboardHeight = 0;
    /**
     * Input state code. 16 means nothing is open (set after a back press or a list touch); 17
     * means a body field is being edited; 18 means the emoji panel is shown; EDIT_TITLE_STATUS
     * means the title is being edited. onKeyDown leaves the screen only when the state is already
     * 16.
     */
    byte mInputStatus = 0x10;
    private final byte EDIT_TITLE_STATUS = 0x13;

    RelativeLayout photo_emoji_rl;

    //emoji表情
    Map<Integer, ArrayList<EmojiIcon>> emojiResList;
    EmojiHelper mEmojiHelper;
    private EmojiFragment.OnEmojiconClickedListener emojiCallback;

    private Toolbar toolbar;
    private TabBarManager tabBarManager;

    private CustomAlertDialog giveUpDialog;

    private TextView advice_expert_tv;

    /**
     * Message codes handled by MyHandler.handleMessage. TRANSFER_PHOTO_LOCAL_FINISH_DELAY is 385,
     * one above TRANSFER_PHOTO_LOCAL_FINISH.
     */
    MyHandler mHandler = null;
    private static final int POST_FLAG = 272;
    private static final int POST_FAIL_FLAG = 256;
    private static final int POST_SUCCESS_FLAG = 264;
    private static final int PHOTO_UPLOAD_FINISH_FLAG = 273;
    private static final int PHOTO_UPLOAD_FAIL_FLAG = 274;
    private static final int PHOTO_UPLOAD_NEXT_FLAG = 324;
    private static final int TRANSFER_PHOTO_LOCAL_FINISH = 384;
    private static final int TRANSFER_PHOTO_LOCAL_FINISH_DELAY = TRANSFER_PHOTO_LOCAL_FINISH + 1;
    private final int UPDATE_DATA_FLAG = 68;

    /*******************************
     * 添加图片消息
     ***************************************/
    private static final int PHOTO_ADDITION_FINISH = 336;

    private static final int TITLE_CONTAIN_EMOJI_TIPS = 68;

    private static final int UPLOAD_CONENT_CANT_BE_NULL = 377;

    /**
     * Passes 传递发布帖子所在组的数据
     */
    public final static String PASS_GROUP_FLAG = "GROUP";

    /**
     * Passes 传递是否是发布帖子flag
     */
    public final static String PASS_IS_PUBLISH_POST_FLAG = "IS_PUBLISH_POST";

    /**
     * Created lazily, bound to the first layout passed in, and reset to a given view before every
     * run.
     */
    private ShakeAnimator shakeAnimator;

    FrameLayout publish_title_layout;

    RequestQueueManager mRequestQueueManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before init looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post);
        mWindow = getWindow();
        // The keyboard starts hidden, and the window resizes rather than pans when the keyboard
        // appears. Later code restores this same mode whenever the emoji panel closes.
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Used to show and hide the keyboard for the title and body fields.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Created before init, because init can reach setListData, which sends messages to this
        // handler.
        mHandler = new MyHandler(this);

        // Mode flag and target group come from the caller; a missing flag means forum-post mode.
        isPublishPost = getIntent().getBooleanExtra(PASS_IS_PUBLISH_POST_FLAG, true);
        mChoosedGroup = getIntent().getParcelableExtra(PASS_GROUP_FLAG);

        // In consultation mode the caller may pass the consultation and the expert; the branches
        // below fill gaps when they are missing.
        if (!isPublishPost) {
            mExpertAdviseEntity = getIntent().getParcelableExtra("advice");
            mExpertEntity = getIntent().getParcelableExtra("expert");

            // With only an expert id, a blank local Draft entity is created. It has no title or
            // body yet, because publish_title_et is still null and idList is empty before init.
            if (mExpertEntity == null) {
                int expertId = getIntent().getIntExtra("expert_id", -1);
                if (expertId != -1) {
                    transferToEntity();
                    mExpertAdviseEntity.setExpertId(expertId);
                } else if (mExpertAdviseEntity != null &&
                        (mExpertAdviseEntity.getExpertId() != -1 || mExpertAdviseEntity.getExpertId() == 0) &&
                        Utils.isEmpty(mExpertAdviseEntity.getExpertName())) {
                    // The cached expert list is searched for the entity's expert id. The trailing
                    // space in mExpertName separates the name from the time text that init
                    // appends.
                    List<ExpertEntity> beans = SharedPreferenceManager.getAllExpert(PublishPostActivity.this);
                    if (beans != null && !beans.isEmpty()) {
                        for (ExpertEntity entity : beans) {
                            if (entity.getUserId() == mExpertAdviseEntity.getExpertId()) {
                                mExpertName = entity.getUserName() + " ";
                                break;
                            }
                        }
                    }
                }
            }

            if (mExpertAdviseEntity != null) {
                // Any status other than Draft, the status transferToEntity gives a locally created
                // entity, makes the publish call send AdviceId and PostId to the edit endpoint.
                isRejectToEdit = mExpertAdviseEntity.getStatus() != ExpertAdvisoryEntity.Draft;
            } else {
                // With no consultation passed, a local Draft entity is created so later code
                // always has one. isRejectToEdit then stays false.
                transferToEntity();
            }
        }

        // init branches on mExpertAdviseEntity, so it must run after the entity has been resolved
        // above.
        init();

        publish_title_et.requestFocus();
        getEmoji();

        // An existing entity means the body loads asynchronously, so focus handling waits. A new
        // post enables focus handling at once and loads the group list.
        if (mExpertAdviseEntity != null) {

            isInitFinish = false;
        } else {
            isInitFinish = true;
            // Passes 查询数据
            queryData();
        }
    }

    /**
     * 请求咨询对应帖子的详情, 无网络时延时重试
     */
    private void requestDetail() {
        // Without network, a toast is shown and message 9 is sent after 2 s; the handler then
        // calls requestDetail again, repeating while the activity is not finishing.
        if (NetworkManager.isConnnected(this)) {
            String url = String.format(Locale.CHINA, "%s/api/Post/Detail?Id=%d", AppConfig.ADDRESS,
                    mExpertAdviseEntity.getPostId());
            GsonRequest<ForumDetailInfo> detailRequest = new GsonRequest<>(Request.Method.GET, url, ForumDetailInfo.class, null,
                    new Response.Listener<ForumDetailInfo>() {
                        @Override
                        public void onResponse(ForumDetailInfo info) {
                            // On usable content, the content is stored and setListData runs again;
                            // this time it takes the worker-thread branch. An empty response only
                            // hides the dialog.
                            if (info != null && !Utils.isEmpty(info.getContent())) {
                                mReeditContent = info.getContent();
                                setListData();
                            } else {
                                dialogDiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            dialogDiss();
                            // When nothing has been loaded yet, one empty text block is added
                            // without a refresh and TRANSFER_PHOTO_LOCAL_FINISH is sent. That
                            // builds the adapter, so the user can still type.
                            if (mHandler != null && idList.isEmpty()) {
                                addEditData(null, true);
                                mHandler.sendEmptyMessage(TRANSFER_PHOTO_LOCAL_FINISH);
                            }
                            ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
                        }
                    });
            Map<String, String> headers = new HashMap<>();
            // The stored account token is sent as a bearer token.
            headers.put("Authorization", "bearer " + AccountManager.getToken());
            detailRequest.setHeaders(headers);
            // Tagged with REQUEST_FLAG so the publish error paths' cancle calls also drop it.
            mRequestQueueManager.push(detailRequest, REQUEST_FLAG);
        } else {
            ToastManger.showShort(this, R.string.network_connection_error);
            mHandler.sendEmptyMessageDelayed(9, 2000L);
        }
    }

    private void init() {

        // Must be set before setListData runs, because requestDetail pushes to it.
        mRequestQueueManager = RequestQueueManager.getInstance();

        root = (LinearLayout) findViewById(R.id.upload_photo_Ll);

        /**
         * ---标题相关---
         **/
        publish_title_layout = (FrameLayout) findViewById(R.id.publish_title_layout);

        /**
         * ---编辑框相关---
         **/
        rich_editor_list = (RecyclerView) findViewById(R.id.rich_editor_recyclerview);
        rich_editor_list.setItemAnimator(new DefaultItemAnimator());
        rich_editor_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        emoji_parent_ll = (LinearLayout) findViewById(R.id.emoji_parent_ll);
        publish_title_et = (EditText) findViewById(R.id.publish_title_et);

        publish_img_iv = (ImageView) findViewById(R.id.publish_img_iv);
        publish_emoji_iv = (ImageView) findViewById(R.id.publish_emoji_iv);
        publish_at_who_tv = (TextView) findViewById(R.id.publish_at_who_tv);

        publishWhereTv = (CustomTextView) findViewById(R.id.publish_where_tv);
        publishWhereTv.setTitle("发布到哪里？");
        if (mChoosedGroup != null) publishWhereTv.setText(mChoosedGroup.getTitle());

        title_remaint_count_tv = (TextView) findViewById(R.id.remain_title_count_tv);

        publish_tv = (TextView) findViewById(R.id.header_editor_tv);
        publish_tv.setVisibility(View.VISIBLE);
        publish_tv.setText("发布");
        publish_tv.setTextColor(getResources().getColor(R.color.tab_indicator_color));

        // toolbar
        tabBarManager = TabBarManager.create(this, 2, isPublishPost ? "发话题" : "专家咨询");
        toolbar = tabBarManager.getToolbar();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrShowGiveUpDialog();
            }
        });


        // Progress Dialog
        mDialog = new LoadDialog().LoadProgressDialog(this);

        additional_option_layout = (LinearLayout) findViewById(R.id.additional_option_layout);
        photo_emoji_rl = (RelativeLayout) findViewById(R.id.photo_emoji_rl);
        bottom_parent_ll = (LinearLayout) findViewById(R.id.bottom_parent_ll);

        advice_expert_tv = (TextView) findViewById(R.id.advice_expert_tv);

        addListener();

        // The seed block uses a plain random id because mapList is still empty, so no collision
        // check is needed.
        random = new Random();
        // Passes init
        EditData newData = new EditData();
        newData.setType(1);
        newData.setContent("");

        // New post: one empty text block is the whole body, and mInsertIdx stays 0.
        if (isPublishPost) {
            int id = random.nextInt(1000);
            mapList.put(String.valueOf(id), newData);
            idList.add(String.valueOf(id));

            mAdapter = new PublishAdapter(mapList, idList, PublishPostActivity.this);
            mAdapter.setCallback(setCallback());
            rich_editor_list.setAdapter(mAdapter);
        } else {
            // The expert label is built from names in this order: the passed expert's name;
            // otherwise the intent's expert_name; otherwise the entity's own expert name is
            // appended; and if the text is still empty, the cached mExpertName.
            if (mExpertAdviseEntity != null) {

                String expertNameStr = "";
                if (mExpertEntity != null && !Utils.isEmpty(mExpertEntity.getUserName())) {
                    expertNameStr = mExpertEntity.getUserName() + " ";
                }

                // fall back 到用户名
                if (Utils.isEmpty(expertNameStr) && !Utils.isEmpty(getIntent().getStringExtra("expert_name"))) {
                    // This fallback is used only while the first step left the text empty, and
                    // each name gets a trailing space.
                    expertNameStr += getIntent().getStringExtra("expert_name") + " ";

                } else if (!Utils.isEmpty(mExpertAdviseEntity.getExpertName()))
                    expertNameStr += mExpertAdviseEntity.getExpertName() + " ";

                // mExpertName is used only when no other source gave a name.
                if (Utils.isEmpty(expertNameStr) && !Utils.isEmpty(mExpertName)) {
                    expertNameStr = mExpertName;
                }
                // The time range from Utils.getJoinTime follows the name.
                String expertTxt = expertNameStr + Utils.getJoinTime(mExpertAdviseEntity.getDate(),
                        mExpertAdviseEntity.getBeginTime(),
                        mExpertAdviseEntity.getEndDate());
                // The label is set only when the text is non-empty and is not the literal word
                // null in any letter case.
                if (!Utils.isEmpty(expertTxt) && !expertTxt.toLowerCase().equals("null"))
                    advice_expert_tv.setText(expertTxt);

                if (!Utils.isEmpty(mExpertAdviseEntity.getTitle()))
                    publish_title_et.setText(mExpertAdviseEntity.getTitle());

                // Loads the body from the draft summary or the server. The adapter is (re)built
                // when TRANSFER_PHOTO_LOCAL_FINISH is handled.
                setListData();
            } else {
                int id = random.nextInt(1000);
                mapList.put(String.valueOf(id), newData);
                idList.add(String.valueOf(id));

                mAdapter = new PublishAdapter(mapList, idList, PublishPostActivity.this);
                mAdapter.setCallback(setCallback());
                rich_editor_list.setAdapter(mAdapter);
            }
            // Consultation mode shows the expert picker and hides the @-contact and group pickers.
            advice_expert_tv.setVisibility(View.VISIBLE);
            publish_at_who_tv.setVisibility(View.GONE);
            publishWhereTv.setVisibility(View.GONE);
        }
    }

    /**
     * Fills mapList and idList from one of three sources, checked in order: the draft summary,
     * already-fetched server content, or a new detail request that calls back into this method.
     */
    final void setListData() {
        final Gson gson = new Gson();
        final Type listType = new TypeToken<List<EditData>>() {
        }.getType();

        // Draft summaries are the JSON written by transferToEntity, parsed back as a list of
        // EditData. Each block gets a fresh unique id from getRondomId.
        if (mExpertAdviseEntity.getStatus() == ExpertAdvisoryEntity.Draft) {

            List<EditData> list = gson.fromJson(mExpertAdviseEntity.getSummary(), listType);
            if (null != list && !list.isEmpty()) {
                for (EditData data : list) {
                    int id = getRondomId();
                    mapList.put(String.valueOf(id), data);
                    idList.add(String.valueOf(id));
                }
            } else {
                // An unparsable, null or empty summary leaves the body as one empty text block.
                EditData newData = new EditData();
                newData.setType(1);
                newData.setContent("");

                int id = random.nextInt(1000);
                mapList.put(String.valueOf(id), newData);
                idList.add(String.valueOf(id));

                mAdapter = new PublishAdapter(mapList, idList, PublishPostActivity.this);
                mAdapter.setCallback(setCallback());
                rich_editor_list.setAdapter(mAdapter);
            }

            // The handler for this message appends a trailing text block when needed, installs a
            // new adapter and re-enables focus handling.
            mHandler.sendEmptyMessage(TRANSFER_PHOTO_LOCAL_FINISH);
        } else if (!Utils.isEmpty(mReeditContent)) { // 复杂的操作放在线程中
            // Parsing and photo handling run off the UI thread; the result is reported with
            // TRANSFER_PHOTO_LOCAL_FINISH.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    List<EditData> beans = gson.fromJson(mReeditContent, listType);
                    mReeditPhotoList = new ArrayList<>();

                    boolean isFirstRowPhoto = false;
                    // When the first block is a photo, an empty text block is put before it so the
                    // user can type above the photo; isFirstRowPhoto tells transferPhotoToLocal
                    // about it.
                    if (!beans.isEmpty()) {
                        EditData data = beans.get(0);
                        if (data.getType() == 2) {
                            isFirstRowPhoto = true;

                            EditData textData = new EditData();
                            textData.setType(1);
                            textData.setContent("");

                            int id = random.nextInt(1000);
                            mapList.put(String.valueOf(id), textData);
                            idList.add(String.valueOf(id));
                        }
                    }

                    // The parsed blocks, the shared lists and random are passed to
                    // Utils.transferPhotoToLocal, which fills the body.
                    Utils.transferPhotoToLocal(mReeditPhotoList, beans, mapList, idList, false, isFirstRowPhoto, random);
                    // A local copy is taken because onDestroy sets mHandler to null; the message
                    // is skipped if the screen is already gone.
                    MyHandler handler = mHandler;
                    if (handler != null)
                        handler.sendEmptyMessage(TRANSFER_PHOTO_LOCAL_FINISH);

                }
            }).start();

        } else {
            // The response calls setListData again once mReeditContent is filled. An error seeds
            // an empty text block, and empty content only hides the dialog.
            if (mDialog != null && !mDialog.isShowing()) mDialog.show();
            requestDetail();
        }
    }

    /**
     * Each call builds a new callback; the adapter gets one when it is created here and again when
     * TRANSFER_PHOTO_LOCAL_FINISH replaces it.
     */
    private PublishAdapter.EditPostsCallback setCallback() {
        return new PublishAdapter.EditPostsCallback() {
            @Override
            public void onFocusChanged(View view, boolean hasFocus, String id) {
                // Any body field that gains focus becomes mLastEditET; the cast expects the
                // adapter's fields to be DeletableEditText. Once loading has finished, the click
                // is forwarded, the title and emoji panel are collapsed, and mInsertIdx follows
                // the block.
                if (view != null && view instanceof EditText && hasFocus) {
                    mLastEditET = (DeletableEditText) view;
                    if (isInitFinish) {
                        mLastEditET.performClick();
                        lastEditTextHasFocusHandler();
                        mInsertIdx = idList.indexOf(id);
                    }
                }
            }

            @Override
            public boolean onKeyListener(View view, int keyCode, KeyEvent event, String id, int type) {
                // Backspace removes the block before this one through mergeText, and then joins
                // the text blocks that become neighbours. For example, with blocks T0, P1, T2 and
                // the caret at the start of T2, preIdx is 1: P1 is removed and T2's text is
                // appended to T0.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (view != null && view instanceof EditText) {
                        int preIdx = idList.indexOf(id) - 1;
                        if (preIdx != -1 && ((EditText) view).getSelectionStart() == 0)
                            mergeText(idList.get(preIdx));
                    }
                    return false;
                }
                // Returning false lets the field still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_BACK) onKeyBack();
                return false;
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count, String id, int type) {
                // Keeps the block's stored content in step with every edit; publishing and draft
                // saving read only mapList.
                mapList.get(id).setContent(text.toString());
            }

            // After a deletion the body is never left empty: a fresh empty text block is added and
            // the caret index goes back to 0.
            @Override
            public void onItemDelClick(String id) {
                mergeText(id);
                if (idList.size() == 0) {
                    addEditData(null, false);
                    mInsertIdx = 0;
                }
            }

            @Override
            public void onImageClick(String id) {
                // Gathers all photo paths in display order and opens the gallery at the clicked
                // photo. With duplicate paths, indexOf picks the first match.
                ArrayList<String> photos = new ArrayList<>();
                for (String key : idList) {
                    EditData data = mapList.get(key);
                    if (data != null && data.getType() == 2) photos.add(data.getContent());
                }
                Intent intent = new Intent(PublishPostActivity.this, PhotoGalleryActivity.class);
                intent.putExtra("datas", photos);
                EditData data = mapList.get(id);
                if (data != null && !Utils.isEmpty(data.getContent()))
                    intent.putExtra("index", photos.indexOf(data.getContent()));
                startActivity(intent);
            }

            // An id that is not found scrolls to the top instead of to position -1.
            public void setFocusCallback(String id) {
                int idPos = idList.indexOf(id);
                rich_editor_list.smoothScrollToPosition(idPos == -1 ? 0 : idPos);
            }

            public void mergeTextCallback(String id) {
                mergeText(id);
            }

            public void setLastEditText(DeletableEditText et) {
                mLastEditET = et;
            }

            // Puts content in front of the current title text.
            public void setLastEditText(String content) {
                publish_title_et.setText(content + publish_title_et.getText().toString());
            }

            public void setTitleText(String text) {
                publish_title_et.setText(text);
            }

            public void addTextViewzAt5th(String id) {
                addEditData(null, false);
            }

            public void setTitleHasFocusCallback(boolean hasFocus) {
                if (hasFocus) publish_title_et.requestFocus();
            }

            public void setLastEditTextFocusCallback() {
                lastEditTextHasFocusHandler();
            }

            @Override
            public void onKeyBackCallback() {
                onKeyBack();
            }

            public void onBackspaceCallback(EditText et, int pos, String lastContent) {
                onBackspacePress(et, pos, lastContent);
            }

            // A photo whose path is already in the body is ignored. Otherwise the scan stops at
            // the first placeholder block with order -1, which takes the photo's path and becomes
            // a photo block. Before that, the first block with a larger order than data gives
            // data's key and the new mInsertIdx.
            public void setAdditionPhotoCallback(EditData data) {
                boolean isContainId = false;
                for (String id : mapList.keySet()) {
                    EditData temp = mapList.get(id);
                    if (temp.getType() == 2 && temp.getContent().equals(data.getContent())) {
                        isContainId = true;
                        break;
                    }
                }
                if (!isContainId) {
                    boolean isContainNext = false;
                    boolean isContainPre = false;

                    for (int i = 0; i < idList.size(); i++) {
                        EditData temp = mapList.get(idList.get(i));

                        if (temp != null) {
                            if (!isContainNext && temp.getOrder() > data.getOrder()) {
                                data.setKey(idList.get(i));
                                mInsertIdx = i;
                                isContainNext = true;
                            }

                            if (!isContainPre && temp.getOrder() == -1) {
                                temp.setContent(data.getContent());
                                temp.setType(2);
                                isContainPre = true;
                                break;
                            }
                        }
                    }

                    // When no block has a larger order, data is stored in mapList under a fresh
                    // id.
                    if (!isContainNext)
                        mapList.put(String.valueOf(getRondomId()), data);

                    // The row at mInsertIdx is announced, and PHOTO_ADDITION_FINISH then refreshes
                    // the list.
                    mAdapter.notifyItemInserted(mInsertIdx);

                    Message.obtain(mHandler, PHOTO_ADDITION_FINISH, data).sendToTarget();
                }
            }

            public void deleteSelf(String id) {
                mergeText(id);
            }

            // Appends every block in list to the end of the body with fresh ids. mLastEditET is
            // cleared and the state is set to body editing, so the back key hides the keyboard.
            public void addDataCallback(List<EditData> list, int changePosition, EditData changeData, boolean isFromMerge) {
                mInputStatus = 17;
                mLastEditET = null;

                String idKey = "";
                // Position of the block that was changed, used below to check that the new blocks
                // came after it.
                int prevIdx = idList.indexOf(changeData.getKey());
                int nextIdx = -1;
                for (EditData data : list) {
                    idKey = String.valueOf(getRondomId());
                    idList.add(idKey);
                    mapList.put(idKey, data);
                }

                // Rows from changePosition to the end are rebound so they show the appended
                // blocks.
                if (changePosition != -1) {
                    mAdapter.notifyItemRangeChanged(changePosition, idList.size() - changePosition);
                }

                // Focus goes to the row before the last appended block. For example, with 3
                // blocks, a change at index 1 and 2 new blocks, idList has 5 entries, nextIdx is 4
                // and mInsertIdx becomes 3. Both branches give nextIdx - 1 for a positive index
                // and 0 for index 0.
                nextIdx = idList.indexOf(idKey);
                nextIdx = nextIdx < prevIdx + 1 ? idList.size() - 1 : nextIdx;
                if (nextIdx > 0 && nextIdx != idList.size() - 1) {
                    mInsertIdx = nextIdx - 1;
                } else {
                    mInsertIdx = nextIdx == 0 ? 0 : nextIdx - 1;
                }

                // A bound row takes focus directly. If the row is not on screen and the last added
                // block is a photo, PHOTO_ADDITION_FINISH refreshes the list instead.
                if (mInsertIdx >= 0) {
                    PublishAdapter.PublishViewHolder holder = (PublishAdapter.PublishViewHolder) rich_editor_list.findViewHolderForAdapterPosition(mInsertIdx);
                    if (holder != null) holder.requestFocus(holder);
                    else {
                        if (list.get(list.size() - 1).getType() == 2) {
                            mHandler.sendEmptyMessage(PHOTO_ADDITION_FINISH);
                        }
                    }
                }

            }

            // Appends nextContent as a new text block at the end of the body and clears
            // mLastEditET.
            public void addTwoTextData(String lastContent, String nextContent, int insertPosition) {

                mLastEditET = null;
                addEditData(nextContent, false);
            }
        };
    }

    /**
     * Removes the block with removeId and, if the blocks on both sides of the gap are text,
     * appends the later one's content to the earlier and removes it too. An unknown id changes
     * nothing. mInsertIdx ends at the removed position, or one before it after a join.
     */
    final void mergeText(String removeId) {
        int removePos = idList.indexOf(removeId);
        if (removePos != -1) {
            mInsertIdx = removePos;
            mapList.remove(removeId);
            idList.remove(removePos);
            mAdapter.notifyItemRemoved(removePos);

            // Both neighbours exist only when the gap is neither at the start nor past the end of
            // the shortened list.
            if (removePos < idList.size() && removePos > 0) {
                EditData nextData = mapList.get(idList.get(removePos));
                if (nextData != null && nextData.getType() == 1) { // 下一个是文本类型
                    EditData preData = mapList.get(idList.get(removePos - 1));
                    if (preData != null && preData.getType() == 1) { // 前一个是文本类型
                        mInsertIdx = removePos - 1;
                        mapList.remove(idList.get(removePos)); // 这里不是 >= 因为前面已经remove 掉了
                        idList.remove(removePos);
                        // The previous text comes first, so "ab" followed by "cd" becomes "abcd".
                        preData.setContent(preData.getContent() + nextData.getContent());
                        // A full refresh is used because one row was removed and another changed
                        // content.
                        mAdapter.notifyDataSetChanged();
                        PublishAdapter.PublishViewHolder holder = (PublishAdapter.PublishViewHolder) rich_editor_list.findViewHolderForAdapterPosition(removePos - 1);
                        if (holder != null) {
                            holder.requestFocus(holder);
                        }
                    } else {
                        // When only the following block is text, its field takes the caret and
                        // gets a click, so the keyboard stays on it.
                        PublishAdapter.PublishViewHolder holder = (PublishAdapter.PublishViewHolder) rich_editor_list.findViewHolderForAdapterPosition(removePos);
                        if (holder != null) {
                            EditText et = holder.getEt(holder);
                            if (et != null) {
                                et.requestFocus();
                                et.performClick();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches the layout to body editing: the title collapses if it has text, the photo and emoji
     * bar shows, the option layout hides, and an open emoji panel closes.
     */
    final void lastEditTextHasFocusHandler() {
        if (!Utils.isEmpty(publish_title_et.getText())) publish_title_layout.setVisibility(View.GONE);


        // The emoji button goes back to its keyboard-mode icon.
        publish_emoji_iv.setImageResource(R.drawable.txl_expression_selector);

        if (photo_emoji_rl != null && photo_emoji_rl.getVisibility() == View.GONE)
            photo_emoji_rl.setVisibility(View.VISIBLE);

        if (additional_option_layout != null && additional_option_layout.getVisibility() == View.VISIBLE)
            additional_option_layout.setVisibility(View.GONE);

        // 避免多次按返回导致输入法异常
        if (emoji_parent_ll != null && emoji_parent_ll.getVisibility() == View.VISIBLE) {
            // Resize mode is restored before the panel hides, so the layout responds to the
            // keyboard again.
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            try {
                Thread.sleep(200); // 如果不delay的话可能输入法 还没有出现动画,但是却执行了此项,导致两个一起隐藏
            } catch (Exception e) {
                e.printStackTrace();
            }
            emoji_parent_ll.setVisibility(View.GONE);
        }

        // Marks body editing, so the next back press hides the keyboard instead of leaving the
        // screen.
        mInputStatus = 17;
    }

    /**
     * 界面显示后读取表情数据
     **/
    private void getEmoji() {
        // Emoji data loads on a worker thread. Until message 64 builds mEmojiHelper on the UI
        // thread, the emoji button does nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                emojiResList = SharedPreferenceManager.get160Emoji(PublishPostActivity.this);
                // Skipped when onDestroy has already cleared the handler.
                MyHandler handler = mHandler;
                if (handler != null)
                    handler.sendEmptyMessageDelayed(64, 64);
            }
        }).start();

    }

    /**
     * The back key is never passed to super, so the activity is not closed directly. The first
     * press closes the emoji panel, shows the option layout and sets state 16. A press while the
     * state is already 16 runs finishOrShowGiveUpDialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only keys other than back reach the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) ret = super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // 当bottom处于展示状态
            if (emoji_parent_ll != null && emoji_parent_ll.getVisibility() != View.GONE) {
                emoji_parent_ll.setVisibility(View.GONE);
            }

            // The option row returns whenever back is pressed.
            if (additional_option_layout.getVisibility() == View.GONE) {
                additional_option_layout.setVisibility(View.VISIBLE);
            }

            // State 16 means nothing was open on the previous press, so this press asks to leave.
            if (mInputStatus == 16) {
                finishOrShowGiveUpDialog();
            }

            mInputStatus = 16;

        }
        return ret;
    }

    /**
     * Called from the body fields' key listener. The panel changes are posted, so they run after
     * the current key event. The keyboard is hidden from whichever field is active, and
     * mInputStatus is left unchanged here.
     */
    final void onKeyBack() {
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Posted to the handler so the visibility changes are applied after the soft-input mode
        // change.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (emoji_parent_ll != null && emoji_parent_ll.getVisibility() == View.VISIBLE) {
                    emoji_parent_ll.setVisibility(View.GONE);
                }

                if (additional_option_layout.getVisibility() == View.GONE) {
                    additional_option_layout.setVisibility(View.VISIBLE);
                }
            }
        });


        // Body or title editing: the keyboard is hidden, using mLastEditET's window token or the
        // title's when no body field was used.
        if ((mInputStatus == 17) || (mInputStatus == EDIT_TITLE_STATUS)) {
            if (mLastEditET != null) imm.hideSoftInputFromWindow(mLastEditET.getWindowToken(), 0);
            else imm.hideSoftInputFromWindow(publish_title_et.getWindowToken(), 0);
        } else if (mInputStatus == 18) { // ime软键盘状态
            publish_emoji_iv.setImageResource(R.drawable.txl_expression_selector);
        }

    }

    /**
     * Reads groups through DbManager on a worker thread, skips those whose parent id is 9 or 0,
     * and gives the remaining titles to the group picker.
     */
    private void queryData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Group> list = DbManager.getInstance().getGroup(1, 20);
                if (list != null && !list.isEmpty()) {
                    for (Group group : list) {
                        // Both lists get one entry per kept group, which keeps picker indexes and
                        // groups aligned.
                        if (group.getParentId().longValue() != 9L && group.getParentId().longValue() != 0L) {
                            mWhereGroupList.add(group);
                            mWhereList.add(group.getTitle());
                        }
                    }
                }
                // The picker receives the title list after the loop has filled it.
                publishWhereTv.setList(mWhereList);
            }
        }).start();
    }

    /**
     * The dialog is created once and then reused, so later calls show it again with the title and
     * button texts of the first call.
     */
    private void GiveUpDisplayDialog(Context context, String title, String negative, String positive) {
        if (giveUpDialog != null) {
            giveUpDialog.dismiss();
        }
        // Both buttons report back to onClick through the positiveButton and negativeButton ids.
        if (giveUpDialog == null) {
            giveUpDialog = new CustomAlertDialog(context, title, negative, positive);
            giveUpDialog.setCanceledOnTouchOutside(true);
            giveUpDialog.setOnNegativeListener(this);
            giveUpDialog.setOnPositiveListener(this);
        }
        giveUpDialog.show();
    }

    /**
     * Synchronized on the activity instance.
     */
    @Override
    public synchronized void onClick(View view) {
        switch (view.getId()) {
            // If the emoji panel is open, it is closed and the state is set to 16 before the
            // gallery opens. Picked photos arrive in onActivityResult under REQUEST_CODE_PHOTO.
            case R.id.publish_img_iv:

                if (mInputStatus == 18) {
                    mInputStatus = 16;
                    publish_emoji_iv.setImageResource(R.drawable.txl_expression_selector);
                    mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    emoji_parent_ll.setVisibility(View.GONE);
                    additional_option_layout.setVisibility(View.VISIBLE);
                    photo_emoji_rl.setVisibility(View.GONE);
                }

                Intent intent = new Intent(PublishPostActivity.this, GalleryActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PHOTO);

                break;
            case R.id.publish_emoji_iv:

                // Does nothing until message 64 has built mEmojiHelper.
                if (mEmojiHelper != null) {

                    // Panel open: it is closed, the state becomes body editing, and after 64 ms
                    // the keyboard goes back to the last body field or the title.
                    if (emoji_parent_ll.getVisibility() == View.VISIBLE) { // 当示当前emoji状态
                        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        ((ImageView) view).setImageResource(R.drawable.txl_expression_selector);
                        emoji_parent_ll.setVisibility(View.GONE);
                        mInputStatus = 17;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 恢复编辑框的焦点和软键盘
                                if (mLastEditET != null) {
                                    publish_title_et.clearFocus();
                                    imm.showSoftInput(mLastEditET, InputMethodManager.SHOW_IMPLICIT);
                                    mLastEditET.requestFocus();
                                } else {
                                    publish_title_et.requestFocus();
                                    imm.showSoftInput(publish_title_et, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }
                        }, 64);

                    } else {
                        // Panel closed: the state becomes 18 and the window pans instead of
                        // resizing. After 64 ms the keyboard hides and the panel shows, so the two
                        // do not animate at the same time.
                        mInputStatus = 18;
                        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                        ((ImageView) view).setImageResource(R.drawable.txl_expression_sel);
                        // 延时处理显示隐藏问题
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 隐藏软键盘, 显示表情面板
                                if (mLastEditET != null) imm.hideSoftInputFromWindow(mLastEditET.getWindowToken(), 0);
                                else imm.hideSoftInputFromWindow(publish_title_et.getWindowToken(), 0);
                                emoji_parent_ll.setVisibility(View.VISIBLE);
                            }
                        }, 64);

                    }
                }
                break;
            // The current selection is passed along so the contact picker opens with it; the
            // result comes back under REQUEST_CODE_CONTACT.
            case R.id.publish_at_who_tv:

                Intent conIntent = new Intent(PublishPostActivity.this, ChooseContactActivity.class);
                if (!mAtWhoList.isEmpty()) {
                    conIntent.putExtra("get_choosed_contact", mAtWhoList);
                }
                startActivityForResult(conIntent, REQUEST_CODE_CONTACT);
                break;
            // In consultation mode this button also leaves without saving; in post mode it only
            // closes the dialog.
            case R.id.positiveButton:
                if (giveUpDialog.isShowing())
                    giveUpDialog.dismiss();
                if (!isPublishPost) {
                    finish();
                }
                break;
            // In consultation mode the current title and body are written into the entity and
            // stored as a Consult. The app then opens MyTopicActivity on its advice list and
            // closes this screen; post mode just closes.
            case R.id.negativeButton:

                if (giveUpDialog.isShowing())
                    giveUpDialog.dismiss();
                // 保存
                if (!isPublishPost) {
                    transferToEntity();
                    // The stored record is deleted before it is saved, so only one copy of this
                    // consultation is kept.
                    DbManager.getInstance().deleConsult(Consult.create(mExpertAdviseEntity));
                    DbManager.getInstance().saveConsult(Consult.create(mExpertAdviseEntity));
                    SharedPreferenceManager.setExpertTopicUpdate(PublishPostActivity.this, true);
                    MyTopicActivity.sToMyAdvice = true;
                    startActivity(new Intent(PublishPostActivity.this, MyTopicActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;
            // The button stays disabled until a failed check or a failed request enables it again.
            case R.id.header_editor_tv: // 发布帖子
                view.setEnabled(false); // 防重复点击, 无论成功与否都设置为true

                if (isPublishPost) { // 发布新帖子
                    publishPost();
                } else { // 发布专家咨询
                    publishAdviceExpert();

                }
                break;
            default:
                break;
        }
    }

    /*
     * Passes 点击订阅按钮
     */
    public void setTAG() {
        Intent intent = new Intent(PublishPostActivity.this, SubscriptionDialogActivity.class);
        intent.putExtra("postId", postId);
        startActivity(intent);
    }


    /**
     * 检查是否有编辑的数据 提醒是否放弃
     **/
    final void finishOrShowGiveUpDialog() {
        // 当有标题 或者 第一个photoView有草稿 就弹出对话框
        boolean isTitleEmpty = TextUtils.isEmpty(publish_title_et.getText().toString()), isBodyEdited = true;

        // isTitleEmpty is true for an empty title. isBodyEdited is false only when the body is exactly one empty
        // text block. Any other body, including several empty blocks, counts as edited.
        if (mapList.size() == 1) {
            String key = mapList.keySet().iterator().next();
            EditData initData = mapList.get(key);
            if (initData.getType() == 1 && initData.getContent().isEmpty()) isBodyEdited = false;
        }

        // Examples: an empty title with one empty text block closes at once. Any title text, or
        // any other body, asks first in post mode or while a consultation is new or still a Draft.
        if (isTitleEmpty && !isBodyEdited) {
            finish();
        } else if (isPublishPost) { // 编辑的是帖子类帖子
            GiveUpDisplayDialog(PublishPostActivity.this, "是否放弃当前编辑?", "", "确定");
        } else if (mExpertAdviseEntity == null) {
            GiveUpDisplayDialog(PublishPostActivity.this, "是否保存当前的编辑内容?", "不保存退出", "保存");
        } else if (mExpertAdviseEntity.getStatus() == ExpertAdvisoryEntity.Draft) { // 编辑草稿
            GiveUpDisplayDialog(PublishPostActivity.this, "是否保存当前的编辑内容?", "不保存退出", "保存");
        } else {
            // An entity with a status other than Draft closes without asking.
            finish();
        }
    }


    /**
     * Passes 取消对话框 Qualifying
     */
    final void dialogDiss() {
        // Safe to call when the dialog is already hidden or was never shown.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /***
     * 发布专家咨询, 检测当前页面的填写情况
     */
    private void publishAdviceExpert() {

        // Without network only the button is enabled again; the progress dialog is shown only on
        // the connected path.
        if (NetworkManager.isConnnected(PublishPostActivity.this)) {
            if (mDialog == null) mDialog = new LoadDialog().LoadProgressDialog(this);
            if (!mDialog.isShowing() && !isFinishing()) mDialog.show();

            // Writes the current title and body into the entity, creating a Draft entity if there
            // is none, so every check below reads up-to-date values.
            transferToEntity();

            // 用户的时间是否过期
            String contentExpiredDate = "";

            // Each failed check re-enables the button, hides the dialog and stops, leaving the
            // body untouched.
            if (publish_title_et.getText().toString().isEmpty()) {
                publish_title_et.requestFocus();
                ToastManger.showShort(getApplicationContext(), "咨询的标题不能为空");
                publish_tv.setEnabled(true);
                dialogDiss();

                return;
            } else if (mExpertAdviseEntity.getExpertId() == 0 || mExpertAdviseEntity.getTimeId() == 0) {
                // 抖动执行
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                    // Shakes the option row holding the expert picker to point at the missing
                    // booking.
                    if (shakeAnimator == null) {
                        shakeAnimator = ShakeAnimator.createAniamtor(additional_option_layout);
                        shakeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    }
                    shakeAnimator.reset(additional_option_layout);
                    shakeAnimator.animate();
                }
                publish_tv.setEnabled(true);
                dialogDiss();
                ToastManger.showShort(getApplicationContext(), "您还没有预约专家");
                return;

            } else {

                // The booking needs a date and a begin time; both checks shake the option row and
                // stop.
                try {
                    if (Utils.isEmpty(mExpertAdviseEntity.getDate())) {
                        shakeAndToast("您还没有预约专家", additional_option_layout);
                        publish_tv.setEnabled(true);
                        dialogDiss();
                        return;
                    }

                    // Only the part before the first T of the date is kept, followed by a space
                    // and the begin time. The begin time therefore has to be in HH:mm:ss form to
                    // match the pattern below.
                    String yyyyMMdd = mExpertAdviseEntity.getDate().split("T")[0] + " ";

                    if (Utils.isEmpty(mExpertAdviseEntity.getBeginTime())) {
                        shakeAndToast("您还没有预约专家", additional_option_layout);
                        publish_tv.setEnabled(true);
                        dialogDiss();
                        return;
                    }

                    contentExpiredDate = yyyyMMdd +
                            mExpertAdviseEntity.getBeginTime();

                    // Parsed in the default time zone; a booking start earlier than now is
                    // rejected as expired.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d1 = format.parse(contentExpiredDate);
                    if (d1 != null) {
                        // 过期推出
                        if (d1.getTime() < new Date().getTime()) {

                            shakeAndToast("您预约的时间已经失效,请重新预约!", additional_option_layout);
                            publish_tv.setEnabled(true);
                            dialogDiss();

                            return;
                        }
                    }
                } catch (ParseException e) {
                    // Text that fails to parse skips the expiry check, and publishing continues.
                    e.printStackTrace();
                }

                // Goes on to the checks shared with post publishing and to the photo upload.
                checkedEditData();
            }

        } else {
            // The progress dialog was not shown on this path, so only the button and a toast are
            // needed.
            publish_tv.setEnabled(true);
            ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
        }
    }

    /**
     * 抖动 layoutView 并提示消息
     *
     * @param message    提示的消息
     * @param layoutView 要抖动的布局
     */
    private void shakeAndToast(String message, View layoutView) {
        // 抖动执行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Uses the same lazily created animator as the booking check in publishAdviceExpert.
            if (shakeAnimator == null) {
                shakeAnimator = ShakeAnimator.createAniamtor(layoutView);
                shakeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            }
            shakeAnimator.reset(layoutView);
            shakeAnimator.animate();
        }
        ToastManger.showShort(getApplicationContext(), message);
    }


    /***
     * 发布话题
     */
    private void publishPost() {

        // Without network the dialog is hidden and the button enabled again right away.
        if (NetworkManager.isConnnected(PublishPostActivity.this)) {
            if (mDialog == null) mDialog = new LoadDialog().LoadProgressDialog(this);
            if (!mDialog.isShowing()) mDialog.show();

            // In consultation mode the consultation checks run instead.
            if (!isPublishPost) {
                publishAdviceExpert();
            } else {
                // The title is required.
                if (Utils.isEmpty(publish_title_et.getText())) {
                    ToastManger.showShort(getApplicationContext(), "标题不能为空");
                    publish_title_et.requestFocus();
                    publish_tv.setEnabled(true);
                    dialogDiss();
                    return;
                } else if (mChoosedGroup == null) {
                    // A post needs a target group; the picker is opened for the user.
                    ToastManger.showShort(getApplicationContext(), "你要发表到哪里");
                    publishWhereTv.performClick();
                    publish_tv.setEnabled(true);
                    dialogDiss();
                    return;
                }
                // Title emoji check, body check and photo upload come next.
                checkedEditData();
            }

        } else {
            ToastManger.showShort(getApplicationContext(), "连接网络失败，请检查网络设置");
            dialogDiss();
            publish_tv.setEnabled(true);
        }
    }


    /**
     * 检查标题和编辑内容
     **/
    private void checkedEditData() {
        // 检测是否有表情
        String title = publish_title_et.getText().toString();
        // Every title character must pass Utils.isContaintEmoji; the first one that fails stops
        // publishing with the no-emoji message.
        for (int i = 0; i < title.length(); i++) {
            if (!Utils.isContaintEmoji(title.charAt(i))) {
                publish_title_et.requestFocus();
                ToastManger.showShort(getApplicationContext(), "标题不支持表情");
                publish_tv.setEnabled(true);
                dialogDiss();

                return;
            }
        }

        // With a single block, it must exist and have content. Bodies with several blocks are not
        // checked here, and POST_FLAG leaves out blank blocks itself.
        if (mapList.size() == 1) {
            String key = idList.get(0);
            EditData initData = mapList.get(key);
            if (initData == null) {
                ToastManger.showShort(getApplicationContext(), "请输入内容");
                publish_tv.setEnabled(true);
                dialogDiss();
                return;
            }
            if (Utils.isEmpty(initData.getContent())) {
                ToastManger.showShort(getApplicationContext(), "请输入内容");
                publish_tv.setEnabled(true);
                dialogDiss();
                return;
            }
        }

        // The upload queue is rebuilt from scratch on each attempt.
        uploadPhotoList.clear();
        tagList.clear();
        uploadPhotoIdx = 0;
        for (String id : idList) {
            EditData data = mapList.get(id);
            if (data != null) {
                // Only photo blocks whose order is still 0 are queued. A finished upload stores
                // the server id in order, so a retry after a failure does not upload those photos
                // again.
                if (data.getType() == 2 && data.getOrder() == 0) {
                    tagList.add(id);
                    uploadPhotoList.put(id, data);
                }
            }
        }

        // No photos to upload means the publish request is built at once; otherwise the uploads
        // run one at a time through PHOTO_UPLOAD_NEXT_FLAG.
        if (uploadPhotoList.isEmpty()) {
            mHandler.sendEmptyMessage(PublishPostActivity.POST_FLAG);
        } else {
            mHandler.sendEmptyMessage(PublishPostActivity.PHOTO_UPLOAD_NEXT_FLAG);
        }
    }

    /**
     * Uploads one photo block and reports through the handler. Success stores the server id in
     * data's order and sends PHOTO_UPLOAD_FINISH_FLAG; every error sends PHOTO_UPLOAD_FAIL_FLAG.
     */
    private void uploadPhoto(final String key, final EditData data) {

        try {
            String prePath = data.getContent().startsWith("http") ? "" : "file://";

            // The lowercased last path segment, such as img_01.jpg, is given to Utils.ratio as the
            // file name.
            String fileName = data.getContent().substring(data.getContent().lastIndexOf("/") + 1, data.getContent().length()).toLowerCase();
            if (dm == null) {
                dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
            }

            // The rotation is read from the original file and applied to the copy made by
            // Utils.ratio, not to the original.
            int degree = FileUtils.readPictureDegree(data.getContent());
            // dm is filled above if needed, since Utils.ratio takes the screen metrics.
            String rectPath = Utils.ratio(PublishPostActivity.this, data.getContent(), fileName, dm);
            if (degree != 0) FileUtils.rotatingBmp(degree, rectPath);
            // The upload uses the path returned by Utils.ratio, or the original path when that is
            // empty.
            MultipartRequest photoRequest = new MultipartRequest(AppConfig.FILEUPLOAD, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Message msg = mHandler.obtainMessage(PublishPostActivity.PHOTO_UPLOAD_FAIL_FLAG);
                    msg.obj = idList.indexOf(key);
                    msg.sendToTarget();
                }
            }, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {
                    // 服务器返回图片的id
                    try {
                        // The id is read from character 7 up to the first comma. For a body such
                        // as {"abc":42,"k":1} that text is 42. Any other shape throws, and the
                        // upload counts as failed.
                        data.setOrder(Integer.parseInt(json.substring(7, json.indexOf(",")).trim()));
                    } catch (RuntimeException e) {
                        // Any failure to find or parse the id counts as a failed upload.
                        mHandler.sendEmptyMessage(PublishPostActivity.PHOTO_UPLOAD_FAIL_FLAG);
                        return;
                    }
                    mHandler.sendEmptyMessage(PublishPostActivity.PHOTO_UPLOAD_FINISH_FLAG);
                }
            }, !TextUtils.isEmpty(rectPath) ? rectPath : data.getContent(), new File(TextUtils.isEmpty(rectPath) ? data.getContent() : rectPath), null);

            // Tagged so a later failure can cancel the remaining uploads.
            mRequestQueueManager.push(photoRequest, REQUEST_FLAG);

        } catch (Exception e) {
            Message msg = mHandler.obtainMessage(PublishPostActivity.PHOTO_UPLOAD_FAIL_FLAG);
            msg.obj = idList.indexOf(key);
            msg.sendToTarget();
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            // On OutOfMemoryError, a garbage collection is requested before the failure is
            // reported.
            System.gc();
            Message msg = mHandler.obtainMessage(PublishPostActivity.PHOTO_UPLOAD_FAIL_FLAG);
            msg.obj = idList.indexOf(key);
            msg.sendToTarget();
        }
    }

    /**
     * 把当前编辑的内容写入专家咨询实体
     **/
    final void transferToEntity() {
        // Creates a local entity once, with status Draft. Both ids are the current time in ms
        // truncated to int, which keeps only the low 32 bits, so they can be negative.
        if (mExpertAdviseEntity == null) {

            mExpertAdviseEntity = new ExpertAdvisoryEntity();
            mExpertAdviseEntity.setAdviceId(Long.valueOf(new Date().getTime()).intValue());
            mExpertAdviseEntity.setStatus(ExpertAdvisoryEntity.Draft);
            mExpertAdviseEntity.setPostId(Long.valueOf(new Date().getTime()).intValue());

            String fullDate = Utils.getFullTime(new Date());
            fullDate = fullDate.replace("-", "/");
            mExpertAdviseEntity.setCreatedTime(fullDate);
        }

        // An empty title does not overwrite a title already stored in the entity.
        if (publish_title_et != null && !Utils.isEmpty(publish_title_et.getText().toString()))
            mExpertAdviseEntity.setTitle(publish_title_et.getText().toString());

        // The summary is each block's toString joined by commas inside brackets, in display order.
        // setListData later parses it as a JSON list of EditData. For two blocks a and b it is
        // [a,b].
        if (idList != null && !idList.isEmpty()) {
            StringBuilder content = new StringBuilder();
            content.append("[");
            EditData data;
            for (String id : idList) {
                data = mapList.get(id);
                if (null != data) {
                    content.append(data.toString()).append(",");
                }
            }
            // Removes the comma after the last block before the closing bracket is added.
            content.deleteCharAt(content.length() - 1).append("]");
            mExpertAdviseEntity.setSummary(content.toString());
        }
    }

    /**
     * 添加监听器
     **/
    private void addListener() {
        if (!isPublishPost) {
            // Consultation mode only: the expert picker opens with the current entity, and the
            // result comes back under REQUEST_CODE_EXPERTADVISORY.
            advice_expert_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PublishPostActivity.this, AdviceExpertListActivity.class);
                    // 从编辑专家传值
                    if (mExpertAdviseEntity != null) {
                        intent.putExtra("advice", mExpertAdviseEntity);
                    }

                    startActivityForResult(intent, REQUEST_CODE_EXPERTADVISORY);
                }
            });
        }

        // Back while the progress dialog is up closes the whole screen.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return false;
                }
                return false;
            }

        });

        // The picked index selects the matching group, and the publish button is enabled again.
        publishWhereTv.setOnTextChanged(new CustomTextView.OnTextChanged() {
            @Override
            public void onTextChanged(String mText, int index) {
                mChoosedGroup = mWhereGroupList.get(index);
                publishWhereTv.setText(mText);
                publishWhereTv.dismissDialog();
                if (!publish_tv.isEnabled()) publish_tv.setEnabled(true);
            }
        });

        // Touching the list while typing hides the keyboard and sets state 16. Returning false
        // keeps scrolling and row clicks working.
        rich_editor_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mInputStatus == 17 || mInputStatus == EDIT_TITLE_STATUS) {
                    mInputStatus = 16;
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });

        // Tapping the title makes it the keyboard target and marks title editing.
        publish_title_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastEditET = null;
                mInputStatus = EDIT_TITLE_STATUS;
            }
        });

        // Updates the remaining count and removes emoji from the title as the user types.
        publish_title_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    // Counts characters. A 70-character paste shows -6, because the length is not
                    // capped here.
                    int remaint_count = TITLE_COUNT - s.length();
                    title_remaint_count_tv.setText(String.valueOf(remaint_count));

                    // Passes 检测表情
                    if (!Utils.isEmpty(s.toString())) {
                        for (int i = 0; i < s.toString().length(); i++) {
                            // If any character fails Utils.isContaintEmoji, the title is cut back
                            // to its text before the change start. For example, typing at the end
                            // of "abc" starts at 3, so the title returns to "abc". That setText
                            // runs this watcher again on the shorter text.
                            if (!Utils.isContaintEmoji(s.toString().charAt(i))) {
                                publish_title_et.setText(s.toString().substring(0, start));
                                publish_title_et.setSelection(publish_title_et.length());

                                mHandler.sendEmptyMessage(TITLE_CONTAIN_EMOJI_TIPS);
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Records the size change of root's bottom edge, which happens when the keyboard resizes
        // the layout.
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom != 0 && oldBottom != 0 && bottom - oldBottom != 0) {
                    keyboardHeight = Math.abs(bottom - oldBottom);
                }
            }
        });

        // Also derives the keyboard height as the gap between the root view's height and the
        // bottom of the visible frame; a gap of 0 is ignored.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                /**
                 * decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
                 * 通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
                 */
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // 屏幕高度减去可见区域底部即为软键盘高度
                int heightDiff = screenHeight - r.bottom;
                if (heightDiff > 0) keyboardHeight = heightDiff;
            }
        });

        // These four views are routed to onClick.
        publish_img_iv.setOnClickListener(this);
        publish_emoji_iv.setOnClickListener(this);
        publish_at_who_tv.setOnClickListener(this);
        publish_tv.setOnClickListener(this); // 发布按钮

    }

    /**
     * Handles results from the contact picker, the photo gallery and the expert picker; other
     * result codes are passed to super only.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CONTACT) {
                // The chosen names are joined with commas and the last comma is dropped; for
                // example, A and B give "A,B". An empty selection clears the label.
                mAtWhoList = (ArrayList<SortModel>) data.getSerializableExtra("choosed_contacts");
                StringBuilder sb = new StringBuilder();
                if (mAtWhoList != null) {
                    for (int i = 0; i < mAtWhoList.size(); i++) {
                        sb.append(Utils.showName(mAtWhoList.get(i).getName())).append(",");
                    }

                    if (!TextUtils.isEmpty(sb)) {
                        String nameTxt = sb.substring(0, sb.length() - 1);
                        publish_at_who_tv.setText(nameTxt);
                    } else publish_at_who_tv.setText("");
                }
            } else if (requestCode == REQUEST_CODE_PHOTO) {
                // An empty or missing photo list changes nothing.
                final ArrayList<String> templist = (ArrayList<String>) data.getSerializableExtra("datas");
                if (templist != null && !templist.isEmpty()) {
                    int position = -1;
                    boolean isFirstRowPhoto = false;
                    if (idList.size() > 0) {
                        EditData changeData = mapList.get(idList.get(idList.size() - 1));

                        String key = idList.get(idList.size() - 1);
                        position = idList.indexOf(key);

                        // When the caret is in the last block and it is a text block: an empty one
                        // is removed so the photos take its place at the end, and one with text
                        // keeps its place while mInsertIdx moves past it.
                        if (mInsertIdx == idList.size() - 1 && changeData != null && changeData.getType() == 1) {
                            // With position 0, the index stays at 0 instead of becoming -1.
                            if (Utils.isEmpty(changeData.getContent())) {
                                // 避免越界
                                mInsertIdx = position == 0 ? 0 : position - 1;

                                mapList.remove(key);
                                idList.remove(position);
                                if (position != -1) mAdapter.notifyItemRemoved(position); // 更新数据
                            } else mInsertIdx++;
                        }
                    }


                    // A body that had a single block (position 0) is treated as starting with a
                    // photo.
                    if (position == 0) isFirstRowPhoto = true;

                    final boolean isFinalFirstRow = isFirstRowPhoto;
                    // Copies of mapList and idList are filled on a worker thread and swapped in on
                    // the UI thread. PHOTO_ADDITION_FINISH follows 64 ms after the swap.
                    final Map<String, EditData> tmpMap = new LinkedHashMap<>(mapList);
                    final List<String> tmpIds = new LinkedList<>(idList);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.transferPhotoToLocal(templist, null, tmpMap, tmpIds, true, isFinalFirstRow, random);
                            MyHandler h = mHandler;
                            if (h != null) h.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Skipped once the screen is destroyed, so a closed screen is
                                    // not changed.
                                    if (mHandler == null) return;
                                    mapList.clear();
                                    mapList.putAll(tmpMap);
                                    idList.clear();
                                    idList.addAll(tmpIds);
                                    mAdapter.notifyDataSetChanged();
                                    mHandler.sendEmptyMessageDelayed(PublishPostActivity.PHOTO_ADDITION_FINISH, 64);
                                }
                            });
                        }
                    }).start();
                }

            } else if (requestCode == REQUEST_CODE_EXPERTADVISORY) {
                if (data != null) {
                    // Both the consultation and the expert must come back; otherwise the current
                    // booking is kept.
                    ExpertAdvisoryEntity advice = data.getParcelableExtra("advice");
                    ExpertEntity entity = data.getParcelableExtra("expert");
                    if (advice != null && entity != null) {
                        mExpertAdviseEntity = advice;
                        mExpertEntity = entity;
                        mExpertAdviseEntity.setExpertName(mExpertEntity.getUserName());
                        String expertStr = "";
                        if (!Utils.isEmpty(entity.getUserName())) {
                            // The label is the displayed name, two spaces, then the time range.
                            expertStr += Utils.showName(entity.getUserName());
                            expertStr += "  ";
                        }
                        expertStr += Utils.getJoinTime(advice.getDate(),
                                advice.getBeginTime(),
                                advice.getEndDate());

                        if (!Utils.isEmpty(expertStr)) advice_expert_tv.setText(expertStr);

                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Draws random values from 0 to 999 until one is not yet a key in mapList, so each new block
     * gets a distinct id.
     */
    final int getRondomId() {
        int id = 0;
        boolean isSame = false;
        while (!isSame) {
            id = random.nextInt(1000);
            if (mapList.get(String.valueOf(id)) == null) {
                isSame = true;
            }
        }

        return id;
    }

    /**
     * 在末尾添加文本编辑框
     *
     * @param isFilterMaxOrder 为 true 时不刷新列表
     */
    final void addEditData(String content, boolean isFilterMaxOrder) {
        // Appends an empty or given text block at the end of the body with a fresh unique id.
        EditData newData = new EditData();
        newData.setType(1);
        // Null and empty content both store an empty string, so later isEmpty and concatenation
        // calls see no null.
        if (Utils.isEmpty(content)) newData.setContent("");
        else newData.setContent(content);
        int id = getRondomId();
        mapList.put(String.valueOf(id), newData);
        idList.add(String.valueOf(id));

        // The adapter gets the whole id list after 64 ms; callers that rebuild the adapter
        // themselves pass true.
        if (!isFilterMaxOrder) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setIdList(idList);
                }
            }, 64);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 隐藏键盘
        if (imm != null && publish_title_et != null) {
            // The keyboard is hidden when the screen leaves the foreground.
            imm.hideSoftInputFromWindow(publish_title_et.getWindowToken(), 0);
        }

        // Ends the analytics page and session timing.
        MobclickAgent.onPageEnd(PublishPostActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // 记得销毁handler防止内存泄露
        if (mHandler != null) {

            // Pending messages and posts are dropped. Worker threads read mHandler into a local
            // and skip their message when it is null.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;

        }

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        emojiCallback = null;
        // Block content is dropped with the screen.
        mapList.clear();
        if (emojiResList != null) emojiResList.clear();

        if (mEmojiHelper != null) mEmojiHelper.destroy();
        if (tabBarManager != null) tabBarManager.onDestroy();

        // Releases resources held by the view tree.
        Utils.recycleMemory(getWindow().getDecorView());

        super.onDestroy();
    }

    /**
     * Handles backspace with the caret at the start of block pos; nothing happens unless the
     * previous row is bound on screen. A photo before it is removed. A text block before it takes
     * this block's text, and this block is removed.
     */
    private void onBackspacePress(EditText et, int pos, String lastContent) {
        int startPos = et.getSelectionStart();
        if (startPos == 0) {
            PublishAdapter.PublishViewHolder preHolder = (PublishAdapter.PublishViewHolder) rich_editor_list.findViewHolderForAdapterPosition(pos - 1);
            if (preHolder != null) {
                EditData preData = mapList.get(idList.get(pos - 1));
                if (preData != null) {
                    if (preData.getType() == 2) {
                        mapList.remove(idList.get(pos - 1));
                        idList.remove(pos - 1);
                        mAdapter.notifyItemRemoved(pos - 1); // 更新数据
                    } else if (preData.getType() == 1) { // 前一个文本框,
                        // Text is taken from the views, not from mapList, so unsaved composition
                        // is included.
                        String currentStr = et.getText().toString();

                        String preStr = preHolder.getContent(preHolder);

                        mapList.remove(idList.get(pos));
                        idList.remove(pos);
                        mAdapter.notifyItemRemoved(pos);
                        // The previous row joins the two strings and takes the caret.
                        preHolder.mergeText(preHolder, currentStr, preStr);
                        preHolder.requestFocus(preHolder);
                    }
                }
            }
        }
    }

    /**
     * 跳转到话题详情
     */

    private void gotoPostDetail(PostsEntity entity) {

        // Opens the published item: a video player when the post's extension starts with video,
        // otherwise the post detail screen, which also closes this editor. Without a login, only a
        // toast is shown.
        assert entity != null;

        if (AccountManager.getInstance().isLogin) {

            if (entity.getPost().getExtension().startsWith("video")) {

                if (entity != null) {

                    Intent intent = new Intent(PublishPostActivity.this, CoursesVideoPlayActivity.class);
                    intent.putExtra("entity", entity);
                    intent.putExtra("tabid", -1);
                    startActivityForResult(intent, 68);
                }


            } else {
                Intent intent = new Intent(PublishPostActivity.this, DetailPostsActivity.class);
                intent.putExtra("entity", entity);
                intent.putExtra("jpushTitle", "");
                startActivityForResult(intent, 68);

                finish();
            }


        } else {
            ToastManger.showToast(this, "请登录或注册!", true);
        }
    }

    /**
     * Static, holding only a weak reference, so queued messages do not keep a destroyed activity
     * alive. Messages that arrive after the activity is gone or finishing are ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<BaseActivity> mActivity;

        MyHandler(BaseActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is dropped once the activity is finishing.
            if (mActivity != null && mActivity.get() != null && !mActivity.get().isFinishing()) {
                final PublishPostActivity activity = (PublishPostActivity) mActivity.get();

                switch (msg.what) {
                    // Retry from requestDetail when there was no network.
                    case 9: // 重新请求详情
                        activity.requestDetail();
                        break;

                    // Emoji data is ready. The panel's callback inserts at the caret of the last
                    // body field, and nothing goes into the title.
                    case 64: { // 表情数据读取完成
                        activity.emojiCallback = new EmojiFragment.OnEmojiconClickedListener() {
                            @Override
                            public void onEmojiconClicked(EmojiIcon emojicon) {
                                if (activity.mLastEditET != null) {
                                    activity.mLastEditET.getText().insert(activity.mLastEditET.getSelectionStart(), emojicon.getEmoji());
                                }
                            }

                            @Override
                            public void onEmojiconBackspaceClicked() {
                                // Emoji backspace acts only on a focused, non-empty body field. It
                                // sends a DEL key event to the focused view, so the adapter's key
                                // listener also sees it.
                                if (activity.mLastEditET != null && activity.mLastEditET.hasFocus()
                                        && !activity.mLastEditET.getText().toString().isEmpty()) {
                                    // 模拟软键盘的删除键
                                    activity.getCurrentFocus().dispatchKeyEvent(new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD));
                                }
                            }
                        };
                        // Builds the emoji panel into emoji_parent_ll; from now on the emoji
                        // button works.
                        activity.mEmojiHelper = EmojiHelper.create(activity, activity.emoji_parent_ll,
                                activity.emojiResList, activity.emojiCallback);
                        break;
                    }

                    // Uploads the next queued photo. If the index has passed the end while some
                    // photo still has no id, the attempt ends with a generic error.
                    case PublishPostActivity.PHOTO_UPLOAD_NEXT_FLAG: // 上传单个图片
                        // For example, with photos A and B: NEXT uploads A, FINISH sees B still at
                        // 0, NEXT uploads B, and FINISH then sends POST_FLAG.
                        if (activity.uploadPhotoIdx < activity.tagList.size()) {
                            final String key = activity.tagList.get(activity.uploadPhotoIdx);
                            ++activity.uploadPhotoIdx;

                            final EditData data = activity.uploadPhotoList.get(key);
                            activity.uploadPhoto(key, data);
                        } else {
                            // Drops any outstanding tagged requests and resets the publish state.
                            activity.mRequestQueueManager.cancle(activity.REQUEST_FLAG);
                            activity.publish_tv.setEnabled(true);
                            activity.isStartCreatePosts = false;
                            if (activity.mDialog != null && activity.mDialog.isShowing()) {
                                activity.dialogDiss();
                            }
                            ToastManger.showShort(activity.getApplicationContext(), "未知错误，请稍后再试");
                        }

                        break;

                    // After photos enter the body, the list is refreshed, and focus handling is
                    // re-enabled 64 ms later.
                    case PublishPostActivity.PHOTO_ADDITION_FINISH: {

                        // For an empty body, the adapter only gets the empty list.
                        if (activity.idList.isEmpty()) {
                            activity.mAdapter.setIdList(activity.idList);
                            postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.mHandler.sendEmptyMessage(PublishPostActivity.TRANSFER_PHOTO_LOCAL_FINISH_DELAY);
                                            }
                                        },
                                    64);
                        } else {
                            // A photo as the last block, with the caret there, gets a text block
                            // after it so the user can keep typing below the photo.
                            EditData tmpData = activity.mapList.get(activity.idList.get(activity.idList.size() - 1));

                            if (tmpData != null) {
                                if (tmpData.getType() != 1 && activity.mInsertIdx == activity.idList.size() - 1) {
                                    activity.addEditData(null, false);
                                } else {
                                    activity.mAdapter.setIdList(activity.idList);
                                    postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activity.mHandler.sendEmptyMessage(PublishPostActivity.TRANSFER_PHOTO_LOCAL_FINISH_DELAY);
                                                    }
                                                },
                                            64);
                                }
                            }
                        }
                        break;
                    }
                    // Publishing starts only when every queued photo has a positive server id;
                    // otherwise the next upload starts.
                    case PublishPostActivity.PHOTO_UPLOAD_FINISH_FLAG:
                        synchronized (activity.tagList) {
                            boolean isFinish = true;
                            for (String key : activity.tagList) {
                                EditData data = activity.uploadPhotoList.get(key);

                                // An order of 0 means not uploaded yet, and a negative value is
                                // treated the same way.
                                if (data.getOrder() <= 0) {
                                    isFinish = false;
                                    break;
                                }
                            }
                            if (isFinish) {
                                sendEmptyMessage(PublishPostActivity.POST_FLAG);
                            } else {
                                sendEmptyMessage(PublishPostActivity.PHOTO_UPLOAD_NEXT_FLAG);
                            }

                        }

                        break;

                    // Any upload failure cancels the remaining tagged requests and ends the
                    // attempt.
                    case PublishPostActivity.PHOTO_UPLOAD_FAIL_FLAG:
                        activity.mRequestQueueManager.cancle(activity.REQUEST_FLAG);
                        activity.publish_tv.setEnabled(true);
                        activity.isStartCreatePosts = false;
                        ToastManger.showShort(activity.getApplicationContext(), "图片上传失败,请重试！");
                        if (activity.mDialog != null && activity.mDialog.isShowing()) {
                            activity.dialogDiss();
                        }
                        break;
                    // Builds and sends the publish request once per attempt; an empty body sends
                    // nothing.
                    case PublishPostActivity.POST_FLAG: { // 编辑完成生成帖子

                        if (!activity.isStartCreatePosts && activity.idList.size() > 0) {
                            activity.isStartCreatePosts = true;
                            Map<String, String> params = new HashMap<>();
                            params.put("Title", activity.publish_title_et.getText().toString());

                            try {
                                List<Integer> photoIds = new ArrayList<>();
                                List<String> localPaths = new ArrayList<>();

                                JSONArray jsonArray = new JSONArray();

                                // Order numbers only the blocks that are kept, so blank text
                                // blocks leave no gaps.
                                int order = 0;
                                for (int i = 0; i < activity.idList.size(); i++) {

                                    EditData data = activity.mapList.get(activity.idList.get(i));
                                    // Text blocks that are empty or only whitespace are left out.
                                    if (data.getType() == 1 && !TextUtils.isEmpty(data.getContent()) && !data.getContent().trim().isEmpty()) {

                                        JSONObject jsonObject = new JSONObject();
                                        // Newlines are sent as "<br>" followed by two spaces. For
                                        // example, text "a\nb", a blank block and photo id 42 give
                                        // [{"Content":"a<br>
                                        // b","Type":1,"Order":0},{"Content":"42","Type":2,"Order":1}].
                                        jsonObject.put("Content", data.getContent().replaceAll("\n", "<br>  "));
                                        jsonObject.put("Type", 1);
                                        jsonObject.put("Order", order++);

                                        jsonArray.put(jsonObject);
                                    } else if (data.getType() == 2 && !TextUtils.isEmpty(data.getContent()) && !data.getContent().trim().isEmpty()) {
                                        JSONObject jsonObject = new JSONObject();
                                        // A photo is sent by the server id that its upload stored
                                        // in order.
                                        jsonObject.put("Content", String.valueOf(data.getOrder()));

                                        // In consultation mode each photo's local path and server
                                        // id are recorded through SharedPreferenceManager.
                                        if (!activity.isPublishPost) {
                                            photoIds.add(data.getOrder());
                                            localPaths.add(data.getContent());
                                        }
                                        jsonObject.put("Type", 2);
                                        jsonObject.put("Order", order++);
                                        jsonArray.put(jsonObject);
                                    }
                                }

                                if (!activity.isPublishPost) {
                                    if (!photoIds.isEmpty()) {
                                        try {
                                            SharedPreferenceManager.additionalPostPhotoId(activity, localPaths, photoIds);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                params.put("Content", jsonArray.toString());

                                if (activity.isPublishPost) {

                                    // A post carries its group id, and ListOfUserId when contacts
                                    // were chosen.
                                    params.put("TopicId", String.valueOf(activity.mChoosedGroup.getId().intValue()));
                                    if (!activity.mAtWhoList.isEmpty()) {
                                        StringBuilder whoSB = new StringBuilder();
                                        whoSB.append("[");
                                        for (SortModel people : activity.mAtWhoList) {
                                            whoSB.append(people.getFriendid()).append(",");
                                        }
                                        // Friend ids are joined with commas inside brackets; for
                                        // example, friends 3 and 5 give [3,5].
                                        String userIds = whoSB.substring(0, whoSB.length() - 1) + "]";
                                        params.put("ListOfUserId", userIds);
                                    }
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Passes headers
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Authorization", "bearer " + AccountManager.getToken());

                            // Passes 判断是发帖还是专家咨询
                            if (activity.isPublishPost) {
                                // A post request's response is the new post id as an Integer.
                                GsonRequest<Integer> postRequest = new GsonRequest<>(Request.Method.POST, AppConfig.POST_PUBLISH_POSTS, Integer.class, new JSONObject(params), new Response.Listener<Integer>() {
                                    @Override
                                    public void onResponse(Integer postId) {
                                        // A local PostsEntity is built from the edited blocks and
                                        // sent as a local broadcast before success is handled.
                                        activity.postId = postId;
                                        activity.entity = PostsEntity.catePostsEntity(activity.idList, activity.mapList, postId, activity.publish_title_et.getText().toString(), activity.mChoosedGroup.getId().intValue());
                                        activity.entity.setTopicId(activity.mChoosedGroup.getId().intValue());
                                        activity.entity.setPostId(postId);
                                        Intent intent = new Intent("addititional_forum_posts");
                                        intent.putExtra("additional", activity.entity);
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                                        activity.mHandler.sendEmptyMessage(PublishPostActivity.POST_SUCCESS_FLAG);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                        // Obj false selects the generic failure toast.
                                        Message msg = activity.mHandler.obtainMessage(PublishPostActivity.POST_FAIL_FLAG);
                                        msg.obj = false;

                                        msg.sendToTarget();
                                    }
                                });

                                postRequest.setHeaders(headers);
                                activity.mRequestQueueManager.push(postRequest, activity.REQUEST_FLAG);

                                // Passes 专家咨询
                            } else {
                                // A consultation carries the booked expert and time slot ids.
                                params.put("ExpertId", String.valueOf(activity.mExpertAdviseEntity.getExpertId()));
                                params.put("TimeId", String.valueOf(activity.mExpertAdviseEntity.getTimeId()));

                                activity.mExpertAdviseEntity.setTitle(activity.publish_title_et.getText().toString());

                                // Passes 专家咨询重新编辑 AdviceId, PostId
                                if (activity.isRejectToEdit) {
                                    // Ids are added only for a consultation whose status was not
                                    // Draft.
                                    params.put("AdviceId", String.valueOf(activity.mExpertAdviseEntity.getAdviceId()));
                                    params.put("PostId", String.valueOf(activity.mExpertAdviseEntity.getPostId()));
                                }
                                // Non-Draft consultations go to the edit endpoint; new ones go to
                                // the create endpoint.
                                String url = activity.isRejectToEdit ? AppConfig.POST_PUBLISH_ADVICE_EDIT : AppConfig.POST_PUBLISH_ADVICE;
                                GsonRequest<PostsEntity> adviceRequest = new GsonRequest<PostsEntity>(Request.Method.POST, url, new Response.Listener<PostsEntity>() {
                                    @Override
                                    public void onResponse(PostsEntity response) {
                                        // A response without a post counts as failure.
                                        if (response != null && response.getPost() != null) {
                                            activity.entity = response;
                                            activity.mHandler.sendEmptyMessage(PublishPostActivity.POST_SUCCESS_FLAG);
                                        } else {
                                            Message msg = activity.mHandler.obtainMessage(PublishPostActivity.POST_FAIL_FLAG);
                                            msg.obj = false;
                                            msg.sendToTarget();    // 发表失败
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Message msg = activity.mHandler.obtainMessage(PublishPostActivity.POST_FAIL_FLAG);
                                        // A 400 response body is read for Error.IsRepeated; true
                                        // makes the failure toast ask for another time slot. Any
                                        // other error, or JSON that cannot be read, sends false.
                                        if (error.networkResponse != null &&
                                                error.networkResponse.statusCode == 400 &&
                                                error.networkResponse.data != null) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                                                msg.obj = jsonObject.getJSONObject("Error").getBoolean("IsRepeated");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                msg.obj = false;
                                            }
                                        } else {
                                            msg.obj = false;
                                        }
                                        msg.sendToTarget();
                                    }
                                }, headers, params) {

                                    // The form body is built by hand. Each value is URL-encoded
                                    // with the request's parameter encoding, and each key is
                                    // written with an equals sign.
                                    @Override
                                    public byte[] getBody() throws AuthFailureError {
                                        byte[] paramsBody = null;

                                        StringBuilder encodedParams = new StringBuilder();
                                        String key;

                                        for (Map.Entry<String, String> entry : getParams().entrySet()) {
                                            key = entry.getKey();

                                            // Title, ExpertId and TimeId are written without a
                                            // leading &; every other key gets one.
                                            if (key.equals("Title") || key.equals("ExpertId") || key.equals("TimeId")) {
                                                key = key + "=";
                                            } else {
                                                key = "&" + key + "=";
                                            }

                                            encodedParams.append(key);
                                            String value = entry.getValue();

                                            try {
                                                encodedParams.append(URLEncoder.encode(value, getParamsEncoding()));
                                            } catch (UnsupportedEncodingException uee) {
                                                uee.printStackTrace();
                                            }
                                        }
                                        try {
                                            String body = encodedParams.toString();
                                            // If the encoding is unsupported, null is returned and
                                            // the request has no body.
                                            paramsBody = body.getBytes(getParamsEncoding());
                                        } catch (UnsupportedEncodingException uee) {
                                            uee.printStackTrace();
                                        }
                                        return paramsBody;
                                    }
                                };

                                activity.mRequestQueueManager.push(adviceRequest, activity.REQUEST_FLAG);
                            }
                        }

                        break;
                    }

                    // Success removes the temporary image directory, closes the dialog, opens the
                    // published item and then the subscription screen.
                    case PublishPostActivity.POST_SUCCESS_FLAG: // 发表成功
                        try {
                            // A failure to remove the temp files does not stop the success path.
                            File tempDir = new File(Utils.getTempDirectory(activity));
                            Utils.delFile(tempDir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (activity != null) {
                            if (activity.mDialog != null && activity.mDialog.isShowing()) {
                                activity.dialogDiss();
                            }
                            /**跳转到详情**/
                            activity.gotoPostDetail(activity.entity);
                            activity.setTAG();
                        }

                        break;

                    // Any publish failure cancels the tagged requests, enables the button and
                    // allows a new attempt.
                    case PublishPostActivity.POST_FAIL_FLAG: // 发表失败
                        if (activity != null) {
                            activity.mRequestQueueManager.cancle(activity.REQUEST_FLAG);
                            activity.publish_tv.setEnabled(true);
                            activity.isStartCreatePosts = false;

                            if (activity.mDialog != null && activity.mDialog.isShowing()) {
                                activity.dialogDiss();
                            }
                        }

                        // A repeated booking of the same expert slot gets its own message instead
                        // of the generic one.
                        if (msg.obj != null && msg.obj instanceof Boolean) {
                            boolean isRepeatExpert = (boolean) msg.obj;

                            if (isRepeatExpert) {
                                ToastManger.showShort(activity, "您多次咨询该专家的这个时间段，请重新选择时间");
                                return;
                            }
                        }
                        ToastManger.showShort(activity, "发帖失败，请稍后尝试");
                        break;

                    // Empty-content failure: same reset as the other failures, with its own
                    // message.
                    case UPLOAD_CONENT_CANT_BE_NULL: {
                        activity.publish_tv.setEnabled(true);
                        activity.mRequestQueueManager.cancle(activity.REQUEST_FLAG);
                        if (activity.mDialog.isShowing()) {
                            activity.dialogDiss();
                        }
                        ToastManger.showShort(activity.getApplicationContext(), "发布的帖子内容不能为空");
                    }
                    break;
                    case TITLE_CONTAIN_EMOJI_TIPS:
                        ToastManger.showShort(activity.getApplicationContext(), "标题不支持表情");
                        break;
                    // Loaded content is ready. The dialog hides, the body is made to end with a
                    // text block, and a new adapter with a fresh callback replaces the old one.
                    case PublishPostActivity.TRANSFER_PHOTO_LOCAL_FINISH: {

                        if (activity.mDialog != null && activity.mDialog.isShowing()) {
                            activity.mDialog.dismiss();
                        }

                        // A last block that is not text, or has no data, gets a text block
                        // appended without a refresh, since the adapter is rebuilt right after.
                        EditData lastData = activity.mapList.get(activity.idList.get(activity.idList.size() - 1));
                        if (lastData != null) {
                            if (lastData.getType() != 1) {
                                activity.addEditData(null, true);
                            }
                        } else {
                            activity.addEditData(null, true);
                        }
                        // The list is bound anew because blocks were added to the shared lists
                        // outside the adapter.
                        activity.mAdapter = new PublishAdapter(activity.mapList, activity.idList, activity);
                        activity.mAdapter.setCallback(activity.setCallback());
                        activity.rich_editor_list.setAdapter(activity.mAdapter);

                        // Focus handling waits 1 s, so focus events fired while the new rows bind
                        // do not move mInsertIdx or collapse the title.
                        activity.mHandler.sendEmptyMessageDelayed(TRANSFER_PHOTO_LOCAL_FINISH_DELAY, 1000);
                    }
                    break;
                    // Turns on focus handling in onFocusChanged once the list has settled.
                    case TRANSFER_PHOTO_LOCAL_FINISH_DELAY:
                        activity.isInitFinish = true;
                        break;

                    default:
                        break;
                }
            }
        }

    }
}
