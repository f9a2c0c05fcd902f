/*
 * Error counterpart of the status-carrying listener. Whatever the failure, the status code given
 * at construction is sent to the activity handler, so the handler sees that code and not the
 * error.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class CaseAnalysisActivity$29 implements Response.ErrorListener {
    final CaseAnalysisActivity activity;
    final int errorStatus;

    CaseAnalysisActivity$29(CaseAnalysisActivity caseAnalysisActivity, int errorStatus) {
        this.activity = caseAnalysisActivity;
        this.errorStatus = errorStatus;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only a response with status 401 raises the token-update flag. Failures with no network
        // response skip it.
        if (error.networkResponse!=null&& error.networkResponse.statusCode!=0 && error.networkResponse.statusCode==401) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(),true);
        }
        activity.mHandler.sendEmptyMessage(errorStatus);

    }
}
