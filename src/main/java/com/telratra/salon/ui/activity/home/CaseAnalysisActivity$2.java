/*
 * Web view client that dismisses the loading dialog when a page finishes and schedules a
 * network-error event when loading fails.
 */
package com.telratra.salon.ui.activity.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

 class   CaseAnalysisActivity$2  extends WebViewClient{
		 final CaseAnalysisActivity activity;
		 
		 CaseAnalysisActivity$2(CaseAnalysisActivity activity) {
		  super();			 
		  this.activity = activity;			
		}     
		 
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The dialog may be null or already closed, so it is dismissed only when it is present and
		// showing.
		if (activity.mLoadDialog != null && activity.mLoadDialog.isShowing()) {
			activity.mLoadDialog.dismiss();
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Any load error sends EVENT_ON_NETWORK_ERROR after two seconds.
		activity.mHandler.sendEmptyMessageDelayed(CaseAnalysisActivity.MyHandler.EVENT_ON_NETWORK_ERROR, 2000L);
	}
	
	
    }
