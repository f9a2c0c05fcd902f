/*
 * Shows the web page at AppConfig.INTERGRAL_WEB_URL in a WebView under a tab bar titled for
 * earning points. It releases the tab bar manager when the activity is destroyed.
 */
package com.telratra.salon.ui.activity.post;

import android.os.Bundle;
import android.webkit.WebView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;

/*
 *  如何赚取积分的web界面
 */

public class HowToEarnIntegralActivity extends BaseActivity {

	private TabBarManager mTabManager;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_how_to_earn_intergral);
		mTabManager = TabBarManager.create(this, 1, "如何赚取积分");

		webView = (WebView) findViewById(R.id.webView);
		// Loading starts as soon as the layout is set, with no connectivity check first.
		webView.loadUrl(AppConfig.INTERGRAL_WEB_URL);

	}

	@Override
	protected void onDestroy() {
		if (mTabManager != null) {
			// The null check covers the case where the manager was never assigned.
			mTabManager.onDestroy();
		}
		super.onDestroy();
	}

}
