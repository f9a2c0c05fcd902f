package com.telratra.salon.ui.activity.home;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class CaseAnalysisActivity$7 implements Response.ErrorListener {
    final CaseAnalysisActivity activity;

    CaseAnalysisActivity$7(CaseAnalysisActivity caseAnalysisActivity) {
        this.activity = caseAnalysisActivity;
    }

    @Override
    public void onErrorResponse(VolleyError err) {

        if (err.networkResponse!=null && err.networkResponse.statusCode!=0&&err.networkResponse.statusCode==401) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(),true);
        }
        // EVENT_ON_COMMENT_LOAD_ERROR is sent after 2000 ms until a page has loaded. After that, a
        // failed page hides the progress bar and sends it at once, which steps the page back.
        if (!activity.requestCommentFinish) {
            activity.mHandler.sendEmptyMessageDelayed(CaseAnalysisActivity.MyHandler.EVENT_ON_COMMENT_LOAD_ERROR, 2000);
        } else {
            activity.mProgressBar.setVisibility(View.GONE);
            activity.mHandler.sendEmptyMessage(CaseAnalysisActivity.MyHandler.EVENT_ON_COMMENT_LOAD_ERROR);
        }

    }
}
