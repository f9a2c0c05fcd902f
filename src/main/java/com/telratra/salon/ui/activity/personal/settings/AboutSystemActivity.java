/*
 * Shows the app's own version name on a settings screen under a tab bar titled from the
 * system-about string. onCreate builds the layout and tab bar, finds the version text view, then
 * reads package info into it. The resume and pause hooks bracket the analytics page with the same
 * page name, and destroy releases the tab bar.
 */
package com.telratra.salon.ui.activity.personal.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.ui.base.BaseActivity;

/**
 * 关于系统界面
 */
public class AboutSystemActivity extends BaseActivity {

    /**
     * Page name passed to MobclickAgent.onPageStart and onPageEnd on resume and pause; it matches the class name.
     */
    private final String mPageName = "AboutSystemActivity";
    private TabBarManager tabBarManager;
    private TextView version_tv;
    private PackageInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_system);
        tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.system_about));
        initView();
        // initView must run first because getInfo writes into version_tv, which is null until it
        // is found.
        getInfo();
    }

    private void initView() {
        version_tv = (TextView) findViewById(R.id.version_tv);
    }

    private void getInfo() {
        try {
            // Flags 0 requests no extra package details; only versionName is read. If the lookup
            // throws, the text view keeps its layout default.
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version_tv.setText("版本号 V" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy where onCreate never reached TabBarManager.create.
        if (tabBarManager != null) tabBarManager.onDestroy();
        super.onDestroy();
    }
}
