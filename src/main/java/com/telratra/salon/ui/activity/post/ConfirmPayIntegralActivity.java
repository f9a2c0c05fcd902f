/*
 * Shows a consultation that is waiting for payment, with its expert, time slot and the user's
 * point balance, and sends the point payment. init reads the advice and expert from the intent. It
 * falls back to the cached expert list or a network request, and takes the balance from
 * preferences or the network. Every network callback posts a code to MyHandler, which updates the
 * screen or opens a result dialog on the main thread. isSameData is cleared when the time chooser
 * returns a different slot or expert, and it decides whether the pay request sends the stored time
 * and expert ids or -1. All requests share RequestTag, so the loading dialog's back key and
 * onDestroy can cancel them together.
 */
package com.telratra.salon.ui.activity.post;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Consult;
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
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.common.view.stone_richeditor.EditData;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.activity.personal.topic.MyTopicActivity;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;
import com.telratra.salon.ui.base.BaseApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 确定付款积分页面
 */
public class ConfirmPayIntegralActivity extends BaseActivity {

    /**
     * Tag pushed with every request from this screen, so one pop call cancels the expert lookup
     * and the payment together.
     */
    final String RequestTag = ConfirmPayIntegralActivity.class.getSimpleName() + ".request";

    public static final String PUBLISH_SUCCESS_FLAG = "PAY_INTERGRAL_SUCCESS";

    /**
     * Handler message codes for payment outcomes; the pay success listener maps the server's
     * integer reply onto these.
     */
    public static final byte PAY_SUCCESS_STATUS = 0x00;
    public static final byte PAY_FAIL_STATUS = 0x01;
    public static final byte REPEAT_PAY_STATUS = 0x02;
    public static final byte OCCUPY_ALREADY_STATUS = 0x03;//咨询时间被占用
    public static final byte NOT_ENOUGHT_INTEGRAL_STATUS = 0x04;//积分不足（余额不足）
    public static final byte UNKNOWN_ERROR_STATUS = 0x05;//未知异常(未知状态码)
    public static final byte ADVICE_TIME_OVER = 0x06;//咨询时间已过
    /**
     * Sent by the pay error listener; msg.obj carries Boolean true only when the server answered
     * HTTP 410.
     */
    private static final byte PAY_ERROR = 0x07;//网络请求错误

    /**
     * Advice being paid for; replaced whenever the time chooser returns a new one, and its status
     * is set to 2 on a successful payment.
     */
    ExpertAdvisoryEntity mEntity;
    /**
     * Expert whose cost is charged; null until it comes from the intent, the cache or
     * requestExpert, and the pay button refuses to submit while it is null.
     */
    ExpertEntity mExpertEntity;


    private RoundImageView mExpertIconIV;
    private TextView mExpertJobTv, mExpertName;
    private TextView mPayIntegralTV;
    private TextView mRetainIntegralTV;
    private ImageView confirm_choose_topic_introduce_iv;

    private Button mConfirmPayBtn;
    private TextView mChoosedTimeTV;
    private TextView mTopicTitleTV;
    private TabBarManager mTabmanager;
    /**
     * Current point balance; -1 in preferences means it is unknown and must be fetched.
     */
    int mMyIntegral;

    /**
     * Built in setIntegral or lazily by the pay button; MyHandler dismisses it before it handles
     * any message.
     */
    Dialog mLoadDialog;
    RequestQueueManager mRequestManager;
    MyHandler mHandler;


    TextView mHowToEarnIntegral;

    ShakeAnimator shakeAnimator;

    /**
     * Shared by expert lookups and balance lookups, so failures of either count toward the same
     * limit of 3 tries.
     */
    int mFailCount = 0;

    /**
     * Handler codes for the expert lookup, kept apart from the small payment codes.
     */
    private static final byte REQUEST_EXPERT_FAIL = 0x45;
    private static final byte REQUEST_EXPERT_SUCCESS = 0x46;

    /**
     * Request code for both activities that choose a time slot; onActivityResult handles them the
     * same way.
     */
    private static final int RESULT_EXPERT_TIME = 0x05;

    private final byte Finish = 0x01;
    private final byte Choose_Time = 0x02;
    private final byte Other = 0x03;

    /**
     * True while the slot and expert are the ones the advice was opened with; once cleared it is
     * never set back to true.
     */
    boolean isSameData = true;

    AlertPayDialog mAlertDialog;

    /**
     * Holds the activity weakly, so a pending message or retry does not keep a destroyed screen in
     * memory.
     */
    static class MyHandler extends Handler
    {
        private WeakReference<ConfirmPayIntegralActivity> mAct;

        public MyHandler(ConfirmPayIntegralActivity act)
        {
            mAct = new WeakReference<ConfirmPayIntegralActivity>(act);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Messages that arrive after the activity was collected or began finishing are
            // dropped.
            if (mAct != null && mAct.get() != null && !mAct.get().isFinishing()) {
                final ConfirmPayIntegralActivity activity = mAct.get();
                // Any reply ends the wait, so the loading dialog is closed before the code is
                // examined.
                if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
                    activity.mLoadDialog.dismiss();
                }
                switch (msg.what) {
                    case 9:
                        // 获取用户积分成功
                        JSONObject json = null;
                        try {
                            // msg.obj must be a non-empty JSON string with an integer "Point";
                            // otherwise the balance text is left unchanged.
                            if (msg.obj instanceof String && !Utils.isEmpty((String) msg.obj)) {
                                json = new JSONObject((String) msg.obj);
                                activity.setIntegral(json.getInt("Point"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case REQUEST_EXPERT_SUCCESS:
                        activity.setExpertInfo(activity.mExpertEntity);
                        break;
                    case REQUEST_EXPERT_FAIL:
                        // mFailCount was already raised in the error listener, so the first and
                        // second failures retry after 2 seconds and the third stops.
                        if (activity.mFailCount < 3) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.requestExpert();
                                }
                            }, 2000);
                        }
                        break;
                    case PAY_SUCCESS_STATUS:
                        // 预约成功
                        activity.showDialog("预约成功", "您发布咨询成功,我们将审核您的咨询内容,通过后将会通知您", 3, (byte) 0x01);
                        SharedPreferenceManager.setExpertTopicUpdate(activity, true);
                        break;
                    case PAY_FAIL_STATUS:
                        // 预约失败
                        activity.showDialog("预约失败", "服务器正忙着，预约失败，请稍后再试", 4, (byte) 0x03);
                        break;
                    case OCCUPY_ALREADY_STATUS:
                        // Status 0x02 makes the OK button reopen the time chooser for the same
                        // advice and expert.
                        activity.showDialog("请重新选择预约时间", "您预约的时间，已经被别的医生预约了，请重新选择时间", 4, (byte) 0x2);
                        break;
                    case NOT_ENOUGHT_INTEGRAL_STATUS:
                        ToastManger.showShort(activity.getApplicationContext(), "您的积分不够，如想添加积分，请点击如何赚取积分");
                        break;
                    case REPEAT_PAY_STATUS:
                        // Uses status 0x01 like a success, so OK also deducts the cost locally and
                        // leaves this screen.
                        activity.showDialog("请勿重复预约", "您已经预约过了，请勿重复预约", 1, (byte) 0x01);
                        break;
                    case UNKNOWN_ERROR_STATUS:
                        activity.showDialog("预约失败", "未知错误，请稍后再试", 2, (byte) 0x03);
                        break;
                    case ADVICE_TIME_OVER:
                        activity.showDialog("咨询过期", "咨询时间已过，请重新选择预约时间", 4, (byte) 0x02);
                        break;
                    case PAY_ERROR: {
                        // Boolean true comes only from HTTP 410; every other failure shows the
                        // generic message.
                        if (msg.obj != null && msg.obj instanceof Boolean && (Boolean) msg.obj) {
                            ToastManger.showShort(activity.getApplicationContext(), "您多次咨询该专家的这个时间段，请重新选择时间");
                        } else {
                            ToastManger.showShort(activity.getApplicationContext(), "未知错误，请稍后再试");
                        }
                    }
                    break;
                    case 16:
                        // 获取用户积分的请求失败，最多重试3次
                        ++activity.mFailCount;
                        if (activity.mFailCount < 3) {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.getMyIntegral();
                                }
                            }, 2000);
                        }
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_subscribe_time);
        init();
        addListener();
    }

    /**
     * Only non-empty fields overwrite the layout text. The job line joins department and title
     * with two spaces, for example "Dermatology  Chief", or shows only the one that exists. It
     * also shows the expert's cost as the amount to pay.
     */
    private void setExpertInfo(ExpertEntity e) {
        if (e != null) {
            if (!Utils.isEmpty(e.getIconUrl()))
                Utils.dispAuthenHeaderIcon(e.getIconUrl(), mExpertIconIV, this);
            if (!Utils.isEmpty(e.getUserName()))
                mExpertName.setText(Utils.showName(e.getUserName()));
            Utils.setExpertGeneder(mExpertName, e.getGender(), this);
            String department = !Utils.isEmpty(e.getDepartment()) ? e.getDepartment() + "  " : "";
            department += !Utils.isEmpty(e.getTitle()) ? e.getTitle() : "";
            if (!Utils.isEmpty(department))
                mExpertJobTv.setText(department);

            //设置付款积分
            mPayIntegralTV.setText(String.valueOf(e.getCost()));
        }
    }

    /**
     * Order matters: the handler and request queue must exist before any lookup starts, and views
     * must be bound before the intent data fills them.
     */
    private void init() {
        mHandler = new MyHandler(this);
        mRequestManager = RequestQueueManager.getInstance();
        mTabmanager = TabBarManager.create(this, 2, "确认支付");

        confirm_choose_topic_introduce_iv = (ImageView) findViewById(R.id.confirm_choose_topic_introduce_iv);
        mExpertIconIV = (RoundImageView) findViewById(R.id.advice_expert_icon_iv);
        mExpertJobTv = (TextView) findViewById(R.id.advice_expert_job_tv);
        mExpertName = (TextView) findViewById(R.id.advice_expert_name_tv);
        mPayIntegralTV = (TextView) findViewById(R.id.subtract_integral_tv);
        mRetainIntegralTV = (TextView) findViewById(R.id.my_integral_tv);
        mHowToEarnIntegral = (TextView) findViewById(R.id.how_to_earn_integral_tv);
        mConfirmPayBtn = (Button) findViewById(R.id.confirm_subscribe_btn);
        mChoosedTimeTV = (TextView) findViewById(R.id.subscribe_expert_time_tv);
        mTopicTitleTV = (TextView) findViewById(R.id.confirm_choose_topic_title_tv);

        mEntity = getIntent().getParcelableExtra("advice");
        mExpertEntity = getIntent().getParcelableExtra("expert");
        // Without an advice extra nothing is filled in and no expert lookup starts.
        if (mEntity != null) {
            if (!Utils.isEmpty(mEntity.getTitle())) {
                mTopicTitleTV.setText(mEntity.getTitle());
            }

            // The summary is a JSON list of rich-editor items. The first item of type 2 decides
            // the picture: empty content hides the view, and content beginning with "/stor" is
            // read from local storage. Other content is shown from the advice icon URL if there is
            // one, or else from the content itself. A list without such an item also hides the
            // view, while an empty summary string leaves the view as the layout sets it.
            if (!Utils.isEmpty(mEntity.getSummary())) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<EditData>>() {
                }.getType();
                List<EditData> summaryData = gson.fromJson(mEntity.getSummary(), type);
                boolean isSet = false;
                if (summaryData != null && summaryData.isEmpty() == false) {
                    for (EditData data : summaryData) {
                        // 类型 2 为图片
                        if (data.getType() == 2) {
                            if (Utils.isEmpty(data.getContent()) == false) {
                                isSet = true;
                                if (data.getContent().startsWith("/stor")) {
                                    Utils.dispListPhotoFromLocal(data.getContent(), confirm_choose_topic_introduce_iv, this);
                                } else {
                                    if (!Utils.isEmpty(mEntity.getIconUrl())) {
                                        Utils.dispMydinamicIcon(mEntity.getIconUrl(), confirm_choose_topic_introduce_iv, this);
                                    } else {
                                        Utils.dispMydinamicIcon(data.getContent(), confirm_choose_topic_introduce_iv, this);
                                    }
                                }
                            } else {
                                isSet = true;
                                confirm_choose_topic_introduce_iv.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                    if (!isSet) {
                        confirm_choose_topic_introduce_iv.setVisibility(View.GONE);
                    }
                } else {
                    confirm_choose_topic_introduce_iv.setVisibility(View.GONE);
                }
            }

            mChoosedTimeTV.setText(Utils.getJoinTime(mEntity.getDate(), mEntity.getBeginTime(), mEntity.getEndDate()));
            // Expert lookup order: intent extra, then the cached list matched by user id against
            // the advice's expert id, and only then the network.
            if (null != mExpertEntity)
                setExpertInfo(mExpertEntity);
            else {
                List<ExpertEntity> list = SharedPreferenceManager.getAllExpert(this);
                boolean isSet = false;
                if (null != list && !list.isEmpty()) {
                    for (ExpertEntity e : list) {
                        if (e.getUserId() == mEntity.getExpertId()) {
                            isSet = true;
                            mExpertEntity = e;
                            break;
                        }
                    }
                    if (isSet)
                        setExpertInfo(mExpertEntity);
                    else
                        requestExpert();
                } else
                    requestExpert();
            }
        }

        // The cached balance -1 means unknown, so it is fetched; replies arrive at the handler as
        // code 9 on success or 16 on failure.
        mMyIntegral = (int) SharedPreferenceManager.getUserPersonalStatus(this).get("integral");
        if (mMyIntegral == -1)
            getMyIntegral();
        else
            setIntegral(mMyIntegral);

    }

    /**
     * The balance reply is delivered to mHandler and handled there as message 9 or 16.
     */
    final void getMyIntegral() {
        MyInfoRequest request = new MyInfoRequest();
        request.AcquireStatisticInfo(mHandler);
    }

    /**
     * The bold colour span starts at index 5, the space after the colon. For a balance of 120 the
     * text "可用积分: 120" has length 9, so indices 5 to 9 cover " 120".
     */
    private void setIntegral(int i) {
        mMyIntegral = i;

        String str = "可用积分: " + mMyIntegral;
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tab_indicator_color)), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mRetainIntegralTV.setText(ss);

        // A new loading dialog is built on each call. Its back key cancels all requests under
        // RequestTag and closes it, and returning false lets the normal key handling continue.
        mLoadDialog = new LoadDialog().LoadProgressDialog(this);
        mLoadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (mRequestManager != null) {
                        mRequestManager.pop(RequestTag);
                        dialogInterface.dismiss();
                    }
                }
                return false;
            }
        });
    }

    //如果传递过来的专家等于空 则从网络请求专家
    final void requestExpert() {
        if (NetworkManager.isConnnected(this)) {
            String url = String.format(Locale.CHINA, "%s%s%d", AppConfig.ADDRESS, "/api/Advice/Expert/", mEntity.getExpertId());
            GsonRequest<ExpertEntity> request = new GsonRequest<>(Request.Method.GET,
                    url,
                    ExpertEntity.class,
                    null,
                    new Response.Listener<ExpertEntity>() {
                        @Override
                        public void onResponse(ExpertEntity response) {
                            // The fetched expert is appended to the cached list so a later visit
                            // can find it without a request.
                            mExpertEntity = response;
                            List<ExpertEntity> list = SharedPreferenceManager.getAllExpert(ConfirmPayIntegralActivity.this);
                            if (null == list)
                                list = new ArrayList<>();
                            list.add(response);
                            SharedPreferenceManager.saveAllExpert(ConfirmPayIntegralActivity.this, list);
                            mHandler.sendEmptyMessage(REQUEST_EXPERT_SUCCESS);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Counted before the code is checked. A 401 only marks the token for
                            // refresh and sends no message, so there is no retry and the handler
                            // is not called.
                            ++mFailCount;
                            if (error != null && error.networkResponse != null
                                    && error.networkResponse.statusCode == 401) {
                                SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                            } else {
                                mHandler.sendEmptyMessage(REQUEST_EXPERT_FAIL);
                            }
                        }
                    }
            );

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Authorization", "bearer " + AccountManager.getToken());
            request.setHeaders(headers);

            mRequestManager.push(request, RequestTag);
        }
    }

    /**
     * type is passed through to setDialogType. status picks the OK action: 0x01 finishes the
     * payment flow, 0x02 with a known expert reopens the time chooser, and any other value only
     * closes the dialog.
     */
    private void showDialog(@NonNull String titlt, @NonNull String content, int type, final byte status) {


        mAlertDialog = new AlertPayDialog(this)
                .setDialogType(type)
                .setAnimationEnable(true)
                .setTitleText(titlt)
                .setContentText(content)
                .setPositiveListener("OK", new AlertPayDialog.OnPositiveListener() {
                    @Override
                    public void onClick(AlertPayDialog dialog) {
                        mAlertDialog.dismiss();
                        if (status == 0x01) {
                            // 本地计算并保存扣除后的积分
                            try {
                                // New balance = current balance minus expert cost, for example 120
                                // - 30 = 90. The other personal counters are written back
                                // unchanged, and a failure here is caught so navigation still goes
                                // ahead.
                                HashMap<String, Integer> map = SharedPreferenceManager.getUserPersonalStatus(ConfirmPayIntegralActivity.this);
                                SharedPreferenceManager.saveUserPersonalStatus(ConfirmPayIntegralActivity.this,
                                        mMyIntegral - mExpertEntity.getCost(),
                                        map.get("fans"),
                                        map.get("attention"),
                                        map.get("status"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // 更新数据库
                            DbManager.getInstance().updateConsult(Consult.create(mEntity));
                            MyTopicActivity.sToMyAdvice = true;
                            startActivity(new Intent(ConfirmPayIntegralActivity.this, MyTopicActivity.class));
                            finish();
                        } else if (status == 0x02 && mExpertEntity != null) {
                            Intent intent = new Intent(ConfirmPayIntegralActivity.this, ConfirmAdviceExpertTimeActivity.class);
                            intent.putExtra("advice", mEntity);
                            intent.putExtra("expert", mExpertEntity);
                            // from_pay tells the chooser it was opened from this screen; its
                            // result comes back through onActivityResult as RESULT_EXPERT_TIME.
                            intent.putExtra("from_pay", true);
                            startActivityForResult(intent, RESULT_EXPERT_TIME);
                        }
                    }
                });
        mAlertDialog.show();
    }

    private void addListener() {

        // Leaves without paying and opens the topic list on the advice tab.
        mTabmanager.getFinishTv().setText("稍后扣除");
        // 稍后完成
        mTabmanager.getFinishTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //更新草稿箱的发布时间，并更新时间状态
                if (!isSameData) {
                    DbManager.getInstance().deleConsult(Consult.create(mEntity));
                    DbManager.getInstance().saveConsult(Consult.create(mEntity));
                }

                MyTopicActivity.sToMyAdvice = true;
                startActivity(new Intent(ConfirmPayIntegralActivity.this, MyTopicActivity.class));
                finish();
            }
        });

        // 选择定时时间
        mChoosedTimeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择时间时候直接进入
                Intent intent = new Intent(ConfirmPayIntegralActivity.this, AdviceExpertListActivity.class);
                intent.putExtra("advice", mEntity);
                startActivityForResult(intent, RESULT_EXPERT_TIME);

            }
        });

        // 如何赚取积分
        mHowToEarnIntegral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ConfirmPayIntegralActivity.this, HowToEarnIntegralActivity.class));
            }
        });

        // 确定支付
        mConfirmPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks in order: expert known, balance at least the cost, then network and
                // advice present. Each failed check shows a toast and sends nothing.
                if (null != mExpertEntity) {
                    if (mMyIntegral >= mExpertEntity.getCost()) {
                        final String URL_SUBMIT;
                        if (NetworkManager.isConnnected(ConfirmPayIntegralActivity.this) && mEntity != null) {
                            // Unchanged data sends -1 for both ids, for example
                            // adviceId=12&timeId=-1&expertId=-1. The same three values go in the
                            // query string and in the JSON body.
                            URL_SUBMIT = String.format(Locale.CHINA, "%s/api/Advice/Pay?adviceId=%d&timeId=%d&expertId=%d",
                                    AppConfig.ADDRESS,
                                    mEntity.getAdviceId(),
                                    //数据未改变时传 -1
                                    isSameData ? -1 : mEntity.getTimeId(),
                                    isSameData ? -1 : mEntity.getExpertId());
                            // setIntegral may not have run yet when the balance is still being
                            // fetched, so the dialog is created here if needed.
                            if (null == mLoadDialog)
                                mLoadDialog = new LoadDialog().LoadProgressDialog(ConfirmPayIntegralActivity.this);
                            mLoadDialog.show();
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("adviceId", String.valueOf(mEntity.getAdviceId()));
                            map.put("timeId", isSameData ? String.valueOf(-1) : String.valueOf(mEntity.getTimeId()));
                            map.put("expertId", isSameData ? String.valueOf(-1) : String.valueOf(mEntity.getExpertId()));

                            GsonRequest<Integer> request = new GsonRequest<Integer>(Request.Method.POST, URL_SUBMIT, Integer.class,
                                    new JSONObject(map), new Response.Listener<Integer>() {
                                @Override
                                public void onResponse(Integer response) {
                                    // Reply codes 0 to 4 and 6 map to the matching handler codes;
                                    // 5 and any other value become UNKNOWN_ERROR_STATUS, and a
                                    // null reply posts nothing.
                                    if (null != response) {
                                        if (response == 0) {
                                            // Marked before the message is sent, so the success
                                            // dialog saves the advice with status 2.
                                            mEntity.setStatus(2);
                                            mHandler.sendEmptyMessage(PAY_SUCCESS_STATUS);
                                        } else if (response == 1) {
                                            mHandler.sendEmptyMessage(PAY_FAIL_STATUS);
                                        } else if (response == 2) {
                                            mHandler.sendEmptyMessage(REPEAT_PAY_STATUS);
                                        } else if (response == 3) {
                                            mHandler.sendEmptyMessage(OCCUPY_ALREADY_STATUS);
                                        } else if (response == 4) {
                                            mHandler.sendEmptyMessage(NOT_ENOUGHT_INTEGRAL_STATUS);
                                        } else if (response == 0x06) {
                                            mHandler.sendEmptyMessage(ADVICE_TIME_OVER);
                                        } else {
                                            mHandler.sendEmptyMessage(UNKNOWN_ERROR_STATUS);
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    boolean isRepetition = false;
                                    if (error != null && error.networkResponse != null) {
                                        // 401 marks the token for refresh but still falls through
                                        // to PAY_ERROR, so the user sees the generic error.
                                        if (error.networkResponse.statusCode == 401)
                                            //刷新token
                                            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                                        else if (error.networkResponse.statusCode == 410)
                                            isRepetition = true;
                                    }
                                    Message message = mHandler.obtainMessage(PAY_ERROR);
                                    // obj is set only for 410; otherwise it stays null and the
                                    // handler shows the generic message.
                                    if (isRepetition)
                                        message.obj = isRepetition;
                                    message.sendToTarget();
                                }
                            });
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Authorization", "bearer " + AccountManager.getToken());
                            request.setHeaders(headers);

                            mRequestManager.push(request, RequestTag);
                        } else
                            ToastManger.showShort(getApplicationContext(), R.string.network_connection_error);
                    } else {
                        ToastManger.showShort(getApplicationContext(), "您的积分不够，如想添加积分，请点击如何赚取积分");
                        // The shake animator is created once and reused, and reset each time so
                        // repeated taps replay it from the start.
                        if (Build.VERSION.SDK_INT >= 9) {
                            if (null == shakeAnimator) {
                                shakeAnimator = ShakeAnimator.createAniamtor(mHowToEarnIntegral);
                                shakeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                            }
                            shakeAnimator.reset(mHowToEarnIntegral);
                            shakeAnimator.animate();
                        }
                    }
                } else
                    ToastManger.showShort(getApplicationContext(), "正在获取资料");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or a result without data leaves the current advice and expert
        // unchanged.
        if (resultCode == RESULT_OK && null != data) {
            if (requestCode == RESULT_EXPERT_TIME) {
                ExpertAdvisoryEntity advice = data.getParcelableExtra("advice");
                ExpertEntity expert = data.getParcelableExtra("expert");
                if (advice != null) {
                    // Compared before mEntity is replaced; comparing after the assignment would
                    // always find the ids equal.
                    if (advice.getTimeId() != mEntity.getTimeId())
                        isSameData = false;
                    mEntity = advice;
                    if (expert != null) {
                        // An unknown previous expert counts as a change.
                        if (mExpertEntity == null || expert.getUserId() != mExpertEntity.getUserId()) {
                            isSameData = false;
                        }
                        mExpertEntity = expert;
                        setExpertInfo(mExpertEntity);
                    }
                    // The time text is kept when the returned advice produces an empty string.
                    String time = Utils.getJoinTime(advice.getDate(), advice.getBeginTime(), advice.getEndDate());
                    if (!Utils.isEmpty(time)) {
                        mChoosedTimeTV.setText(time);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests first so no callback posts to a screen that is going away.
        if (mRequestManager != null) {
            mRequestManager.pop(RequestTag);
            mRequestManager = null;
        }
        if (null != mHandler) {
            // Removes queued result codes and the delayed retry runnables for expert and balance
            // lookups.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (null != mLoadDialog) {
            mLoadDialog.dismiss();
            mLoadDialog = null;
        }
        if (null != mAlertDialog) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        super.onDestroy();
    }
}
