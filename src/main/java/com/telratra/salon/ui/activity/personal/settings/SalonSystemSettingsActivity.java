/*
 * Settings screen whose rows open account binding and an about page, check for a newer app
 * version, clear caches, or log out, with every row click and both dialog buttons routed through
 * one onClick by view id. The version check sends the installed version through MyInfoRequest,
 * which replies on mHandler. The handler stores the server version in the version field and may
 * call showUploadDialog. curDialog records which confirmation dialog is open, so the shared
 * negative button either starts DownVersionService or runs the logout sequence. onDestroy cancels
 * the request and drops queued handler messages, so late replies are not handled.
 */
package com.telratra.salon.ui.activity.personal.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.ThirdSDK.jpush.JpushManager;
import com.telratra.salon.common.ThirdSDK.qcloud.QcloudVideoDownloaderManager;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.ActivityManager;
import com.telratra.salon.common.manager.DataCleanManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.service.DownVersionService;
import com.telratra.salon.common.view.MaterialRippleLayout;
import com.telratra.salon.common.view.dialog.CustomAlertDialog;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.activity.user.LoginActivity;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SalonSystemSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to MobclickAgent.onPageStart and onPageEnd so both calls name the same page.
     */
    private final String mPageName = "SalonSystemSettingsActivity";
    /**
     * Filled in initView; the version-check click reads versionName from it.
     */
    private PackageInfo info;
    private TabBarManager tabBarManager;

    private RelativeLayout system_about_rl; // 关于

    private RelativeLayout system_version_rl; // 版本检测

    private RelativeLayout system_exit_rl; // 退出登录

    private RelativeLayout clear_cache_rl; // 清除缓存

    private TextView cache_tv; // 缓存文字

    private String cachez_size;

    private RelativeLayout account_bound_rl;

    /**
     * At most one dialog is held; displayDialog dismisses the previous one before building the
     * next.
     */
    private CustomAlertDialog dialog;

    private MyInfoRequest request;

    private QcloudVideoDownloaderManager qcloudManager;

    private JpushManager jpushManager;
    /**
     * Set just before a dialog is shown, so the negativeButton branch knows whether to start a
     * download or log out.
     */
    private int curDialog;
    /**
     *  是否开始下载
     */
    public static boolean isDownloadUpgradeApk = false;
    private final int VERSION_DIALOG = 1;
    private final int LOGOUT_DIALOG = 2;
    /**
     * Server version taken from the check reply; it goes into the dialog text and into the
     * "version" extra for DownVersionService.
     */
    String version = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings);
        initView();
    }

    private void initView() {
        try {
            // On NameNotFoundException the stack trace is printed and info stays null.
            info = getPackageManager().getPackageInfo(this
                    .getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tabBarManager = TabBarManager.create(this, 1,
                getResources().getString(R.string.setting));
        account_bound_rl = (RelativeLayout) findViewById(R.id.account_bound_rl);
        system_about_rl = (RelativeLayout) findViewById(R.id.system_about_rl);
        system_version_rl = (RelativeLayout) findViewById(R.id.system_version_rl);
        system_exit_rl = (RelativeLayout) findViewById(R.id.system_exit_rl);
        clear_cache_rl = (RelativeLayout) findViewById(R.id.clear_cache_rl);
        cache_tv = (TextView) findViewById(R.id.cache_size_tv);
        // The cache size is computed once here; after clearing, the label is blanked rather than
        // recomputed.
        cache_tv.setText("当前缓存"+DataCleanManager.CheckSystemPhotoCache(SalonSystemSettingsActivity.this));
        // Kept so the cache-clear branch can call cancelCache on it.
        qcloudManager = new QcloudVideoDownloaderManager().qcludDownLoadInit(this,
                AppConfig.qculdAppId, AppConfig.persistenceId);
        // Used at logout to reset the push alias to an empty string.
        jpushManager = new JpushManager(this);

        account_bound_rl.setOnClickListener(this);
        system_about_rl.setOnClickListener(this);
        system_version_rl.setOnClickListener(this);
        system_exit_rl.setOnClickListener(this);
        clear_cache_rl.setOnClickListener(this);

        // Every row gets the same grey ripple at 20% alpha; with rippleDelayClick(false), the
        // click reaches onClick without waiting for the ripple to finish.
        MaterialRippleLayout.on(account_bound_rl).rippleColor(Color.parseColor("#969696")).rippleAlpha(
                0.2f).rippleHover(true).rippleDelayClick(false).create();

        MaterialRippleLayout.on(system_about_rl).rippleColor(Color.parseColor("#969696")).rippleAlpha(
                0.2f).rippleHover(true).rippleDelayClick(false).create();
        MaterialRippleLayout.on(system_version_rl).rippleColor(Color.parseColor("#969696")).rippleAlpha(
                0.2f).rippleHover(true).rippleDelayClick(false).create();
        MaterialRippleLayout.on(system_exit_rl).rippleColor(Color.parseColor("#969696")).rippleAlpha(
                0.2f).rippleHover(true).rippleDelayClick(false).create();
        MaterialRippleLayout.on(clear_cache_rl).rippleColor(Color.parseColor("#969696")).rippleAlpha(
                0.2f).rippleHover(true).rippleDelayClick(false).create();

        // Used for the version check and cancelled in onDestroy.
        request = new MyInfoRequest();
    }


    /**
     * Always builds a fresh CustomAlertDialog, because the first block dismisses and nulls any old
     * one, which makes the second null check always true. Both buttons report to this activity, so
     * their clicks arrive in onClick as R.id.positiveButton and R.id.negativeButton.
     */
    private void displayDialog(Context context, String message, String positiveButton, String negativeButton) {
        if (dialog!=null) {
            dialog.dismiss();
            dialog = null;
        }
        if (dialog == null) {
            dialog = new CustomAlertDialog(context, message, positiveButton, negativeButton);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnNegativeListener(this);
            dialog.setOnPositiveListener(this);
        }
        dialog.show();
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.account_bound_rl: {
                // Both the account-binding page and the about page open only when a network
                // connection is present; otherwise a toast is shown.
                if(NetworkManager.isConnnected(getApplicationContext())){
                    startActivity(new Intent(SalonSystemSettingsActivity.this, AccountBountActivity.class));
                }else{
                    ToastManger.showShort(SalonSystemSettingsActivity.this, "请检查网络连接！");
                }
            }
            break;

            // Clears posts, contacts and messages from the database, then icon, internal, file,
            // external, video and photo caches, and resets the message badge sign and count to
            // false and 0.
            case R.id.clear_cache_rl: {

                DbManager.getInstance().cleanPost();
                DbManager.getInstance().cleanContact();
                DbManager.getInstance().cleanMessage();
                DataCleanManager.cleanMainIcon(SalonSystemSettingsActivity.this);

                DataCleanManager.cleanInternalCache(this);
                DataCleanManager.cleanFiles(this);
                DataCleanManager.cleanExternalCache(this);
                qcloudManager.cancelCache();
                DataCleanManager.cleanCustomCache(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                        + "Android/data/" + getPackageName() + "/" + "cache/photo");
                Utils.saveUpdateSign(SalonSystemSettingsActivity.this,Utils.MYMESSAGESIGN, false, Utils.MYMESSAGECOUNT,0);
                Utils.cleanMessage(SalonSystemSettingsActivity.this);
                ToastManger.showShort(this, "清理缓存成功");
                cache_tv.setText("");
                // Glide's clearDiskCache must not run on the main thread, so it is started on a
                // plain background thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(SalonSystemSettingsActivity.this).clearDiskCache();
                    }
                }).start();
            }
            break;
            case R.id.system_version_rl: {
                if(NetworkManager.isConnnected(getApplicationContext())){
                    if (!isDownloadUpgradeApk) {
                        // This local shadows the version field and holds the installed version
                        // sent to the server. It falls back to "1.0.0" when versionName is empty;
                        // the reply comes back to mHandler.
                        String version = info.versionName;
                        if(TextUtils.isEmpty(version))
                            version = "1.0.0";
                        request.CheckNewVersion(mHandler,version);
                    } else {
                        ToastManger.showShort(SalonSystemSettingsActivity.this, "正在下载更新");
                    }
                }else{
                    ToastManger.showShort(SalonSystemSettingsActivity.this, "请检查网络连接");
                }
            }
            break;
            case R.id.system_about_rl: {
                if(NetworkManager.isConnnected(getApplicationContext())){
                    startActivity(new Intent(SalonSystemSettingsActivity.this, AboutSystemActivity.class));
                }else{
                    ToastManger.showShort(SalonSystemSettingsActivity.this,"请检查网络连接！");
                }
            }
            break;

            case R.id.system_exit_rl: {

                // curDialog is set before the dialog is shown, so the later negativeButton click
                // runs the logout branch.
                curDialog = LOGOUT_DIALOG;
                displayDialog(SalonSystemSettingsActivity.this, "    确定退出登录?      ", "", "");
            }
            break;

            // The positive button only closes the dialog; in the version dialog it carries the
            // cancel label.
            case R.id.positiveButton: {
                if (dialog.isShowing()) {
                    dialog.dismiss();

                }
            }

            break;
            // The negative button is the confirming action for both dialogs; which one was
            // confirmed comes from curDialog.
            case R.id.negativeButton: {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (curDialog == VERSION_DIALOG) {

                    // Passes the server version from the field, not the installed one read in the
                    // version-check branch.
                    Intent intent = new Intent(SalonSystemSettingsActivity.this, DownVersionService.class);
                    intent.putExtra("version", version);
                    startService(intent);
                    ToastManger.showShort(SalonSystemSettingsActivity.this, "开始下载更新");

                } else if ( curDialog == LOGOUT_DIALOG ){

                    // Logout requires a network connection. LoginActivity is started first, and
                    // then local account data, database tables, auth preferences, the message
                    // badge, the token flag, the push alias and the chat session are all cleared.
                    // Finally this screen finishes, and every activity except LoginActivity is
                    // popped.
                    if (NetworkManager.isConnnected(SalonSystemSettingsActivity.this)) {
                        startActivity(new Intent(SalonSystemSettingsActivity.this, LoginActivity.class));

                        // The current account is replaced with an empty Account before the stored
                        // account rows are deleted.
                        AccountManager.login(new Account());
                        DbManager.getInstance().cleanContact();
                        DbManager.getInstance().cleanAccount();
                        DbManager.getInstance().cleanAllPost();
                        DbManager.getInstance().cleanMessage();
                        DbManager.getInstance().deleteAllConsult();
                        AccountManager.getInstance().
                                logout();
                        SharedPreferenceManager.cleanUserAuthInfo(SalonSystemSettingsActivity.this);
                        Utils.saveUpdateSign(SalonSystemSettingsActivity.this, Utils.MYMESSAGESIGN, false, Utils.MYMESSAGECOUNT, 0);
                        Utils.cleanMessage(SalonSystemSettingsActivity.this);
                        SharedPreferenceManager.setIfUpdateToken(this,false);

                        jpushManager.setTagsAlias("");
                        // Logs out of the EMClient chat session with true as its argument.
                        EMClient.getInstance().logout(true);

                        finish();
                        ActivityManager.getScreenManager().popAllActivityExceptOne(LoginActivity.class);
                    } else {
                        ToastManger.showShort(SalonSystemSettingsActivity.this, "网络连接有问题，请检查网络设置");
                    }
                }
            }

            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume here are paired with page end and pause in onPause for Umeng
        // tracking.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(SalonSystemSettingsActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(SalonSystemSettingsActivity.this);
    }

    /**
     * Reached from the handler after the server version differs from the installed one. It blocks
     * a second download, requires a network connection, and treats the literal "null" as up to
     * date.
     */
    final void showUploadDialog() {
        if (!isDownloadUpgradeApk) {
            if (NetworkManager.isConnnected(SalonSystemSettingsActivity.this)) {
                if(version != null && version.equals("null")){
                    ToastManger.showShort(SalonSystemSettingsActivity.this, "已经是最新版本");
                    return;
                }
                curDialog = VERSION_DIALOG;
                // The message is have_a_new_version followed by the version. The positive slot
                // holds the cancel text and the negative slot holds the upgrade text, which is why
                // negativeButton starts the download.
                displayDialog(SalonSystemSettingsActivity.this, getResources().getString(R.string.have_a_new_version) + version , getResources().getString(R.string.dialog_cancel), getResources().getString(R.string.upgrade_version));
            } else {
                ToastManger.showShort(SalonSystemSettingsActivity.this.getApplicationContext(), "没检查到网络，请检查网络设置");
            }
        } else {
            ToastManger.showShort(SalonSystemSettingsActivity.this.getApplicationContext(), "已开始下载更新文件");
        }
    }


    /**
     * 网络请求数据后，通过handle处理页面
     */
    private Handler mHandler = new Handler() {
        // Runs on the main thread, so it may show toasts and dialogs directly.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Messages with what 9 carry the response body as a String in msg.obj; an empty
                // body is reported as already up to date.
                case 9:

                    String result = (String) msg.obj;
                    if (!result.isEmpty() && !result.equals("")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String releaseLog = jsonObject.optString("ReleaseLog");
                            String releaseTime = jsonObject.optString("ReleaseTime");
                            // optString yields the string "null" for a JSON null value, which the
                            // next check treats as no newer version.
                            version = jsonObject.optString("Version");

                            if (!version.equals("null")) {

                                String locVersion = getPackageManager().getPackageInfo(
                                        getPackageName(), 0).versionName;

                                // Example: installed "2.1.0" and server "2.2.0" shows the dialog,
                                // while a server "2.1.0" or "1.0" only shows the up-to-date toast.
                                if (!version.equals(locVersion) && !version.equals("1.0")){
                                    showUploadDialog();
                                }else{
                                    ToastManger.showShort(SalonSystemSettingsActivity.this,
                                            "已经是最新版本!");
                                }
                            } else {
                                ToastManger.showShort(SalonSystemSettingsActivity.this, "已经是最新版本!");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {

                        ToastManger.showShort(getApplicationContext(), "已是最新版本!");
                    }
                    break;

                // Messages with what 16 only show a server-busy toast.
                case 16:

                    ToastManger.showShort(getApplicationContext(), "服务器繁忙,请稍后访问");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {

        if (tabBarManager != null) tabBarManager.onDestroy();

        if (request != null) request.cancelRequest();
        // Removing all callbacks and messages and nulling the handler keeps a reply that arrives
        // after destruction from touching this finished screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();

    }
}
