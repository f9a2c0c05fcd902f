package com.telratra.salon.ui.activity.personal;

import android.os.Bundle;
import android.webkit.WebView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.ui.base.BaseActivity;

/**服务协议**/
public class ServiceAgreementActivity extends BaseActivity {

    private TabBarManager tabBarManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        tabBarManager = TabBarManager.create(this, 1, getResources().getString(R.string.agreement));
        WebView wv_agreement = (WebView) findViewById(R.id.wv_agreement);
        // The agreement page is fetched from the web host (AppConfig.AGREEMENT) every time this
        // screen is created. No network check is made first.
        wv_agreement.loadUrl(com.telratra.salon.ui.base.AppConfig.AGREEMENT);
    }
}
