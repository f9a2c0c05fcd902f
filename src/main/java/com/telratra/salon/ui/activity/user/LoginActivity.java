/*
 * Runs a login screen that signs in with a phone number and a texted code, or through a QQ, WeChat
 * or Sina account, and may also prefetch tab groups and ads in the background. Every click goes
 * through onClick, which checks input and hands the work to MyInfoRequest or UmengLoginManager.
 * Their results come back as Messages to handler, whose codes link the steps and end in success or
 * failure. The two background fetches share mRequestFail and request_status, and on success the
 * status is passed on to MainActivity. Sending a code starts a 60-second countdown on the resend
 * label.
 */
package com.telratra.salon.ui.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.telratra.salon.R;
import com.telratra.salon.common.ThirdSDK.jpush.JpushManager;
import com.telratra.salon.common.ThirdSDK.umeng.UmengLoginManager;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.entity.AdEntity;
import com.telratra.salon.common.entity.QQUser;
import com.telratra.salon.common.entity.TabEntity;
import com.telratra.salon.common.manager.ActivityManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.receiver.ReadSmsContent;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.personal.ServiceAgreementActivity;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.base.AppConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * umeng登录管理类
     */
    UmengLoginManager umengManager;
    /**
     * Passed to UmengLogin for each third-party login.
     */
    private QQUser mUser;
    /**
     * Page name reported to MobclickAgent as a start in onResume and as an end in onPause.
     */
    private final String mPageName = "LoginActivity";
    /**
     * 倒计时类
     */
    CountDownTimer mCountDownTimer;
    /**
     * 登录请求
     */
    MyInfoRequest requese;
    /**
     * Created in initView, dismissed and set to null in onPause, and recreated only when the login
     * button is used, so it may be null at other times.
     */
    Dialog loadDialog;

    /**
     * Used after a successful login to set the push alias to the user id.
     */
    JpushManager jpushManager;
    /**
     * Holds the SSO handlers that onActivityResult looks up by request code.
     */
    private UMSocialService mController;
    /**
     * Progress of the two startup fetches. It starts at 0, becomes 70 if tabs finish first or 69
     * if ads finish first, and becomes 68 once the other one also succeeds. It is sent to
     * MainActivity as the "status" extra.
     */
    int request_status;
    private TextView protocol_tv;

    CheckBox protocol_cb;

    private LinearLayout hide_keyboard_ll;

    ScrollView Login_sv;

    TextView login_phone_line_tv;

    ImageView login_phone_btn;

    EditText user_phone_et;

    TextView login_password_line_tv;

    ImageView login_password_btn;

    EditText user_password_et;

    Button login_btn;

    private ImageView QQLogin_iv;

    private ImageView WeixinLogin_iv;

    private ImageView SinaLogin_iv;

    private ReadSmsContent readSmsContent;

    private StringRequest reqCode;

    /**
     * 请求管理类
     */
    RequestQueueManager mRequestQueueManager;

    /**
     * Tag given to both startup requests so that onDestroy can cancel and pop them together.
     */
    private String mInitRequestName = "init_request";

    /**
     * Failure count shared by both fetches. Once it is above 4, neither fetch starts again, so
     * five failures in total, from either fetch, stop all further retries.
     */
    int mRequestFail = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The "first" extra forces the prefetch even when both caches already hold data.
        boolean isFirst = getIntent().getBooleanExtra("first", false);
        initView();
        initChange();
        mRequestQueueManager = RequestQueueManager.getInstance();
        List<Group> groups = DbManager.getInstance().getGroup(0, 20);
        List<AdEntity> adEntities = SharedPreferenceManager.getAd(this);

        // One empty cache restarts both fetches. For example, cached groups with no cached ads
        // still requests the tabs again.
        if (isFirst || groups.isEmpty() || adEntities.isEmpty()) {
            initRequest();
        }
    }

    /**
     * Starts both fetches at once. Each one moves request_status forward on its own when it
     * succeeds.
     */
    private void initRequest() {
        requestTab();
        requestAd();
    }

    /**
     * Fetches the tab list as a JSON array, parses it with Gson into TabEntity objects, sorts them
     * in their natural order and saves them as Group rows. On a network error it waits 2 s and
     * calls itself again, checking the shared limit first.
     */
    final void requestTab() {
        if (mRequestFail > 4) return;
        JsonArrayRequest tabRequest = new JsonArrayRequest(Request.Method.GET, AppConfig.GET_TABS_CONTENT, (JSONArray) null, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // A null body ends the fetch without saving and without changing request_status.
                if (response == null) return;
                List<TabEntity> temp = null;
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<TabEntity>>() {
                    }.getType();
                    temp = gson.fromJson(response.toString(), listType);
                    Collections.sort(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (temp == null) return;
                List<Group> groups = new ArrayList<>();
                for (int i = 0; i < temp.size(); i++) {
                    TabEntity tabEntity = temp.get(i);
                    groups.add(new Group(Long.valueOf(tabEntity.getId()), tabEntity.getName(),
                            Long.valueOf(tabEntity.getParentId()), Long.valueOf(tabEntity.getSort())));
                }
                DbManager.getInstance().saveGroup(groups);
                // Moves 0 to 70 when tabs finish first, and 69 to 68 when ads had already
                // finished. Any other value is left as it is.
                synchronized (mRequestQueueManager) {
                    if (request_status == 0) request_status = 70;
                    else if (request_status == 69) request_status = 68;
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mRequestFail++;
                // Volley calls this listener on the main thread, so the Handler is bound to the
                // main looper and the retry runs there after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestTab();
                    }
                }, 2000);
            }

        });
        mRequestQueueManager.push(tabRequest, mInitRequestName);
    }

    /**
     * Fetches the ad list as a JSON string and builds an AdEntity for each element. optInt and
     * optString give 0 or an empty string for missing keys, so a partial entry is still stored.
     * The list is saved through SharedPreferenceManager, and on a network error the fetch is
     * retried after 2 s.
     */
    final void requestAd() {
        if (mRequestFail > 4) return;
        StringRequest sr = new StringRequest(Request.Method.GET, AppConfig.GET_AD_URI,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONArray jsonArray = new JSONArray(s);
                            List<AdEntity> adEntityList = new ArrayList<AdEntity>();

                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonobj = jsonArray.getJSONObject(j);
                                AdEntity ad = new AdEntity();
                                ad.setId(jsonobj.optInt("Id"));
                                ad.setImageUrl(jsonobj.optString("ImageUrl"));
                                ad.setTarget(jsonobj.optString("Target"));
                                ad.setType(jsonobj.optInt("Type"));
                                ad.setLocation(jsonobj.optInt("Location"));
                                ad.setExtension(jsonobj.optString("Extension"));
                                adEntityList.add(ad);
                            }
                            SharedPreferenceManager.setAd(LoginActivity.this, adEntityList);
                            // Moves 0 to 69 when ads finish first, and 70 to 68 when tabs had
                            // already finished.
                            synchronized (adEntityList) {
                                if (request_status == 0) request_status = 69;
                                else if (request_status == 70) request_status = 68;
                            }

                        } catch (Exception e) {
                            // A parse failure here counts toward the shared limit but is not
                            // retried.
                            mRequestFail++;
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                mRequestFail++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestAd();
                    }
                }, 2000);
            }
        });
        mRequestQueueManager.push(sr, mInitRequestName);
    }

    private void initChange() {
        user_phone_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Disables the button only when the phone field is empty and the box is unchecked.
                // Turning it back on happens only in the checkbox branch of onClick.
                if (user_phone_et.getText().toString().equals("") && !protocol_cb.isChecked()) {
                    login_btn.setClickable(false);
                    login_btn.setTextColor(getResources().getColor(R.color.login_btn_tx));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String strPhone = user_phone_et.getText().toString();
                // The number is checked only at exactly 11 characters, so shorter or longer input
                // leaves the label unchanged.
                if (strPhone.length() == 11) {
                    // Accepts a 1, then a digit from 3 to 9, then nine more digits. For example,
                    // 13812345678 passes and 12812345678 does not.
                    if (!Utils.valid(strPhone, "^1[3-9]\\d{9}$")) {
                        ToastManger.showToast(LoginActivity.this, "请输入正确手机号", true);
                    } else {
                        // 判断输入手机号与已发送验证码手机号是否相同
                        if (inputPhones != null) {
                            // A number no code was sent to stops the countdown and makes the label
                            // clickable again.
                            if (!inputPhones.contains(strPhone)) {
                                mCountDownTimer.cancel();
                                get_auth_code_tv.setClickable(true);
                                get_auth_code_tv.setText(R.string.get_authcode);
                            } else if (inputPhones.indexOf(strPhone) == inputPhones.size() - 1) {
                                get_auth_code_tv.setText("重新发送");
                            } else {
                                // An earlier number stops the countdown and allows an immediate
                                // resend.
                                mCountDownTimer.cancel();
                                get_auth_code_tv.setClickable(true);
                                get_auth_code_tv.setText("重新发送");
                            }
                        }
                        // Sets the active color for any valid number. While a countdown is still
                        // running, the next onTick turns it gray again.
                        get_auth_code_tv.setTextColor(Color.argb(255, 68, 214, 185));

                    }
                }

            }
        });
        user_phone_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // Focus on either field scrolls the form to y=500 and switches its underline
                    // and icon to the selected look. Losing focus restores the normal look.
                    Login_sv.smoothScrollTo(0, 500);
                    Utils.setBackgroundVersion(LoginActivity.this, login_phone_line_tv, R.color.login_line);
                    Utils.setBackgroundVersion(LoginActivity.this, login_phone_btn, R.drawable.sign_phone_sel);
                } else {

                    Utils.setBackgroundVersion(LoginActivity.this, login_phone_line_tv, R.color.view_gaey);
                    Utils.setBackgroundVersion(LoginActivity.this, login_phone_btn, R.drawable.sign_phone_nor);
                }

            }

        });
        user_password_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    Login_sv.smoothScrollTo(0, 500);
                    Utils.setBackgroundVersion(LoginActivity.this, login_password_line_tv, R.color.login_line);
                    Utils.setBackgroundVersion(LoginActivity.this, login_password_btn, R.drawable.signin_verification_sel);
                } else {
                    Utils.setBackgroundVersion(LoginActivity.this, login_password_line_tv, R.color.view_gaey);
                    Utils.setBackgroundVersion(LoginActivity.this, login_password_btn, R.drawable.signin_verification_nor);
                }

            }

        });

        user_phone_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false lets the keyboard's default handling run as well as this focus
                // move.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    user_phone_et.clearFocus();
                    user_password_et.requestFocus();
                }
                return false;
            }
        });

        user_password_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // performClick calls the listener even if the button is not clickable. The
                    // button only gets its listener once the box has been checked, so before that
                    // the Done key does nothing.
                    login_btn.performClick();
                }
                return false;
            }
        });

    }

    private void initView() {

        protocol_tv = (TextView) findViewById(R.id.protocol_tv);

        protocol_cb = (CheckBox) findViewById(R.id.protocol_cb);
        protocol_cb.setOnClickListener(this);
        protocol_tv.setOnClickListener(this);

        user_password_et = (EditText) findViewById(R.id.user_password_et);

        user_phone_et = (EditText) findViewById(R.id.user_phone_et);

        Login_sv = (ScrollView) findViewById(R.id.Login_sv);

        hide_keyboard_ll = (LinearLayout) findViewById(R.id.hide_keyboard_ll);

        hide_keyboard_ll.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // A touch on the blank area hides the keyboard. The touch counts as consumed only when the
        // keyboard was actually hidden.
        hide_keyboard_ll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(LoginActivity.INPUT_METHOD_SERVICE);
                View focus = LoginActivity.this.getCurrentFocus();
                // With no focused view, there is no window token to hide the keyboard from.
                if (focus == null) return false;
                return inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        });

        login_phone_line_tv = (TextView) findViewById(R.id.login_phone_line_tv);

        login_password_line_tv = (TextView) findViewById(R.id.login_password_line_tv);

        login_phone_btn = (ImageView) findViewById(R.id.login_phone_iv);

        login_password_btn = (ImageView) findViewById(R.id.login_password_iv);

        login_btn = (Button) findViewById(R.id.login_btn);

        get_auth_code_tv = (TextView) findViewById(R.id.get_auth_code_tv);

        QQLogin_iv = (ImageView) findViewById(R.id.QQLogin_iv);

        WeixinLogin_iv = (ImageView) findViewById(R.id.WeiXinLogin_iv);

        SinaLogin_iv = (ImageView) findViewById(R.id.SinaLogin_iv);


        // These views, and the two text fields below, reach only the default branch of onClick.
        // Even so, the network check runs first and shows its toast while offline.
        login_phone_line_tv.setOnClickListener(this);

        login_password_line_tv.setOnClickListener(this);

        QQLogin_iv.setOnClickListener(this);

        WeixinLogin_iv.setOnClickListener(this);

        SinaLogin_iv.setOnClickListener(this);

        login_phone_btn.setOnClickListener(this);

        login_password_btn.setOnClickListener(this);

        get_auth_code_tv.setOnClickListener(this);

        user_phone_et.setOnClickListener(this);

        user_password_et.setOnClickListener(this);
        umengManager = new UmengLoginManager(this);
        mController = umengManager.InitUmengService();
        // Registering the Sina handler lets onActivityResult find it by request code.
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        loadDialog = new LoadDialog().LoadProgressDialog(this);
        mUser = new QQUser();
        requese = new MyInfoRequest();
        jpushManager = new JpushManager(this);
        // Each tick shows the whole seconds left, for example 59999 ms shows "59s", and keeps the
        // label unclickable. onFinish makes it clickable again and restores the active color.
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                get_auth_code_tv.setClickable(false);
                get_auth_code_tv.setText(millisUntilFinished / 1000 + "s");
                get_auth_code_tv.setTextColor(Color.GRAY);
            }

            @Override
            public void onFinish() {
                get_auth_code_tv.setClickable(true);
                get_auth_code_tv.setText("重新发送");
                get_auth_code_tv.setTextColor(Color.argb(255, 68, 214, 185));
            }
        };

    }

    TextView get_auth_code_tv;
    /**
     * The distinct numbers a code was requested for, in the order each was first added, and null
     * until the first request. Asking again for a number already in the list does not move it. So
     * after A, B, A the list stays [A, B].
     */
    List<String> inputPhones = null;

    @Override
    public void onClick(View v) {
        // This check runs before every branch. When offline, ticking the checkbox still toggles
        // it, but its drawable and the login button state are not updated.
        if (!NetworkManager.isConnnected(this)) {
            ToastManger.showShort(this, "请检查您的网络是否有问题");
            return;
        }
        switch (v.getId()) {

            // 获取验证码
            case R.id.get_auth_code_tv:
                String mPhone = user_phone_et.getText().toString();
                if (Utils.isEmpty(mPhone))
                    ToastManger.showShort(this, "手机号不能为空");
                else {
                    if (!Utils.valid(mPhone, "^1[3-9]\\d{9}$"))
                        ToastManger.showShort(this, "请输入正确手机号");
                    else {
                        if (inputPhones == null) {
                            inputPhones = new ArrayList<>();
                        }
                        if (!inputPhones.contains(mPhone))
                            inputPhones.add(mPhone);
                        // The countdown starts before the request is sent, whatever the request's
                        // outcome.
                        mCountDownTimer.start();
                        requese.getAuthCode(this, mPhone, loadDialog);
                    }


                }
                break;
            // 勾选同意服务协议
            case R.id.protocol_cb:
                // A CheckBox toggles itself before calling its click listener, so isChecked
                // already shows the new state.
                if (protocol_cb.isChecked()) {
                    Utils.setBackgroundVersion(this, protocol_cb, R.drawable.signin_check_sel);

                    login_btn.setClickable(true);

                    login_btn.setTextColor(Color.WHITE);

                    // This is the only place the login button gets its listener, so login cannot
                    // be reached until the box has been checked once.
                    login_btn.setOnClickListener(this);

                } else {
                    Utils.setBackgroundVersion(this, protocol_cb, R.drawable.signin_check_nor);
                    login_btn.setClickable(false);
                    login_btn.setTextColor(getResources().getColor(R.color.login_btn_tx));
                }
                break;
            // 服务协议
            case R.id.protocol_tv:

                startActivity(new Intent(this, ServiceAgreementActivity.class));
                break;
            // 登录
            case R.id.login_btn:
                String phone = user_phone_et.getText().toString();
                String pass = user_password_et.getText().toString();
                if (Utils.isEmpty(phone)) {
                    ToastManger.showShort(this, "手机号不能为空");
                    return;
                } else if (!Utils.valid(phone, "^1[3-9]\\d{9}$")) {
                    ToastManger.showShort(this, "请输入正确手机号");
                    return;
                } else if (Utils.isEmpty(pass)) {
                    ToastManger.showShort(this, "验证码不能为空");
                    return;
                } else if (!Utils.valid(pass, "^[A-Za-z0-9 _-]{6,16}$")) {
                    ToastManger.showShort(this, "请输入6位的验证码");
                    return;
                } else if (!protocol_cb.isChecked()) {
                    ToastManger.showShort(this, "您还没有勾选服务协议");
                    return;
                }
                if (!NetworkManager.isConnnected(this))
                    ToastManger.showShort(this, "请检查您的网络是否有问题");
                else {
                    // onPause drops the dialog, so it is recreated here before being shown. The
                    // login result comes back to handler.
                    if (loadDialog == null)
                        loadDialog = new LoadDialog().LoadProgressDialog(this);
                    loadDialog.show();
                    requese.getLoginToKon(this, handler, phone, pass);
                }

                break;

            // 点击QQ图标
            case R.id.QQLogin_iv:

                if (!Utils.isQQClientAvailable(LoginActivity.this))
                    ToastManger.showLong(this, "您未安装QQ应用程序，请先安装QQ");
                else {
                    umengManager.UmengLogin(this, "2", SHARE_MEDIA.QQ, mUser, handler);
                    // Records which platform was chosen: the first flag is QQ, the second WeChat
                    // and the third Sina.
                    SharedPreferenceManager.setThridFlag(this, "true", "", "");
                }
                break;
            // 点击新浪图标
            case R.id.SinaLogin_iv:
                // Sina login is tried without any check that its app is installed.
                umengManager.UmengLogin(this, "1", SHARE_MEDIA.SINA, mUser, handler);
                SharedPreferenceManager.setThridFlag(this, "", "", "true");
                break;

            // 点击微信图标
            case R.id.WeiXinLogin_iv:
                if (!Utils.isWeixinAvilible(LoginActivity.this))
                    ToastManger.showLong(this, "您未安装微信应用程序，请先安装微信");
                else {
                    umengManager.UmengLogin(this, "3", SHARE_MEDIA.WEIXIN, mUser, handler);
                    SharedPreferenceManager.setThridFlag(this, "", "true", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Made as a field while the activity is built on the main thread, so messages are handled on
     * the UI thread.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (LoginActivity.this != null)
                switch (msg.what) {
                    // 第三方登录时，用得到的openId请求登录token
                    case 7:

                        // Code 7 carries the third-party openId. An empty value sends no request,
                        // but the dialog is still dismissed below.
                        String openID = (String) msg.obj;
                        if (!TextUtils.isEmpty(openID))
                            requese.getThirdLoginToKon(LoginActivity.this,
                                    handler, openID);
                        break;
                    case 6:
                        // Code 6 carries a map with "state", "token" and "openId", which is passed
                        // on to UmengLoginManager.thirdLogin.
                        HashMap<String, String> data = (HashMap<String, String>) msg.obj;
                        String type = data.get("state");
                        String token = data.get("token");
                        String uuid = data.get("openId");
                        if (umengManager != null)
                            umengManager.thirdLogin(type, token, uuid, handler);
                        break;
                    // 登录成功，设置别名，跳转页面
                    case 3:
                        // On success it starts the chat login without waiting, sets the push alias
                        // to the stored user id, passes request_status on and finishes this
                        // screen.
                        EaseLogin();
                        long userId = SharedPreferenceManager.getUserId(LoginActivity.this);
                        jpushManager.setTagsAlias(userId + "");
                        ToastManger.showToast(LoginActivity.this, "登录成功", true);
                        Intent intent = new Intent(LoginActivity.this,
                                MainActivity.class);
                        intent.putExtra("status", request_status);
                        startActivity(intent);
                        finish();
                        break;

                    // 登陆失败后，清空用户名信息
                    case 4:
                        ToastManger.showToast(LoginActivity.this, "登录失败,请重试!", true);
                        // After a failure the stored user name and code fields are cleared.
                        SharedPreferenceManager.setUserNameAndCode(
                                LoginActivity.this, "", "", "", "");
                        break;
                    case 5:
                        ToastManger.showToast(LoginActivity.this, "请检查用户或者密码是否正确", true);
                        break;
                    case 1:
                        // Code 1 carries the Account whose user info is fetched next. The flow
                        // continues, so the dialog stays up.
                        Account acc = (Account) msg.obj;
                        requese.AcquireUserInfo(handler, acc);
                        break;
                }
            // Codes 1 and 2 are in-between steps and keep the dialog showing. Every other code,
            // including ones not handled above, dismisses it.
            if (msg.what != 1 && msg.what != 2 && loadDialog != null)
                loadDialog.dismiss();
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the SSO handler registered for this request code. Codes with no
        // handler return null and are ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    ;

    /**
     * The dialog is dismissed and dropped here, and the login branch of onClick builds a new one.
     */
    protected void onPause() {
        super.onPause();
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    ;

    /**
     * Cancels MyInfoRequest's pending work and both startup requests under their shared tag, then
     * removes that tag from the queue manager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requese != null)
            requese.cancelRequest();
        if (null != mRequestQueueManager) {
            mRequestQueueManager.cancle(mInitRequestName);
            mRequestQueueManager.pop(mInitRequestName);
        }
    }

    /**
     * Signs in to the chat server using the local account id as both user name and password. On
     * success it switches to the UI thread to load groups and conversations and to register the
     * current user's id, icon and name for the chat UI. A failure is only logged.
     */
    final void EaseLogin() {
        Long mUid = DbManager.getInstance().getAccount().getId();
        EMClient.getInstance().login(String.valueOf(mUid), String.valueOf(mUid), new EMCallBack() {

            @Override
            public void onSuccess() {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        Log.d("main", "登陆聊天服务器成功！");
                        Account currentUser = DbManager.getInstance().getAccount();
                        EaseUI.getInstance().getUserProfileProvider().setUser(currentUser.getId().toString(), currentUser.getIconUrl(), currentUser.getName());
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Log.d("main", "登陆聊天服务器失败！");

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击物理返回键时候跳转到手机主界面而不是直接点击键退出
            Intent backHome = new Intent(Intent.ACTION_MAIN);
            // Back opens the home screen instead of finishing, and ActivityManager closes every
            // tracked activity except MainActivity.
            backHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            backHome.addCategory(Intent.CATEGORY_HOME);
            startActivity(backHome);
            System.gc();
            if (MainActivity.class != null)
                ActivityManager.getScreenManager().popAllActivityExceptOne(MainActivity.class);
            // Returning true consumes the key, so the default back handling, which would finish
            // this activity, does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
