/*
 * Leaves all comment state untouched and only hands the failure to the activity's handler, so any
 * resetting of the input or dialog happens there.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

/**
 * Posting a comment failed. A 401 flags the token for update, and EVENT_ON_ERROR_COMMENT_DATA is
 * sent in every case.
 */
class CaseAnalysisActivity$32 implements Response.ErrorListener {
    final CaseAnalysisActivity activity;

    CaseAnalysisActivity$32(CaseAnalysisActivity caseAnalysisActivity) {
        this.activity = caseAnalysisActivity;
    }

    @Override
    public void onErrorResponse(VolleyError err) {
        // A null networkResponse skips the token flag, and the nonzero test adds nothing beyond
        // the 401 match.
        if (err.networkResponse!=null&& err.networkResponse.statusCode!=0 && err.networkResponse.statusCode==401) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(),true);
        }
        activity.mHandler.sendEmptyMessage(CaseAnalysisActivity.MyHandler.EVENT_ON_ERROR_COMMENT_DATA);
    }
}
