/*
 * Shows the signed-in user's profile summary: name, hospital, department, title, avatar, gender
 * icon, point, fan and follow counters, verification state, and badges for messages, expert topics
 * and relations. Each entry opens its matching screen, but only once the user is logged in.
 * onCreateView reuses one inflated root view and installs the static callbacks. onResume starts
 * requests through MyInfoRequest and SettingsRequest, whose results come back to mHandler by
 * message code: 8 for the relation count, 9 for the statistics JSON, 17 and 18 for expert status,
 * and 19 for a reset. initInfo then reads the account from DbManager and either shows live data
 * and asks for statistics, or falls back to counters cached in SharedPreferenceManager.
 */
package com.telratra.salon.ui.activity.personal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.emoji.EmojiIconTextview;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.UpdateViewInterfaceCallback;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.MaterialRippleLayout;
import com.telratra.salon.common.view.RoundImageViewUserCenter;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.activity.personal.data.SettingsRequest;
import com.telratra.salon.ui.activity.personal.settings.SalonSystemSettingsActivity;
import com.telratra.salon.ui.activity.personal.topic.MyExpertTopicActivity;
import com.telratra.salon.ui.activity.personal.topic.MyTopicActivity;
import com.telratra.salon.ui.activity.user.LoginActivity;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class UserSettingsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Passed to both MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so the two
     * calls pair up under the same page name.
     */
    private final String mPageName = "UserSettingsFragment";
    /**
     * Kept across onCreateView calls so the inflated hierarchy is built once and reused each time
     * the fragment's view is recreated.
     */
    private View rootView;
    private Button userloginBtn;
    /**
     * Refreshed from AccountManager in initInfo on every resume; every entry in onClick except the
     * login button checks it before opening a screen.
     */
    private boolean ifLogin = false;
    private LinearLayout LoginLayout_ll, unloginLayout_ll;
    private LinearLayout user_integral_ll, user_fans_ll, user_attention_ll, user_infon_ll;
    private RelativeLayout userinfo_rl;
    private RelativeLayout my_auth_rl, my_setting_rl, my_post_rl, my_collection_rl, my_news_rl,
            my_subscription_rl, my_dynamic_rl, my_relation_rl;
    /**
     * Verification status from the statistics response; case 9 maps 0 and 1 to not verified, 2 to
     * in progress, 3 to failed and 4 to verified.
     */
    int ifAuth = 0;
    /**
     * Filled from the stored account in initInfo. The literal text "null" is treated like a
     * missing value wherever these are shown.
     */
    private String name = "", department = "", hospatil = "", job = "";
    private String icon = "";
    private DbManager manager;

    private EmojiIconTextview userName_tv;
    private TextView userDepartment_tv;
    private TextView userHospital_tv;
    private TextView userPosition_tv;
    private ImageView sexIv;
    private TextView userAttention_tv,userFans_tv, userIntegral_tv;
    private RoundImageViewUserCenter userimageView_iv;

    /**
     * Static, so each onCreateView overwrites them with callbacks bound to the newest instance,
     * and onDestroy clears them; code holding these fields pushes message, expert and relation
     * counts into this fragment.
     */
    public static UpdateViewInterfaceCallback.UpMynewsMessage listener;
    public static UpdateViewInterfaceCallback.UpdateMyRelationMessage relationListener;

    MyInfoRequest requset;
    int concerns = 0;
    int fans = 0;
    int integral = 0;
    TextView my_relation_count;
    ImageView my_relation_iv;
    TextView auth_tv,not_auth_tv;

    private SettingsRequest settingRequest;
    /**
     * Kept so every call to MainActivity.listener.UpdateViewCallback can pass all three counts
     * (news, relation, expert) even when only one of them changed.
     */
    int newsCount = 0;
    int Expertcount = 0;
    LinearLayout my_expertTopic_ll;
    /**
     * Text received in message 17; the expert topic entry is shown only while this starts with
     * "true".
     */
    String isAcviceCount = "false";
    private ImageView my_expertTopic_iv,my_message_iv;
    private TextView my_expertTopic_count,my_message_count;
    /**
     * Set when a relation count request is sent; message 8 is applied only while this is true and
     * clears it, so a reply that arrives after the relation screen was opened is dropped.
     */
    boolean isReuqestRelCount = false;
    /**
     * Cleared when the relation screen is opened so the onResume that follows the return skips one
     * relation request; that onResume sets it back to true.
     */
    private static boolean sNeedUpdateCount = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate only on the first call; later calls reuse the same views.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_user_login, null);
            unloginLayout_ll = (LinearLayout) rootView.findViewById(R.id.unlogin_ll);
            LoginLayout_ll = (LinearLayout) rootView.findViewById(R.id.login_ll);
        }
        // A reused rootView can still be attached to the container from an earlier view creation,
        // and a view may have only one parent, so returning it while it is still attached would
        // make the framework's addView throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);

        }
        // Runs even when rootView is reused, so the views are looked up again and new request
        // objects replace the old ones; callBack then re-points the static listeners at this
        // instance.
        initView(rootView);
        callBack();
        return rootView;
    }

    private void initView(View v) {
        userloginBtn = (Button) v.findViewById(R.id.user_login_btn);
        userloginBtn.setOnClickListener(this);
        user_integral_ll = (LinearLayout) v.findViewById(R.id.user_integral_ll);
        user_fans_ll = (LinearLayout) v.findViewById(R.id.user_fans_ll);
        user_attention_ll = (LinearLayout) v.findViewById(R.id.user_attention_ll);
        userinfo_rl = (RelativeLayout) v.findViewById(R.id.userinfo_rl);
        user_infon_ll = (LinearLayout) v.findViewById(R.id.user_info_ll);

        userName_tv = (EmojiIconTextview) v.findViewById(R.id.user_name_tv);
        userAttention_tv = (TextView) v.findViewById(R.id.user_attention_tv);
        userDepartment_tv = (TextView) v.findViewById(R.id.user_department_tv);
        userHospital_tv = (TextView) v.findViewById(R.id.user_hospital_tv);
        userimageView_iv = (RoundImageViewUserCenter) v.findViewById(R.id.user_image_iv);
        userFans_tv = (TextView) v.findViewById(R.id.user_fans_tv);
        userIntegral_tv = (TextView) v.findViewById(R.id.user_integral_tv);
        userPosition_tv = (TextView) v.findViewById(R.id.user_position_tv);
        auth_tv = (TextView) v.findViewById(R.id.auth_tv);
        not_auth_tv = (TextView) v.findViewById(R.id.not_auth_tv);
        sexIv = (ImageView) v.findViewById(R.id.sex_iv);
        userName_tv.setOnClickListener(this);
        userinfo_rl.setOnClickListener(this);

        my_auth_rl = (RelativeLayout) v.findViewById(R.id.my_auth_rl);
        my_setting_rl = (RelativeLayout) v.findViewById(R.id.my_setting_rl);
        my_post_rl = (RelativeLayout) v.findViewById(R.id.my_post_rl);
        my_collection_rl = (RelativeLayout) v.findViewById(R.id.my_collection_rl);
        my_news_rl = (RelativeLayout) v.findViewById(R.id.my_news_rl);
        my_subscription_rl = (RelativeLayout) v.findViewById(R.id.my_subscription_rl);
        my_dynamic_rl = (RelativeLayout) v.findViewById(R.id.my_dynamic_rl);
        my_relation_rl = (RelativeLayout) v.findViewById(R.id.my_relation_rl);
        my_expertTopic_ll = (LinearLayout) v.findViewById(R.id.my_expertTopic_ll);
        my_auth_rl.setOnClickListener(this);
        my_post_rl.setOnClickListener(this);
        my_collection_rl.setOnClickListener(this);
        my_setting_rl.setOnClickListener(this);
        user_integral_ll.setOnClickListener(this);
        user_fans_ll.setOnClickListener(this);
        my_news_rl.setOnClickListener(this);
        user_attention_ll.setOnClickListener(this);
        my_subscription_rl.setOnClickListener(this);
        my_dynamic_rl.setOnClickListener(this);
        my_relation_rl.setOnClickListener(this);
        my_expertTopic_ll.setOnClickListener(this);
        // Every tappable row gets the same ripple settings, so a change to the look has to be
        // repeated on each row.
        MaterialRippleLayout.on(userinfo_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(my_post_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(my_collection_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(my_auth_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(my_setting_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(user_fans_ll)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(user_attention_ll)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(my_news_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(my_subscription_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(my_dynamic_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(my_relation_rl)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        MaterialRippleLayout.on(my_expertTopic_ll)
                .rippleColor(Color.parseColor("#969696"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .rippleDelayClick(false)
                .create();
        // Each badge pairs a count TextView with a plain icon; the show methods below make one of
        // the two visible and hide the other.
        my_relation_count = (TextView) v.findViewById(R.id.my_relation_count);
        my_message_count = (TextView) v.findViewById(R.id.my_message_count);
        my_expertTopic_count = (TextView) v.findViewById(R.id.my_expertTopic_count);

        my_relation_iv = (ImageView) v.findViewById(R.id.my_relation_iv);
        my_message_iv = (ImageView) v.findViewById(R.id.my_message_iv);
        my_expertTopic_iv = (ImageView) v.findViewById(R.id.my_expertTopic_iv);

        // onResume uses both request objects, and it always runs after onCreateView, so they exist
        // by then.
        requset = new MyInfoRequest();
        settingRequest = new SettingsRequest();

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Each entry except the login button opens its screen only when ifLogin is true and
        // otherwise shows a login prompt toast.
        switch (v.getId()) {
            case R.id.user_image_iv:
                if (ifLogin == true) {
                    intent = new Intent(getActivity(), MyInfoActivity.class);
                    startActivity(intent);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册!", true);
                }

                break;
            // The login button opens LoginActivity regardless of the current login state.
            case R.id.user_login_btn:
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;

            case R.id.userinfo_rl:
                if (ifLogin) {
                    intent = new Intent(getActivity(), MyInfoActivity.class);
                    startActivity(intent);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册!", true);
                }
                break;
            case R.id.user_integral_ll:

                break;
            case R.id.user_fans_ll:
                if (ifLogin) {
                    intent = new Intent(getActivity(), MyFansActivity.class);
                    startActivity(intent);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册!", true);
                }
                break;
            case R.id.user_attention_ll:
                //我的关注
                if (ifLogin) {
                    intent = new Intent(getActivity(), MyFollowActivity.class);
                    startActivity(intent);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册!", true);
                }
                break;
            case R.id.my_auth_rl:
                //我的认证
                if (ifLogin) {
                    intent = new Intent(getActivity(), AuthenticationActivity.class);
                    startActivity(intent);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册!", true);
                }
                break;
            case R.id.my_expertTopic_ll:
                if (ifLogin) {
                    intent = new Intent(getActivity(),
                            MyExpertTopicActivity.class);
                    // The expert topic screen is opened with this flag true, while the my-posts
                    // entry opens MyTopicActivity with false.
                    intent.putExtra("he is an expert", true);
                    startActivity(intent);
                    // Passes 0 for the expert count key once the screen is opened, so the stored
                    // expert badge value starts again from zero.
                    Utils.saveUpdateSign(getActivity(), Utils.MYEXPERTTYPE, false, Utils.MYEXPERTCOUNT, 0);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册!", true);
                }
                break;
            case R.id.my_dynamic_rl:

                //动态
                if (ifLogin) {
                    // The dynamic screen gets the account id. The relation entry below uses the
                    // same screen with no id.
                    Account account = manager.getAccount();
                    intent = new Intent(getActivity(), MyDynamicActivity.class);
                    intent.putExtra("type", MyDynamicActivity.TYPE_MINE);
                    intent.putExtra("user_name", account.getName());
                    intent.putExtra("user_hospital", account.getHospital());
                    intent.putExtra("user_icon", account.getIconUrl());
                    // The id is sent as a primitive long, so the receiving screen has to read it
                    // with getLongExtra.
                    intent.putExtra("user_id", account.getId().longValue());
                    startActivity(intent);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册", true);
                }
                break;
            case R.id.my_relation_rl:


                //关系
                if (ifLogin) {
                    Account account = manager.getAccount();
                    intent = new Intent(getActivity(), MyDynamicActivity.class);
                    intent.putExtra("type", MyDynamicActivity.TYPE_RELATION);
                    intent.putExtra("user_name", account.getName());
                    intent.putExtra("user_hospital", account.getHospital());
                    intent.putExtra("user_icon", account.getIconUrl());
                    startActivity(intent);
                    // Opening the relation screen consumes the count: the next resume skips its
                    // relation request, any pending reply is ignored through isReuqestRelCount,
                    // the stored count becomes 0, and the host is told relation 0 while it keeps
                    // the current news and expert counts.
                    sNeedUpdateCount = false;
                    if (isReuqestRelCount) {
                        isReuqestRelCount = false;
                    }
                    SharedPreferenceManager.setRelationCount(getActivity(), 0);
                    MainActivity.listener.UpdateViewCallback(newsCount, 0, Expertcount);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册", true);
                }
                break;
            case R.id.my_news_rl:
                //我的消息
                if (ifLogin) {
                    intent = new Intent(getActivity(), SystemNewsActivity.class);
                    startActivity(intent);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册!", true);
                }
                break;
            case R.id.my_post_rl:
                //我的发帖
                if (ifLogin) {
                    intent = new Intent(getActivity(),
                            MyTopicActivity.class);
                    intent.putExtra("he is an expert", false);
                    startActivity(intent);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册!", true);
                }
                break;
            case R.id.my_collection_rl:
                if (ifLogin) {
                    intent = new Intent(getActivity(),
                            MyFavoriteActivity.class);
                    startActivity(intent);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册!", true);
                }
                break;
            case R.id.my_subscription_rl:
                if (ifLogin) {
                    intent = new Intent(getActivity(),
                            MySubscriptionActivity.class);
                    startActivity(intent);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册!", true);
                }
                break;
            case R.id.my_setting_rl:

                if (ifLogin) {
                    intent = new Intent(getActivity(),
                            SalonSystemSettingsActivity.class);
                    startActivity(intent);
                } else {
                    ToastManger.showToast(getActivity(), "请登录或注册!", true);
                }
                break;
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Called from onResume on every resume. It draws live data and requests statistics only when
     * the user is logged in and the network is connected. If the user is logged in but offline, it
     * takes the cached branch instead.
     */
    private void initInfo() {
        // Sets the manager that onClick uses for the dynamic and relation entries; this happens in
        // onResume, before the user can tap anything.
        manager = DbManager.getInstance();
        ifLogin = AccountManager.getInstance().isLogin;
        //获取用户信息
        if (manager != null && manager.getAccount() != null) {
            name = manager.getAccount().getName();
            hospatil = manager.getAccount().getHospital();
            department = manager.getAccount().getDepartment();
            job = manager.getAccount().getTitle();
            icon = manager.getAccount().getIconUrl();
        }

        if (ifLogin && NetworkManager.isConnnected(getActivity())) {
            if (!TextUtils.isEmpty(icon)) {
                if (icon.indexOf("http://") != -1 || icon.indexOf("https://") != -1) {
                    Utils.dispHeaderIcon(icon, userimageView_iv, this);
                } else if (!TextUtils.isEmpty(icon)) {
                    String url = (AppConfig.ADDRESS + "/" + icon).replace("\"", "");
                    Utils.dispHeaderIcon(url, userimageView_iv, this);
                }
            }
            if (name != null && !name.equals("null")) {
                userName_tv.setText("" + name);
            } else {
                userName_tv.setText("");
            }
            // A missing hospital hides its view entirely, while a missing department or title only
            // blanks its text.
            if (hospatil != null && !hospatil.equals("null")) {
                userHospital_tv.setVisibility(View.VISIBLE);
                userHospital_tv.setText(hospatil);
            } else {
                userHospital_tv.setVisibility(View.GONE);
            }
            if (department != null && !department.equals("null")) {
                userDepartment_tv.setText(department);
            } else {
                userDepartment_tv.setText("");
            }
            if (job != null && !job.equals("null")) {
                userPosition_tv.setText(job);
            } else {
                userPosition_tv.setText("");
            }

            // 1 selects the male drawable and 2 the female one; any other value leaves sexIv
            // showing whatever it had before.
            int sex = manager.getAccount().getGender();
            if (sex == 1) {
                Utils.setBackgroundVersion(getActivity(), sexIv, R.drawable.ic_male);
            } else if (sex == 2) {
                Utils.setBackgroundVersion(getActivity(), sexIv, R.drawable.ic_female);
            }

            // The statistics reply arrives in mHandler as message 9, which fills the counters and
            // the verification state.
            requset.AcquireStatisticInfo(mHandler);

            // Only this branch switches between the two layouts; the cached branch below leaves
            // their visibility as it was last set.
            unloginLayout_ll.setVisibility(View.GONE);
            LoginLayout_ll.setVisibility(View.VISIBLE);
        } else if (getActivity() != null) {
            //未登录或网络没有连接
            if (name == null || name.equals("null")) {
                userName_tv.setText("");
            } else {
                userName_tv.setText("" + name);
            }

            if (hospatil == null || hospatil.equals("null")) {
                userHospital_tv.setVisibility(View.GONE);
            } else {
                userHospital_tv.setVisibility(View.VISIBLE);
                userHospital_tv.setText("" + hospatil);
            }
            if (department == null || department.equals("null")) {
                userDepartment_tv.setText("");
            } else {
                userDepartment_tv.setText("" + department);
            }
            if (job == null || job.equals("null")) {
                userPosition_tv.setText("");
            } else {
                userPosition_tv.setText("" + job);
            }

            // All three badges fall back to their plain icons when the user is logged out or
            // offline.
            ifshowMessageToast("0");
            isShowExpertCount("0");
            isShowRelation("0");

            if (!TextUtils.isEmpty(icon)) {
                if (icon.indexOf("http://") != -1 || icon.indexOf("https://") != -1) {
                    Utils.dispHeaderIcon(icon, userimageView_iv, this);
                } else if (!TextUtils.isEmpty(icon)) {
                    String url = (AppConfig.ADDRESS + "/" + icon).replace("\"", "");
                    Utils.dispHeaderIcon(url, userimageView_iv, this);
                }
            }

            // These values are written by message 9 after a successful statistics reply; a value
            // of -1 is skipped, so that TextView keeps its current text.
            HashMap<String, Integer> statusMap = SharedPreferenceManager
                    .getUserPersonalStatus(getActivity());
            int lastIntegral = statusMap.get("integral");
            int lastFans = statusMap.get("fans");
            int lastAttention = statusMap.get("attention");

            if (lastIntegral != -1) {
                userIntegral_tv.setText("" + lastIntegral);
            }

            if (lastFans != -1) {
                userFans_tv.setText("" + lastFans);
            }

            if (lastAttention != -1) {
                userAttention_tv.setText("" + lastAttention);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Steps run in this order: update the stored user info, check the advice status (message
        // 17), request the relation count when allowed (message 8), then initInfo draws the
        // profile and requests statistics (message 9).
        if (getActivity() != null && !getActivity().isFinishing()) {
            Account acc = DbManager.getInstance().getAccount();

            if (acc != null) {

                requset.AcquireUpdateUserInfo(acc);
            }
            if (settingRequest != null) {
                settingRequest.checkAdviceNumber(getActivity(), mHandler);
                // sNeedUpdateCount is false only right after the relation screen was opened, so
                // exactly one resume skips the request before the flag is restored.
                if (sNeedUpdateCount) {
                    isReuqestRelCount = true;
                    settingRequest.getRelationNumber(getActivity(), mHandler);
                } else {
                    sNeedUpdateCount = true;
                }
            }
            initInfo();
            // Writes true here and false in onPause, bracketing the time this page is in the
            // foreground.
            Utils.saveUserPersonal(getActivity(), true);

        }
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null && !getActivity().isFinishing()) {
            Utils.saveUserPersonal(getActivity(), false);
        }
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listeners are static and capture this fragment, so clearing them keeps other code
        // from reaching a destroyed instance; anything that invokes them must treat null as no
        // fragment present.
        listener = null;
        relationListener = null;
    }

    private void callBack() {
        // Reads the stored expert count and shows the expert entry when the advice status starts
        // with "true" or that count is not "0", then refreshes the expert and message badges from
        // the stored value and the passed count.
        listener = new UpdateViewInterfaceCallback.UpMynewsMessage() {
            @Override
            public void UpdateViewCallback(int count) {
                if(getActivity() != null) {
                    // This local String shadows the int field Expertcount, so this callback never
                    // changes the field that is sent to the host.
                    String Expertcount = (String) Utils.getMyExpertMessageCount(getActivity()).get(Utils.MYEXPERTCOUNT);
                    if (isAcviceCount.startsWith("true") || !Expertcount.equals("0")) {
                        my_expertTopic_ll.setVisibility(View.VISIBLE);
                    }
                    isShowExpertCount(Expertcount);
                    ifshowMessageToast(count + "");
                }

            }
        };
        relationListener = new UpdateViewInterfaceCallback.UpdateMyRelationMessage() {
            @Override
            public void UpdateRelationViewCallback(int count) {
                if(getActivity() != null) {
                    isShowRelation("" + count);
                }
            }

        };
    }

    /**
     * A Handler built without a Looper is bound to the thread that creates the fragment, normally
     * the main thread, so handleMessage can update views directly. Each message is ignored once
     * the fragment is detached from its activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                switch (msg.what) {
                    case 8:
                        if (isReuqestRelCount) {
                            isReuqestRelCount = false;
                            String countText = (String) msg.obj;
                            if (countText != null) {
                                // Integer.decode also accepts hex and octal forms, so "12" gives
                                // 12 but "012" gives 10. Text that is not a number throws
                                // NumberFormatException, and nothing here catches it.
                                int count = Integer.decode(countText);
                                String countObj = (String) Utils.getMyMessageCount(getActivity()).get(
                                        Utils.MYMESSAGECOUNT);
                                if (!TextUtils.isEmpty(countObj)) {
                                    // The stored message count is read again so the host update
                                    // below carries current news, relation and expert numbers
                                    // together.
                                    newsCount = Integer.valueOf(countObj);
                                }
                                // A positive count goes to the badge, so 150 shows as "99+"; zero
                                // or less shows the plain icon. In both cases the raw count is
                                // saved for later.
                                if (count > 0) {
                                    isShowRelation(count + "");
                                    MainActivity.listener.UpdateViewCallback(newsCount, count, Expertcount);
                                } else {
                                    my_relation_count.setVisibility(View.GONE);
                                    my_relation_iv.setVisibility(View.VISIBLE);
                                    MainActivity.listener.UpdateViewCallback(newsCount, 0, Expertcount);
                                }
                                SharedPreferenceManager.setRelationCount(getActivity(), count);
                            }
                        }
                        break;
                    case 9:
                        String acqire = (String) msg.obj;
                        try {
                            // Reads the keys Point, BeFollowed, Followed and AuthenticationStatus;
                            // optInt yields 0 for any missing key. Text that is not valid JSON is
                            // caught and logged, and the views stay unchanged.
                            JSONObject json = new JSONObject(acqire);
                            integral = json.optInt("Point");
                            fans = json.optInt("BeFollowed");
                            concerns = json.optInt("Followed");
                            ifAuth = json.optInt("AuthenticationStatus");
                            if (getActivity() != null) {
                                // Shows the larger of the server's Followed value and the size of
                                // the locally held follow list: Followed 5 with 7 local entries
                                // shows 7, and with 3 local entries shows 5.
                                int followCount = requset.AcquireFollowList().size();
                                if (followCount >= concerns) {
                                    concerns = followCount;
                                }
                                userIntegral_tv.setText(integral + "");
                                userFans_tv.setText(fans + "");
                                userAttention_tv.setText(concerns + "");
                                // Status values outside 0 to 4 leave both verification labels as
                                // they were.
                                if (ifAuth == 1 || ifAuth == 0) {
                                    not_auth_tv.setText("未认证");
                                    auth_tv.setVisibility(View.GONE);
                                    not_auth_tv.setVisibility(View.VISIBLE);
                                } else if (ifAuth == 2) {
                                    auth_tv.setText("认证中...");
                                    auth_tv.setVisibility(View.VISIBLE);
                                    not_auth_tv.setVisibility(View.GONE);
                                } else if (ifAuth == 3) {
                                    not_auth_tv.setText("认证失败");
                                    auth_tv.setVisibility(View.GONE);
                                    not_auth_tv.setVisibility(View.VISIBLE);
                                } else if (ifAuth == 4) {
                                    auth_tv.setText("认证成功");
                                    auth_tv.setVisibility(View.VISIBLE);
                                    not_auth_tv.setVisibility(View.GONE);
                                }
                                // These are the cached values that initInfo shows when the user is
                                // logged out or offline.
                                SharedPreferenceManager.saveUserPersonalStatus(
                                        getActivity(), integral, fans, concerns,
                                        ifAuth);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 17:
                        // Message 17 carries the advice status text. A "true" prefix loads the
                        // stored expert count into Expertcount, shows the entry and saves the
                        // status; anything else hides the entry and writes a zero count back.
                        isAcviceCount = (String) msg.obj;
                        if (isAcviceCount.startsWith("true")) {
                            String expertCountStr = (String) Utils.getMyExpertMessageCount(getActivity()).get(Utils.MYEXPERTCOUNT);
                            if (!TextUtils.isEmpty(expertCountStr)) {
                                Expertcount = Integer.valueOf(expertCountStr);
                            }
                            my_expertTopic_ll.setVisibility(View.VISIBLE);
                            Utils.saveMyExperStatu(getActivity(), true);
                        } else {
                            my_expertTopic_ll.setVisibility(View.GONE);
                            Expertcount = 0;
                            Utils.saveUpdateSign(getActivity(), Utils.MYEXPERTCOUNT, true, Utils.MYEXPERTCOUNT, Expertcount);
                        }
                        break;
                    case 18:
                        // Message 18 only refreshes the entry and Expertcount when an earlier
                        // message 17 left a status starting with "true".
                        if (isAcviceCount.startsWith("true")) {
                            if (my_expertTopic_ll != null) {
                                my_expertTopic_ll.setVisibility(View.VISIBLE);
                            }
                            String expertCountStr = (String) Utils.getMyExpertMessageCount(getActivity()).get(Utils.MYEXPERTCOUNT);
                            if (!TextUtils.isEmpty(expertCountStr)) {
                                Expertcount = Integer.valueOf(expertCountStr);
                            }
                        }
                        break;
                    case 19:
                        // Message 19 clears all three counts in the host, and only when a host
                        // listener is registered.
                        if (MainActivity.listener != null) {
                            MainActivity.listener.UpdateViewCallback(0, 0, 0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };


    /**
     * "0" shows the plain message icon; any other string shows the count view, so "7" shows 7 and
     * "120" shows "99+". An empty string shows the count view with its old text, non-numeric text
     * throws NumberFormatException, and null throws at equals.
     */
    final void ifshowMessageToast(String count) {
        if (count.equals("0")) {
            my_message_iv.setVisibility(View.VISIBLE);
            my_message_count.setVisibility(View.GONE);
        } else {
            my_message_iv.setVisibility(View.GONE);
            my_message_count.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(count)) {
                if (Integer.parseInt(count) > 99) {
                    my_message_count.setText("99+");
                } else {
                    my_message_count.setText(count);
                }
            }
        }
    }

    /**
     * Same rules as the message badge, applied to the expert topic badge: "0" shows the icon and
     * other values show a count capped at "99+".
     */
    final void isShowExpertCount(String count) {
        if (count.equals("0")) {
            my_expertTopic_iv.setVisibility(View.VISIBLE);
            my_expertTopic_count.setVisibility(View.GONE);
        } else {
            my_expertTopic_iv.setVisibility(View.GONE);
            my_expertTopic_count.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(count)) {
                if (Integer.parseInt(count) > 99) {
                    my_expertTopic_count.setText("99+");
                } else {
                    my_expertTopic_count.setText(count);
                }
            }
        }
    }

    /**
     * Unlike the other two badges, this compares the parsed number, so both "0" and "-3" show the
     * plain icon; null or empty input leaves both views untouched, and non-numeric text throws
     * NumberFormatException.
     */
    final void isShowRelation(String count) {
        if (!TextUtils.isEmpty(count)) {
            if (Integer.parseInt(count) <= 0) {
                my_relation_iv.setVisibility(View.VISIBLE);
                my_relation_count.setVisibility(View.GONE);
            } else {
                my_relation_iv.setVisibility(View.GONE);
                my_relation_count.setVisibility(View.VISIBLE);
                if (Integer.parseInt(count) > 99) {
                    my_relation_count.setText("99+");
                } else {
                    my_relation_count.setText(count);
                }
            }

        }
    }
}
