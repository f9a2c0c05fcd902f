/*
 * Lists the phone account and WeChat, QQ and Weibo accounts with their binding state, and lets the
 * user bind or unbind them. onStart asks SettingsRequest for the binding states; every reply lands
 * in mHandler, whose message codes route JSON to boundStatusDispose, which sets per-source flags
 * and labels and then repaints the rows through setShowStatusTextView. A row click either
 * re-queries, starts a third-party login through UmengLoginManager, whose parsed user info arrives
 * as message 6 and is sent on as a bind request, or opens a confirm dialog. Confirming the dialog
 * unbinds, using the shared state and fromPhone fields set by the click.
 */
package com.telratra.salon.ui.activity.personal.settings;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.telratra.salon.R;
import com.telratra.salon.common.ThirdSDK.umeng.UmengLoginManager;
import com.telratra.salon.common.entity.QQUser;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.MaterialRippleLayout;
import com.telratra.salon.common.view.dialog.CustomAlertDialog;
import com.telratra.salon.common.view.dialog.LoadDialog;
import com.telratra.salon.ui.activity.personal.data.SettingsRequest;
import com.telratra.salon.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号绑定界面
 */
public class AccountBountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page name for the analytics start and end calls in onResume and onPause.
     */
    private final String mPageName = "AccountBountActivity";
    private TabBarManager tabBarManager;
    private RelativeLayout phone_bound_rl, wecat_bound_rl, qq_bound_rl, sina_bound_rl;
    private TextView phone_bound_tv, qq_bound_tv, wecat_bound_tv, sina_bound_tv;
    private CustomAlertDialog unBounddialog;
    private LinearLayout newslist_centent_ll;
    private UMSocialService mController;
    Dialog loadDialog;
    UmengLoginManager umengManager;
    private QQUser mUser;
    private SettingsRequest settingsRequest;
    /**
     * Set true only after a successful status query (message 1) and false again on a failed one
     * (message 2); the third-party rows act only while it is true.
     */
    boolean requestState = false;
    private boolean localBindingState=false;//本地绑定状态 true 已绑定，false 未绑定
    private boolean wechatBindingState =false;//微信绑定状态 true 已绑定，false 未绑定
    private boolean qqBindingState =false;//QQ绑定状态 true 已绑定，false 未绑定
    private boolean weiboBindingState =false;//微博绑定状态 true 已绑定，false 未绑定
    /**
     * Each of these four is the inverse of the server's IsBound for its source, so true means "not
     * bound". They start true, so before any reply the rows behave as unbound.
     */
    private boolean phoneBound = true;
    private boolean qqBound = true;
    private boolean weiXinBound = true;
    private boolean weiBoBound = true;
    /**
     * Read fresh from SharedPreferenceManager on each click; a non-empty value blocks unbinding
     * that account.
     */
    private String QQ, WeiXin, Sina, phone;
    /**
     * Source code sent with the unbind request: 1 Weibo, 2 QQ, 3 WeChat, matching the codes passed
     * to UmengLogin. It keeps the last row clicked until the dialog is confirmed.
     */
    private int state = 1;
    /**
     * Tells the dialog's confirm path whether to open the phone screen or send a third-party
     * unbind request.
     */
    private boolean fromPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound);
        tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.account_bound));
        initView();
    }

    private void initView() {
        phone_bound_rl = (RelativeLayout) findViewById(R.id.phone_bound_rl);
        wecat_bound_rl = (RelativeLayout) findViewById(R.id.wecat_bound_rl);
        qq_bound_rl = (RelativeLayout) findViewById(R.id.qq_bound_rl);
        sina_bound_rl = (RelativeLayout) findViewById(R.id.sina_bound_rl);
        phone_bound_tv = (TextView) findViewById(R.id.phone_bound_tv);
        qq_bound_tv = (TextView) findViewById(R.id.qq_bound_tv);
        wecat_bound_tv = (TextView) findViewById(R.id.wecat_bound_tv);
        sina_bound_tv = (TextView) findViewById(R.id.sina_bound_tv);
        //初始化绑定手机号
        String phone = SharedPreferenceManager.getUserNameAndCode(AccountBountActivity.this).get("userName");
        if (!TextUtils.isEmpty(phone)) {
            phone_bound_tv.setText(phone);
            phone_bound_tv.setTextColor(getResources().getColor(R.color.account_bount));
        }
        phone_bound_rl.setOnClickListener(this);
        wecat_bound_rl.setOnClickListener(this);
        qq_bound_rl.setOnClickListener(this);
        sina_bound_rl.setOnClickListener(this);

        MaterialRippleLayout.on(phone_bound_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(wecat_bound_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(qq_bound_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(sina_bound_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        loadDialog = new LoadDialog().LoadProgressDialog(this);
        umengManager = new UmengLoginManager(this);
        // The controller comes from UmengLoginManager. The Sina SSO handler registered here is the
        // one onActivityResult looks up to finish Weibo authorisation.
        mController = umengManager.InitUmengService();
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // One QQUser instance is reused by every UmengLogin call on this screen.
        mUser = new QQUser();
        settingsRequest = new SettingsRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_bound_rl:
                phone = SharedPreferenceManager.getUserNameAndCode(AccountBountActivity.this).get("userName");
                // There are three outcomes. With no stored user name and the server not reporting
                // a bound local account (or no reply yet), the binding screen opens with
                // bound=true. With a stored name, only a toast is shown. Otherwise the unbind
                // dialog opens.
                if (TextUtils.isEmpty(phone) && phoneBound) {
                    Intent intent = new Intent(AccountBountActivity.this, PhoneBoundSettingsActivity.class);
                    intent.putExtra("bound", "true");
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(phone)) {
                    ToastManger.showShort(AccountBountActivity.this, "您不能解绑当前账号！");
                } else {
                    unBoundDisplayDialog(AccountBountActivity.this, "是否解除手机号绑定?", "", "确定");
                    // Set after show() is called, but it is read only when a dialog button is
                    // clicked, so the order is harmless.
                    fromPhone = true;
                }
                break;
            case R.id.wecat_bound_rl:
                // Until a status query has succeeded, a click only sends another query. The user
                // must click again once message 1 has arrived.
                if (requestState) {
                    WeiXin = SharedPreferenceManager.getThirdFlag(AccountBountActivity.this).get("weiXin");
                    if (TextUtils.isEmpty(WeiXin) && weiXinBound) {
                        // The install check must come before login; the return skips the rest of
                        // onClick.
                        if (!Utils.isWeixinAvilible(AccountBountActivity.this)) {
                            ToastManger.showLong(AccountBountActivity.this, "您未安装微信应用程序，请先安装微信");
                            return;
                        }
                        // "3" identifies WeChat. The handler's case 6 expects a map with state,
                        // token and openId, and sends them on with AccountThirdBound.
                        umengManager.UmengLogin(AccountBountActivity.this, "3", SHARE_MEDIA.WEIXIN, mUser, mHandler);
                    } else if (!TextUtils.isEmpty(WeiXin)) {
                        ToastManger.showShort(AccountBountActivity.this, "您不能解绑当前账号！");

                    } else {
                        // state 3 makes the later unAccountBoundRequest target WeChat.
                        state = 3;
                        fromPhone = false;
                        unBoundDisplayDialog(AccountBountActivity.this, "是否解除微信帐号绑定?", "", "确定");
                    }
                } else {
                    settingsRequest.QueryAccountBoundStatesRequest(mHandler);
                }
                break;
            case R.id.qq_bound_rl:
                if (requestState) {
                    QQ = SharedPreferenceManager.getThirdFlag(AccountBountActivity.this).get("qq");
                    if (TextUtils.isEmpty(QQ) && qqBound) {
                        if (!Utils.isQQClientAvailable(AccountBountActivity.this)) {
                            ToastManger.showLong(AccountBountActivity.this, "您未安装QQ应用程序，请先安装QQ");
                            return;
                        }
                        umengManager.UmengLogin(AccountBountActivity.this, "2", SHARE_MEDIA.QQ, mUser, mHandler);
                    } else if (!TextUtils.isEmpty(QQ)) {
                        ToastManger.showShort(AccountBountActivity.this, "您不能解绑当前账号！");

                    } else {
                        state = 2;
                        fromPhone = false;
                        unBoundDisplayDialog(AccountBountActivity.this, "是否解除QQ帐号绑定?", "", "确定");
                    }
                } else {
                    settingsRequest.QueryAccountBoundStatesRequest(mHandler);
                }
                break;
            case R.id.sina_bound_rl:
                if (requestState) {
                    Sina = SharedPreferenceManager.getThirdFlag(AccountBountActivity.this).get("Sina");
                    // Weibo uses code "1" and goes through the SinaSsoHandler set up in initView.
                    if (TextUtils.isEmpty(Sina) && weiBoBound)
                        umengManager.UmengLogin(AccountBountActivity.this, "1", SHARE_MEDIA.SINA, mUser, mHandler);
                    else if (!TextUtils.isEmpty(Sina)) {
                        ToastManger.showShort(AccountBountActivity.this, "您不能解绑当前账号！");
                    } else {
                        state = 1;
                        fromPhone = false;
                        unBoundDisplayDialog(AccountBountActivity.this, "是否解除新浪微博帐号绑定?", "", "确定");
                    }
                } else {
                    settingsRequest.QueryAccountBoundStatesRequest(mHandler);
                }
                break;
            // This button only closes the dialog.
            case R.id.positiveButton:
                if (unBounddialog.isShowing()) {
                    unBounddialog.dismiss();
                }
                break;
            // This button closes the dialog and carries out the unbind. fromPhone picks the phone
            // screen, which gets the number from phone_bound_tv; otherwise the stored state code
            // is sent, for example 2 becomes "2" for QQ.
            case R.id.negativeButton:
                if (unBounddialog.isShowing()) {
                    unBounddialog.dismiss();
                }
                if (fromPhone) {
                    Intent intent = new Intent(AccountBountActivity.this, PhoneBoundSettingsActivity.class);
                    intent.putExtra("bound", "false");
                    intent.putExtra("phone", "" + phone_bound_tv.getText().toString());
                    startActivityForResult(intent, 1);
                } else {
                    umengManager.unAccountBoundRequest(state + "", mHandler);
                }
                break;
        }
    }

    /**
     * The handler is created when the activity is constructed, so messages run on that thread's
     * looper, normally the main thread. Every message first dismisses the load dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadDialog != null) loadDialog.dismiss();
            switch (msg.what) {
                // msg.obj is the JSON array text. An empty reply skips parsing but still sets
                // requestState, so clicks go ahead using whatever flags are already held.
                case 1://查询绑定状态成功
                    String boundStr = (String) msg.obj;
                    if (AccountBountActivity.this != null) {
                        if (!TextUtils.isEmpty(boundStr)) {
                            boundStatusDispose(boundStr);
                        }
                        requestState = true;
                    }

                    break;
                case 2://查询绑定状态失败
                    if (AccountBountActivity.this != null) {
                        // On failure the three third-party rows are painted in the unavailable
                        // style with "绑定". The phone row is left as it was.
                        setShowStatusTextView(false, "", "", "", "");
                        requestState = false;
                    }

                    break;
                case 7://绑定成功
                    String json = (String) msg.obj;
                    if (!TextUtils.isEmpty(json)) {
                        ToastManger.showToast(AccountBountActivity.this, mHandler, "绑定成功");
                        // The bind reply is parsed like a status query, so it is expected to hold
                        // the same array. Text that is not an array ends in the JSONException
                        // catch, and the rows stay unchanged.
                        boundStatusDispose(json);
                    }
                    break;
                case 8://绑定失败
                    String errorStr = (String) msg.obj;
                    // Utils.getError pulls the message from the error text; if that comes back
                    // empty, no toast is shown.
                    String errorMessage = Utils.getError(errorStr);
                    if (!TextUtils.isEmpty(errorMessage)) {
                        ToastManger.showShort(AccountBountActivity.this, errorMessage);
                    }
                    break;
                case 17://解除绑定成功
                    String unBoundStr = (String) msg.obj;
                    if (!TextUtils.isEmpty(unBoundStr)) {
                        ToastManger.showToast(AccountBountActivity.this, mHandler, "解除绑定成功");
                        boundStatusDispose(unBoundStr);
                    }
                    break;
                case 18://解除绑定失败
                    String errorUnBoundStr = (String) msg.obj;
                    String errorUnBoundMessage = Utils.getError(errorUnBoundStr);
                    if (!TextUtils.isEmpty(errorUnBoundMessage)) {
                        ToastManger.showShort(AccountBountActivity.this, errorUnBoundMessage);
                    }
                    break;
                case 6://解析完用户信息
                    // Unchecked cast: msg.obj must be a HashMap<String, String>. This local state
                    // shadows the int field of the same name.
                    HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
                    String state = hashMap.get("state");
                    String token = hashMap.get("token");
                    String openId = hashMap.get("openId");
                    if (umengManager != null)
                        umengManager.AccountThirdBound(state, token, openId, mHandler);
                    break;
            }
        }
    };

    /**
     * 处理绑定状态
     */
    protected void boundStatusDispose(String json) {
        // "已绑定" is the label when the server sends no usable name for a bound source.
        String localStr = "已绑定", sinaStr = "已绑定", qqStr = "已绑定", weiXinStr = "已绑定";
        try {
            JSONArray jsonArray = new JSONArray(json);
            // Each element carries Source, Name and IsBound. A missing key gives "" or false, and
            // unknown sources are ignored. If a source appears twice, the later entry wins. For
            // example, {"Source":"qq","Name":"abc","IsBound":true} sets qqBindingState true,
            // qqBound false and qqStr "abc".
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonOb = (JSONObject) jsonArray.get(i);
                String source = jsonOb.optString("Source");
                String name = jsonOb.optString("Name");
                boolean isBound = jsonOb.optBoolean("IsBound");
                // The flags are never reset here. A source missing from the array keeps the state
                // from an earlier reply.
                if (source.equals("local")) {
                    localBindingState = isBound;
                    if (isBound) phoneBound = false;
                    else phoneBound = true;
                    // The literal text "null" is treated as no name.
                    if (!TextUtils.isEmpty(name) && !"null".equals(name)) localStr = name;
                }
                if (source.equals("wechat")) {
                    wechatBindingState = isBound;
                    if (isBound) weiXinBound = false;
                    else weiXinBound = true;
                    if (!TextUtils.isEmpty(name) && !"null".equals(name)) weiXinStr = name;
                }
                if (source.equals("qq")) {
                    qqBindingState = isBound;
                    if (isBound) qqBound = false;
                    else qqBound = true;
                    if (!TextUtils.isEmpty(name) && !"null".equals(name)) qqStr = name;
                }
                if (source.equals("weibo")) {
                    weiboBindingState = isBound;
                    if (isBound) weiBoBound = false;
                    else weiBoBound = true;
                    if (!TextUtils.isEmpty(name) && !"null".equals(name)) sinaStr = name;
                }
            }
            //未绑定本地账号时显示保存的用户名
            if (!localBindingState) {
                Map<String, String> map = SharedPreferenceManager.getUserNameAndCode(this);
                localStr = map.get("userName");
            }
            setShowStatusTextView(true, localStr, weiXinStr, qqStr, sinaStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置显示状态
     *
     * @param isBound 是否按查询到的绑定状态显示
     */
    protected void setShowStatusTextView(boolean isBound, String localStr, String weiXinStr, String qqStr, String sinaStr) {
        // Nothing is painted unless all four text views were found.
        if (phone_bound_tv != null && wecat_bound_tv != null && qq_bound_tv != null && sina_bound_tv != null) {
            if (isBound) {
                // The phone row is decided by whether localStr is empty, not by localBindingState;
                // the other rows use their binding flags.
                if (!TextUtils.isEmpty(localStr)) {
                    setTextViewColor(phone_bound_tv, "" + localStr, R.color.account_bount, 0);
                    // The transparent background clears any button drawable from an earlier "绑定"
                    // state, because setTextViewColor leaves the background alone when passed 0.
                    phone_bound_tv.setBackgroundColor(Color.argb(0, 0, 0, 0));
                } else setTextViewColor(phone_bound_tv, "绑定", R.color.view_write, R.drawable.account_bount);
                if (wechatBindingState) {
                    setTextViewColor(wecat_bound_tv, weiXinStr, R.color.account_bount, 0);
                    wecat_bound_tv.setBackgroundColor(Color.argb(0, 0, 0, 0));
                } else
                    setTextViewColor(wecat_bound_tv, "绑定", R.color.view_write, R.drawable.account_bount);
                if (qqBindingState) {
                    setTextViewColor(qq_bound_tv, qqStr, R.color.account_bount, 0);
                    qq_bound_tv.setBackgroundColor(Color.argb(0, 0, 0, 0));
                } else setTextViewColor(qq_bound_tv, "绑定", R.color.view_write, R.drawable.account_bount);
                if (weiboBindingState) {
                    setTextViewColor(sina_bound_tv, sinaStr, R.color.account_bount, 0);
                    sina_bound_tv.setBackgroundColor(Color.argb(0, 0, 0, 0));
                } else
                    setTextViewColor(sina_bound_tv, "绑定", R.color.view_write, R.drawable.account_bount);

            } else {
                // The failure style leaves the phone row untouched.
                setTextViewColor(wecat_bound_tv, "绑定", R.color.recyclerview_background, R.drawable.account_unbount);
                setTextViewColor(sina_bound_tv, "绑定", R.color.recyclerview_background, R.drawable.account_unbount);
                setTextViewColor(qq_bound_tv, "绑定", R.color.recyclerview_background, R.drawable.account_unbount);
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void setTextViewColor(TextView view, String text, int textColor, int background) {
        view.setText(text);
        view.setTextColor(getResources().getColor(textColor));
        if (background != 0) {
            // The API level check picks setBackground or, on older releases,
            // setBackgroundDrawable.
            if (Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT) {
                view.setBackground(getResources().getDrawable(background));
            } else {
                view.setBackgroundDrawable(getResources().getDrawable(background));
            }
        }
    }

    /**
     * 解绑显示
     */
    private void unBoundDisplayDialog(Context context, String title, String message, String positiveButton) {
        // Any open dialog is dismissed and replaced, so only one shows at a time and it always
        // carries the latest title.
        if (unBounddialog != null) {
            unBounddialog.dismiss();
            unBounddialog = null;
        }
        if (unBounddialog == null) {
            unBounddialog = new CustomAlertDialog(context, title, message, positiveButton);
            unBounddialog.setCanceledOnTouchOutside(true);
            // Both dialog buttons call back into onClick under the positiveButton and
            // negativeButton ids.
            unBounddialog.setOnNegativeListener(this);
            unBounddialog.setOnPositiveListener(this);
        }
        unBounddialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes with a registered SSO handler get a handler back. Other results,
        // including the phone screen's code 1, pass through unhandled here.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The query reruns each time the screen becomes visible, including on return from
        // PhoneBoundSettingsActivity, so the rows reflect binding changes made there.
        // settingsRequest is set in onCreate, which runs first.
        if (settingsRequest != null) settingsRequest.QueryAccountBoundStatesRequest(mHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The tab bar is released before the base class tears down the activity.
        if (tabBarManager != null) tabBarManager.onDestroy();
        super.onDestroy();
    }
}
