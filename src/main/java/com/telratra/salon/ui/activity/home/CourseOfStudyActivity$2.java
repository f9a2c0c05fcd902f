/*
 * WebView client that dismisses the loading dialog when a page finishes and, on a load error,
 * sends message 35 to the activity handler after two seconds.
 */
package com.telratra.salon.ui.activity.home;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CourseOfStudyActivity$2
        extends WebViewClient {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$2(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Dismiss is skipped when no dialog exists or it is already closed.
        if ((this.activity.mLoadDialog != null) && (this.activity.mLoadDialog.isShowing())) {
            this.activity.mLoadDialog.dismiss();
        }
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.activity.mHandler.sendEmptyMessageDelayed(35, 2000L);
    }
}
