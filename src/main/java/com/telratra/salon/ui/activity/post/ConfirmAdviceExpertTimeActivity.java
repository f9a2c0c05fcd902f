/*
 * Shows an expert's profile, a list of bookable advice time slots and a paged list of reviews, and
 * lets the user check exactly one slot and confirm it. onCreate reads the launch extras in init
 * and loads the expert from the shared-preference cache or the server; requestData then sends the
 * slot and review requests. Volley callbacks fill mTimeList and mCommentlist and post message
 * codes to MyHandler, which updates the views on the main thread. Scrolling to the bottom loads
 * more reviews, and the confirm view returns or forwards the chosen slot in one of three ways
 * picked by the launch extras. onDestroy cancels the requests queued under this screen's tag and
 * clears pending handler messages.
 */
package com.telratra.salon.ui.activity.post;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.AppointmentEntity;
import com.telratra.salon.common.entity.AppraiseExpertServiceEntity;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.entity.ExpertEntity;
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
import com.telratra.salon.common.view.RecyclerViewAdapterDataObserver;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.dialog.LookContentDialog;
import com.telratra.salon.ui.activity.contacts.FriendInfoActivity;
import com.telratra.salon.ui.adapter.AppraiseAdviceCommentAdapter;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;
import com.telratra.salon.ui.base.BaseApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the request callbacks, one worker thread that parses
 * slots, the handler and the click listeners.
 */
public class ConfirmAdviceExpertTimeActivity extends BaseActivity {
    private TabBarManager mTabManager;
    private TextView mFinishTV;

    private MyScrollView mSCrollVivew;
    ProgressBar mProgress;

    private RoundImageView mExpertIconIV;
    private TextView mExpertNameTV, mExpertJobTV, mExpertConsultIntegralTV, mExpertDescribeTV;
    private LinearLayout mSubscribeViewLayout;
    private RecyclerView mAppraiseAdviceCommentRecylerview;
    private AppraiseAdviceCommentAdapter mAdapter;

    private TextView mNoFreeTimeTv;
    private TextView mNoCommentTv;
    private Button mReloadBtn;

    private LayoutInflater mInflater;
    private Dialog mLoadDialog;
    Dialog mAlertDialog;
    LookContentDialog mDescribeDialog;

    /**
     * Created in init and set to null in onDestroy; every request callback posts its outcome code
     * here, so it must exist before requestData runs.
     */
    MyHandler mHandler;

    //请求状态码
    private final static byte REQUEST_TIME_SUCCESS = 65;
    /**
     * These byte codes are the msg.what values that MyHandler switches on; each request outcome
     * has its own code, and the values only need to be distinct.
     */
    private final static byte REQUEST_TIME_ERROR = 66;
    private final static byte REQUEST_COMMENT_ERROR = 67;
    private final static byte REQUEST_COMMEN_SUCCESS = 68;
    private final static byte REQUEST_EXPERT_FAIL = 69;
    private final static byte REQUEST_EXPERT_SUCCESS = 70;

    //json解析
    private Gson mGson;
    /**
     * Index into mTimeList and mAdviceTimeCheckeds of the slot the user chose; it stays -1 until
     * checkedTimeChanged sets it, and the confirm view is disabled until then.
     */
    int mCurChecked = -1;
    /**
     * Accumulates every loaded page of reviews; an empty list after loading is what makes the
     * handler show the no-comment text.
     */
    List<AppraiseExpertServiceEntity> mCommentlist = new ArrayList<>();
    List<AppointmentEntity> mTimeList = new ArrayList<>();
    /**
     * One checkbox and one row view per slot, in the same order as mTimeList; both arrays are
     * allocated on the first dyncAddView call, sized to that call's list.
     */
    private CheckBox mAdviceTimeCheckeds[];
    private View mSubscribeViews[];

    private RequestQueueManager mRequestManager;
    /**
     * Every request from this screen is pushed under this tag, so onDestroy can remove them all
     * with a single pop call.
     */
    private final String RequestTag = ConfirmAdviceExpertTimeActivity.class.getSimpleName() + ".request";
    //评论是否全部加载完成
    boolean isLoadAllComment = false;
    /**
     * isLoadingComment blocks a second page request while one is in flight; isLoadAllComment stops
     * paging once the loaded count reaches the server's Count.
     */
    boolean isLoadingComment = false;

    //当前评论要加载的页
    int mCurComPage = 1;
    //预约点评的总数
    int mCommentCount = -1;

    /**
     * Extra keys read in init: with FROM_CONTACT_FLAG true only the expert id and name are taken,
     * otherwise Parcelable "expert" and "advice" extras are expected; PASS_TIME_FLAG keys the
     * result in the default mode.
     */
    public final static String FROM_CONTACT_FLAG = "contact";
    public final static String EXPERT_ID_FLAG = "expert_id";
    public final static String EXPERT_NAME_FLAG = "expert_name";
    public final static String PASS_TIME_FLAG = "time";

    public ConfirmAdviceExpertTimeActivity() {
        super();
    }

    /**
     * Read from the "from_pay" extra only outside contact mode. It changes the confirm result,
     * whether an empty slot list shows the no-free-time text, and whether the
     * choose-another-expert dialog appears.
     */
    boolean isFromPay = false;

    //判断是否来自联系人
    boolean fromContact = false;
    /**
     * Expert id, -1 when the extras supply none; requestExpert and onActivityResult overwrite it
     * with the user id of the loaded entity.
     */
    int mExpertId;
    String mExpertName;
    ExpertEntity mExpertEntity;
    ExpertAdvisoryEntity mExpertAdviceEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profess_detail_info);
        // init must run before addListener and requestData because it creates the handler, the
        // request manager and every view reference they use. mExpertEntity may still be null
        // afterwards while it is being fetched; setData ignores null, and REQUEST_EXPERT_SUCCESS
        // calls it again once the entity arrives.
        init();
        addListener();
        //请求数据
        requestData();
        //显示专家信息
        setData(mExpertEntity);
    }

    /**
     * Requests only the lists that are still empty, so the reload button repeats just the parts
     * that have not loaded yet. When offline nothing is sent; a toast is shown and the reload
     * button becomes visible instead.
     */
    final void requestData() {
        if (NetworkManager.isConnnected(this)) {
            //请求预约时间
            if (mTimeList.isEmpty())
                requestTime(mExpertId);
            //请求专家评论
            if (mCommentlist.isEmpty())
                requestComment(mCurComPage);
        } else {
            ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
            mReloadBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the expert's bookable slots. A non-empty response is parsed off the main thread into
     * mTimeList and then REQUEST_TIME_SUCCESS is posted. An empty body posts success with the list
     * unchanged, which the handler treats as having no free time.
     */
    private void requestTime(int id) {
        //请求专家的预约时间
        String url = String.format(Locale.CHINA, "%s/api/Advice/Times?userId=%d&gap=%d", AppConfig.ADDRESS, id, 20);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject object) {
                if (object != null && !Utils.isEmpty(object.toString())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This runs on the worker thread. If the Appointments key is
                                // missing, getString throws; the exception is only printed and no
                                // success message is posted.
                                transferData(object.getString("Appointments"), false);
                                mHandler.sendEmptyMessage(REQUEST_TIME_SUCCESS);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {//没有可以预约的时间
                    mHandler.sendEmptyMessage(REQUEST_TIME_SUCCESS);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error with no HTTP response, such as a timeout, neither toasts nor retries.
                // With a response, a 401 flags the token for refresh and any other status toasts.
                // Either way REQUEST_TIME_ERROR is posted after 2000 ms and its handler case calls
                // requestTime again, so retries repeat every two seconds until a request succeeds
                // or the handler is cleared.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 401) {
                        SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                    } else {
                        ToastManger.showShort(getApplicationContext(), "未知错误，请稍后再试");
                    }
                    if (mHandler != null)
                        mHandler.sendEmptyMessageDelayed(REQUEST_TIME_ERROR, 2000);
                }
            }
        }) {
            // Volley asks for headers when it sends the request, so the bearer token is read at
            // send time, not when the request is built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }
        };
        // Fetches the shared queue manager again if the field has been cleared.
        if (mRequestManager == null)
            mRequestManager = RequestQueueManager.getInstance();
        mRequestManager.push(request, RequestTag);
    }

    /**
     * Parses a JSON array string into either review or slot entities and appends them to the
     * matching list, recreating the list if it was set to null. Slots are parsed here on a worker
     * thread and reviews on the main thread. An empty string adds nothing.
     */
    final void transferData(@NonNull String json, boolean isCommentJson) {
        if (!Utils.isEmpty(json)) {
            Type type;
            if (isCommentJson) {
                type = new TypeToken<List<AppraiseExpertServiceEntity>>() {
                }.getType();
            } else {
                type = new TypeToken<List<AppointmentEntity>>() {
                }.getType();
            }

            if (mGson == null)
                mGson = new Gson();

            if (isCommentJson) {
                List<AppraiseExpertServiceEntity> temp = mGson.fromJson(json, type);
                if (mCommentlist == null)
                    mCommentlist = new ArrayList<>();
                mCommentlist.addAll(temp);
                // This can only clear the flag; requestComment recomputes it right after. Example:
                // with Count 45, the first page of 20 gives 20 < 45, so paging goes on; the third
                // page brings the total to 45 and the caller sets the flag to true.
                if (mCommentCount != -1 && mCommentlist.size() < mCommentCount)
                    isLoadAllComment = false;
            } else {
                List<AppointmentEntity> temp = mGson.fromJson(json, type);
                if (mTimeList == null)
                    mTimeList = new ArrayList<>();
                mTimeList.addAll(temp);
            }
        }
    }

    /**
     * Creates the adapter on the first call and registers an observer bound to the RecyclerView;
     * later calls only call notifyDataSetChanged on the existing adapter.
     */
    private void setCommentAdapter(@NonNull List<AppraiseExpertServiceEntity> comments) {
        if (mAdapter == null) {
            mAdapter = new AppraiseAdviceCommentAdapter(this, comments);
            mAppraiseAdviceCommentRecylerview.setAdapter(mAdapter);
            mAdapter.registerAdapterDataObserver(new RecyclerViewAdapterDataObserver(mAppraiseAdviceCommentRecylerview));
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads one page of 20 reviews for mExpertId and shows the load dialog first. When offline it
     * sends nothing and isLoadingComment stays false, so a later loadMore can try again.
     */
    final void requestComment(int curPage) {
        if (NetworkManager.isConnnected(this)) {
            if (mLoadDialog == null)
                mLoadDialog = new LoadDialog().LoadProgressDialog(this);
            if (!mLoadDialog.isShowing())
                mLoadDialog.show();
            isLoadingComment = true;
            final String url = String.format(Locale.CHINA, "%s/api/Advice/Comments?userId=%d&pageIndex=%d&pageSize=%d", AppConfig.ADDRESS, mExpertId, curPage, 20);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject object) {
                    isLoadingComment = false;
                    if (object != null && !object.toString().isEmpty()) {
                        //评论网络解析操作在主线程中完成
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //预约点评总记录数
                                    mCommentCount = object.getInt("Count");
                                    transferData(object.getString("Comments"), true);
                                    // Count is the server total, so paging stops once the
                                    // accumulated list reaches it. With Count 0 and an empty page,
                                    // the flag becomes true at once.
                                    isLoadAllComment = mCommentlist.size() >= mCommentCount;
                                    MyHandler handler = mHandler;
                                    if (handler != null)
                                        handler.obtainMessage(REQUEST_COMMEN_SUCCESS).sendToTarget();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {//没有数据了
                        // An empty body is treated as the end of the reviews; posting success lets
                        // the handler show the no-comment text if nothing has been loaded.
                        isLoadAllComment = true;
                        mHandler.sendEmptyMessage(REQUEST_COMMEN_SUCCESS);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isLoadingComment = false;
                    // Undoes the increment made by loadMore, so the next scroll asks for the
                    // failed page again. Example: if page 3 fails, the counter goes back to 2 and
                    // the next loadMore asks for 3 again; page 1 is never lowered.
                    if (mCurComPage > 1)
                        mCurComPage--;
                    if (error != null && error.networkResponse != null) {
                        if (error.networkResponse.statusCode == 401) {
                            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                        }
                    }
                    // Posted on every failure so the handler hides the load dialog and the paging
                    // spinner; unlike slot errors, review errors are not retried automatically.
                    mHandler.sendEmptyMessage(REQUEST_COMMENT_ERROR);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "bearer " + AccountManager.getToken());
                    return headers;
                }
            };

            if (mRequestManager == null)
                mRequestManager = RequestQueueManager.getInstance();
            mRequestManager.push(request, RequestTag);
        }
    }

    private void init() {
        // Two launch modes. From contacts, the id and name come as plain extras. Otherwise
        // Parcelable expert and advice entities are expected, and the id is taken from the expert,
        // or -1 if it is absent.
        fromContact = getIntent().getBooleanExtra(FROM_CONTACT_FLAG, false);
        if (fromContact) {
            mExpertId = getIntent().getIntExtra(EXPERT_ID_FLAG, -1);
            mExpertName = getIntent().getStringExtra(EXPERT_NAME_FLAG);
        } else {
            mExpertEntity = getIntent().getParcelableExtra("expert");
            mExpertAdviceEntity = getIntent().getParcelableExtra("advice");
            mExpertId = mExpertEntity != null ? mExpertEntity.getUserId() : -1;
            isFromPay = getIntent().getBooleanExtra("from_pay", false);
        }
        mHandler = new MyHandler(this);
        mRequestManager = RequestQueueManager.getInstance();

        // The confirm text starts disabled and in a muted color. It is enabled only when a slot is
        // checked in checkedTimeChanged or pre-checked in dyncAddView.
        mTabManager = TabBarManager.create(this, 2, "专家主页");
        mFinishTV = mTabManager.getFinishTv();
        mFinishTV.setEnabled(false);
        mFinishTV.setText("确认");
        mFinishTV.setTextColor(Color.rgb(69, 125, 103));

        mSCrollVivew = (MyScrollView) findViewById(R.id.scrollview);
        mProgress = (ProgressBar) findViewById(R.id.progress_bar);

        mExpertIconIV = (RoundImageView) findViewById(R.id.advice_expert_icon_iv);
        mExpertNameTV = (TextView) findViewById(R.id.advice_expert_name_tv);
        mExpertJobTV = (TextView) findViewById(R.id.advice_expert_job_tv);
        mExpertConsultIntegralTV = (TextView) findViewById(R.id.advice_expert_integral_tv);
        mExpertDescribeTV = (TextView) findViewById(R.id.advice_expert_descibe_tv);

        mSubscribeViewLayout = (LinearLayout) findViewById(R.id.subscribe_expert_time_linearlayout);
        mAppraiseAdviceCommentRecylerview = (RecyclerView) findViewById(R.id.comment_for_expert_service_recyclerview);
        mAppraiseAdviceCommentRecylerview.setLayoutManager(new FullyLinearLayoutManager(mAppraiseAdviceCommentRecylerview, LinearLayoutManager.VERTICAL, false));
        //关闭列表动画
        mAppraiseAdviceCommentRecylerview.setAnimation(null);
        mAppraiseAdviceCommentRecylerview.setItemAnimator(null);
        // The list sits inside MyScrollView, so its own nested scrolling is turned off; the outer
        // view's loadMore callback drives paging.
        mAppraiseAdviceCommentRecylerview.setNestedScrollingEnabled(false);

        mNoFreeTimeTv = (TextView) findViewById(R.id.no_free_time_tv);
        mNoCommentTv = (TextView) findViewById(R.id.no_comment_tv);
        mReloadBtn = (Button) findViewById(R.id.reload_btn);

        // Created up front so requestComment can show it at once; requestComment only recreates it
        // if it has been cleared.
        mLoadDialog = new LoadDialog().LoadProgressDialog(this);

        // With no expert entity (contact mode or a missing extra), the experts cached by
        // requestExpert are searched by user id. A server request is made only when no cached
        // expert matches.
        if (mExpertEntity == null) {
            boolean hasSave = false;
            List<ExpertEntity> temp = SharedPreferenceManager.getAllExpert(this);
            if (temp != null && !temp.isEmpty()) {
                for (ExpertEntity entity : temp) {
                    if (entity.getUserId() == mExpertId) {
                        hasSave = true;
                        mExpertEntity = entity;
                        break;
                    }
                }
            }
            if (!hasSave)
                requestExpert(mExpertId);
        }
    }

    /**
     * Fetches one expert by id, appends it to the cached expert list and saves the list, then
     * posts REQUEST_EXPERT_SUCCESS so the header is redrawn. When offline it does nothing. A 401
     * only flags the token; any other failure posts REQUEST_EXPERT_FAIL, which the handler turns
     * into another attempt after 2000 ms.
     */
    final void requestExpert(int id) {
        if (NetworkManager.isConnnected(this)) {
            GsonRequest<ExpertEntity> request = new GsonRequest<>(Request.Method.GET, String.format(Locale.CHINA, "%s%s%d", AppConfig.ADDRESS, "/api/Advice/Expert/", id), ExpertEntity.class, null, new Response.Listener<ExpertEntity>() {
                @Override
                public void onResponse(ExpertEntity entity) {
                    mExpertEntity = entity;
                    List<ExpertEntity> temp = SharedPreferenceManager.getAllExpert(ConfirmAdviceExpertTimeActivity.this);
                    if (temp == null)
                        temp = new ArrayList<>();
                    // The entity is appended without checking the list. If an entry with the same
                    // id is already there, init's lookup returns the first match it finds.
                    temp.add(entity);
                    mExpertId = mExpertEntity.getUserId();
                    SharedPreferenceManager.saveAllExpert(ConfirmAdviceExpertTimeActivity.this, temp);
                    mHandler.sendEmptyMessage(REQUEST_EXPERT_SUCCESS);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                    } else {
                        mHandler.sendEmptyMessage(REQUEST_EXPERT_FAIL);
                    }
                }
            });
            Map<String, String> headers = new HashMap<>();
            headers.put("Authorization", "bearer " + AccountManager.getToken());
            request.setHeaders(headers);
            mRequestManager.push(request, RequestTag);
        }
    }

    /**
     * Fills the header from the entity and does nothing for null. Empty fields are left unchanged,
     * as are a department or title equal to the text "null" in any letter case. Example:
     * department "Skin" and title "Director" show "Skin  Director" with two spaces; a title alone
     * shows just the title.
     */
    private void setData(@NonNull ExpertEntity expert) {
        if (expert != null) {
            if (!Utils.isEmpty(expert.getIconUrl()))
                Utils.dispAuthenHeaderIcon(expert.getIconUrl(), mExpertIconIV, this);
            if (!Utils.isEmpty(expert.getUserName())) {
                mExpertNameTV.setText(Utils.showName(expert.getUserName()));
            }
            String job = null;
            if (!Utils.isEmpty(expert.getDepartment()) && !expert.getDepartment().toLowerCase().equals("null"))
                job = expert.getDepartment() + "  ";
            if (!Utils.isEmpty(expert.getTitle()) && !expert.getTitle().toLowerCase().equals("null")) {
                if (Utils.isEmpty(job)) {
                    job = expert.getTitle();
                } else
                    job = job + expert.getTitle();
            }
            if (!Utils.isEmpty(job) && !job.toLowerCase().equals("null"))
                mExpertJobTV.setText(job);
            Utils.setExpertGeneder(mExpertNameTV, expert.getGender(), this);
            // The cost is shown as a plain number, with no unit or formatting.
            mExpertConsultIntegralTV.setText(String.valueOf(expert.getCost()));
            if (!Utils.isEmpty(expert.getDescription())) {
                mExpertDescribeTV.setText(expert.getDescription());
            }
        }
    }

    /**
     * Wires up reload, scroll paging, confirm, and the taps on the expert's profile and
     * description; it is called once, from onCreate, after init.
     */
    private void addListener() {
        mReloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        //监听滚动条, 加载评论功能
        mSCrollVivew.setCallback(new MyScrollView.OnScrollChangedCallback() {
            @Override
            public void loadMore() {
                //请求网络, 加载更多点评
                if (!isLoadingComment && !isLoadAllComment) {
                    if (mProgress != null && mProgress.getVisibility() == View.GONE) {
                        mProgress.setVisibility(View.VISIBLE);
                    }
                    // Reached only when neither flag is set, so repeated bottom events do not
                    // start overlapping requests, and none are sent once Count is reached. The
                    // page is advanced before the request, and the error listener steps it back.
                    mCurComPage++;
                    requestComment(mCurComPage);
                }
            }

            @Override
            public void onScroll(int currentX, int currentY) {
            }

            @Override
            public void onScrollOverWebView() {
            }
        });

        //确认所选时间
        mFinishTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCurChecked is valid here because the confirm view is enabled only after a
                // checkbox has set it. Contact mode builds a new Draft advice from the chosen slot
                // and opens the publishing screen. It passes the full expert when known, or else
                // the id and name.
                if (fromContact) {//从联系人进来的
                    Intent intent = new Intent(ConfirmAdviceExpertTimeActivity.this, PublishPostActivity.class);
                    ExpertAdvisoryEntity advice = new ExpertAdvisoryEntity();
                    AppointmentEntity appointmentEntity = mTimeList.get(mCurChecked);
                    advice.setDate(appointmentEntity.getDate());
                    advice.setStatus(ExpertAdvisoryEntity.Draft);
                    advice.setBeginTime(appointmentEntity.getBeginTime());
                    advice.setEndDate(appointmentEntity.getEndTime());
                    advice.setTimeId(appointmentEntity.getTimeId());
                    advice.setExpertId(mExpertId);
                    intent.putExtra("advice", advice);
                    intent.putExtra("IS_PUBLISH_POST", false);
                    if (mExpertEntity != null)
                        intent.putExtra("expert", mExpertEntity);
                    else {
                        intent.putExtra("expert_id", mExpertId);
                        intent.putExtra("expert_name", mExpertName);
                    }
                    startActivity(intent);
                    finish();
                } else if (isFromPay) {
                    Intent intent = new Intent();
                    // Payment mode writes the chosen slot into the advice it was given and returns
                    // that advice and the expert to the caller; this mode needs the "advice" extra
                    // to have been supplied.
                    AppointmentEntity appointmentEntity = mTimeList.get(mCurChecked);
                    mExpertAdviceEntity.setDate(appointmentEntity.getDate());
                    mExpertAdviceEntity.setBeginTime(appointmentEntity.getBeginTime());
                    mExpertAdviceEntity.setEndDate(appointmentEntity.getEndTime());
                    mExpertAdviceEntity.setTimeId(appointmentEntity.getTimeId());
                    intent.putExtra("expert", mExpertEntity);
                    intent.putExtra("advice", mExpertAdviceEntity);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Default mode returns only the chosen AppointmentEntity under PASS_TIME_FLAG.
                    Intent intent = new Intent();
                    intent.putExtra(PASS_TIME_FLAG, (Parcelable) mTimeList.get(mCurChecked));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        //查看专家信息
        mExpertIconIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpertEntity != null) {
                    // The icon and name taps both open the expert's friend profile, and only once
                    // the entity has loaded; the type passed along comes from
                    // Utils.GetExpertListFriendId for the same id.
                    int type = Utils.GetExpertListFriendId(mExpertId);
                    Intent intent = new Intent(v.getContext(), FriendInfoActivity.class);
                    intent.putExtra("friendsId", String.valueOf(mExpertId));
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }
        });
        mExpertNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExpertEntity != null) {
                    int type = Utils.GetExpertListFriendId(mExpertId);
                    Intent intent = new Intent(v.getContext(), FriendInfoActivity.class);
                    intent.putExtra("friendsId", String.valueOf(mExpertId));
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }
        });
        //查看专家详细内容
        mExpertDescribeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built from the entity's description on the first tap and then
                // reused; a tap while it is showing dismisses it instead.
                if (mExpertEntity != null) {
                    if (mDescribeDialog == null)
                        mDescribeDialog = new LookContentDialog(ConfirmAdviceExpertTimeActivity.this, "个人介绍", mExpertEntity.getDescription());
                    if (mDescribeDialog.isShowing())
                        mDescribeDialog.dismiss();
                    else
                        mDescribeDialog.show();
                }
            }
        });
    }

    /**
     * Shows an AlertPayDialog of the given type. In payment mode the dismiss listener opens the
     * expert list for a result with Request_Expert_Code, so closing the dialog by any path leads
     * back to choosing an expert. onActivityResult then takes in the new expert.
     */
    private void showDialog(@NonNull String title, @NonNull String message, int action) {
        mAlertDialog = new AlertPayDialog(this)
                .setDialogType(action)
                .setAnimationEnable(true)
                .setTitleText(title)
                .setContentText(message)
                .setPositiveListener("OK", new AlertPayDialog.OnPositiveListener() {
                    @Override
                    public void onClick(AlertPayDialog dialog) {
                        mAlertDialog.dismiss();
                        //重新挑选专家
                        if (isFromPay && mCurChecked != -1) {
                            Intent intent = new Intent(ConfirmAdviceExpertTimeActivity.this, AdviceExpertListActivity.class);
                            intent.putExtra("advice", mExpertAdviceEntity);
                            intent.putExtra("from_pay", true);
                            startActivityForResult(intent, Request_Expert_Code);
                        }
                    }
                });

        //在对话框消失时重新挑选专家
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAlertDialog.dismiss();
                if (isFromPay) {
                    Intent intent = new Intent(ConfirmAdviceExpertTimeActivity.this, AdviceExpertListActivity.class);
                    intent.putExtra("advice", mExpertAdviceEntity);
                    intent.putExtra("from_pay", true);
                    startActivityForResult(intent, Request_Expert_Code);
                }
            }
        });
        mAlertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the expert-list result with RESULT_OK and a non-null expert extra is handled. The
        // header is redrawn and slots are requested for the new id.
        if (resultCode == RESULT_OK && requestCode == Request_Expert_Code) {
            if (intent != null) {
                ExpertEntity entity = intent.getParcelableExtra("expert");
                if (entity != null) {
                    mExpertEntity = entity;
                    mExpertId = mExpertEntity.getUserId();
                    setData(mExpertEntity);
                    requestTime(mExpertId);
                }
            }
        }
    }

    /**
     * Request code used by both startActivityForResult calls in showDialog and checked in
     * onActivityResult.
     */
    private final int Request_Expert_Code = 7;

    /**
     * Builds one row per slot into mSubscribeViewLayout. Booked slots (isAdvice true) get a
     * disabled checkbox and muted text. Each checkbox is tagged with its index, so
     * checkedTimeChanged can map a tap back to mTimeList, which is the list the handler passes in
     * and where each row's data is read. Runs on the main thread from the handler.
     */
    private synchronized void dyncAddView(@NonNull List<AppointmentEntity> appointList) {
        if (appointList != null) {
            //看专家的预约时间中有没有已被预约的
            boolean hasAdvice = false;
            for (Iterator<AppointmentEntity> iterator = appointList.iterator(); iterator.hasNext(); ) {
                AppointmentEntity temp = iterator.next();
                if (temp.isAdvice()) {
                    hasAdvice = true;
                    break;
                }
            }

            // In payment mode an empty list asks the user to pick another expert, using dialog
            // type 4. Outside payment mode the handler has already shown the no-free-time text and
            // does not call this method for an empty list.
            if (appointList.isEmpty() && !hasAdvice) {//看专家是否可以预约
                if (isFromPay)
                    showDialog("请重新挑选专家", "该专家预约都爆满了, 请重新挑选专家", 4);
            } else {
                if (mInflater == null)
                    mInflater = LayoutInflater.from(this);
                // Each array is allocated only while still null, sized to this call's list.
                if (mAdviceTimeCheckeds == null)
                    mAdviceTimeCheckeds = new CheckBox[appointList.size()];
                if (mSubscribeViews == null)
                    mSubscribeViews = new View[appointList.size()];
                boolean isSameExpert = false;
                if (mExpertAdviceEntity != null)//判断是否与专家相同
                {
                    if (mExpertAdviceEntity.getExpertId() == mExpertId)
                        isSameExpert = true;
                }
                // When the advice passed in belongs to this expert, its earlier time id is used to
                // pre-check the matching slot; the id is -1 when there is no advice.
                int preTimeId = mExpertAdviceEntity != null ? mExpertAdviceEntity.getTimeId() : -1;
                for (int i = 0; i < appointList.size(); i++) {
                    try {
                        final AppointmentEntity entity = mTimeList.get(i);
                        final View view = mInflater.inflate(R.layout.subscribe_time_item, mSubscribeViewLayout, false);
                        TextView timeTv = (TextView) view.findViewById(R.id.subscribe_time_tv);
                        String time = Utils.getJoinTime(entity.getDate(), entity.getBeginTime(), entity.getEndTime());
                        if (!Utils.isEmpty(time))
                            timeTv.setText(time);
                        final CheckBox box = (CheckBox) view.findViewById(R.id.choose_subscribe_time_cb);
                        box.setTag(i);
                        if (entity.isAdvice()) {
                            box.setEnabled(false);
                            box.setButtonDrawable(R.drawable.yi_time_disabled);
                            timeTv.setTextColor(getResources().getColor(R.color.input_content_color));
                        }
                        // Only check events are forwarded. Unchecks made by checkedTimeChanged
                        // arrive with isChecked false and are ignored, so they do not recurse.
                        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    checkedTimeChanged((Integer) box.getTag());
                                }
                            }
                        });
                        mAdviceTimeCheckeds[i] = box;
                        // The listener is already attached, so setChecked(true) here also runs
                        // checkedTimeChanged, which sets mCurChecked; a pre-checked slot can
                        // therefore be confirmed without a tap.
                        if (isSameExpert && preTimeId == entity.getTimeId()) {
                            box.setChecked(true);
                            mFinishTV.setEnabled(true);
                            mFinishTV.setTextColor(getResources().getColor(R.color.tab_indicator_color));
                        }
                        mSubscribeViewLayout.addView(view);
                    } catch (Exception ex) {
                        // A failure while building one row is printed and that row is skipped; the
                        // remaining rows are still added.
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    //单选时间, 类似RadioButton功能
    final void checkedTimeChanged(int chooseIndex) {
        // Makes the checkboxes act as a single-choice group. Example with three rows and index 1
        // tapped: row 1 is set checked and mCurChecked becomes 1, while rows 0 and 2 are
        // unchecked. An index at or beyond the array length is ignored.
        if (mAdviceTimeCheckeds != null && mAdviceTimeCheckeds.length > 0 && chooseIndex < mAdviceTimeCheckeds.length) {
            for (int i = 0; i < mAdviceTimeCheckeds.length; i++) {
                if (chooseIndex == i && mAdviceTimeCheckeds[i] != null) {
                    mAdviceTimeCheckeds[i].setChecked(true);
                    mCurChecked = chooseIndex;
                    mFinishTV.setEnabled(true);
                    mFinishTV.setTextColor(getResources().getColor(R.color.tab_indicator_color));
                } else if (mAdviceTimeCheckeds[i] != null)
                    mAdviceTimeCheckeds[i].setChecked(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages and delayed retries are removed and the weak reference cleared, so no
        // queued handler case reaches the activity while it is torn down.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.mAct.clear();
            mHandler = null;
        }
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
            mLoadDialog = null;
        }
        // Removes every request queued under RequestTag.
        if (mRequestManager != null) {
            mRequestManager.pop(RequestTag);
            mRequestManager = null;
        }
        // Slot rows and arrays are released only if slots were loaded; the review list is set to
        // null only when it is not empty.
        if (mTimeList != null && !mTimeList.isEmpty()) {
            mTimeList.clear();
            mSubscribeViews = null;
            mAdviceTimeCheckeds = null;
            mSubscribeViewLayout.removeAllViews();
        }
        if (mCommentlist != null && !mCommentlist.isEmpty()) {
            mCommentlist.clear();
            mCommentlist = null;
        }
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (mAppraiseAdviceCommentRecylerview != null) {
            mAppraiseAdviceCommentRecylerview.removeAllViews();
            mAppraiseAdviceCommentRecylerview.setAdapter(null);
            mAppraiseAdviceCommentRecylerview = null;
        }
        if (mTabManager != null)
            mTabManager.onDestroy();
        super.onDestroy();
    }

    /**
     * Static, with a weak reference, so queued messages do not keep the activity alive. Every case
     * runs only while the activity still exists and is not finishing.
     */
    static class MyHandler extends Handler {
        private WeakReference<ConfirmAdviceExpertTimeActivity> mAct;

        public MyHandler(ConfirmAdviceExpertTimeActivity act) {
            mAct = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mAct != null && mAct.get() != null && !mAct.get().isFinishing()) {
                final ConfirmAdviceExpertTimeActivity activity = mAct.get();
                switch (msg.what) {
                    case REQUEST_TIME_SUCCESS:
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing())
                            activity.mLoadDialog.dismiss();
                        // With no slots outside payment mode, the no-free-time text is shown.
                        // Otherwise rows are built, and in payment mode an empty list makes
                        // dyncAddView ask for another expert.
                        if (activity.mTimeList != null && activity.mTimeList.isEmpty() && !activity.isFromPay)//即预约过也预约不了
                        {
                            activity.mNoFreeTimeTv.setVisibility(View.VISIBLE);
                        } else
                            activity.dyncAddView(activity.mTimeList);

                        break;
                    case REQUEST_TIME_ERROR:
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing())
                            activity.mLoadDialog.dismiss();
                        // Retries the slot request straight away; the 2000 ms wait was already
                        // applied when the error listener posted this message.
                        activity.requestTime(activity.mExpertId);
                        break;
                    case REQUEST_COMMEN_SUCCESS:
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing())
                            activity.mLoadDialog.dismiss();
                        if (activity.mProgress != null && activity.mProgress.getVisibility() == View.VISIBLE)
                            activity.mProgress.setVisibility(View.GONE);
                        // An empty list shows the no-comment text; otherwise the adapter is
                        // created or refreshed.
                        if (activity.mCommentlist != null && activity.mCommentlist.isEmpty()) {
                            activity.mNoCommentTv.setVisibility(View.VISIBLE);
                        } else
                            activity.setCommentAdapter(activity.mCommentlist);
                        break;
                    case REQUEST_COMMENT_ERROR:
                        if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing())
                            activity.mLoadDialog.dismiss();
                        if (activity.mProgress != null && activity.mProgress.getVisibility() == View.VISIBLE)
                            activity.mProgress.setVisibility(View.GONE);
                        break;
                    case REQUEST_EXPERT_FAIL:
                        // Retries after 2000 ms by posting on this handler; onDestroy's
                        // removeCallbacksAndMessages(null) also removes this pending retry.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.requestExpert(activity.mExpertId);
                            }
                        }, 2000);
                        break;
                    case REQUEST_EXPERT_SUCCESS:
                        // Redraws the header from the entity that requestExpert stored.
                        activity.setData(activity.mExpertEntity);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
