/*
 * Error listener that flags a token update on an HTTP 401 and then notifies the activity handler
 * with EVENT_ON_ERROR.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class CaseAnalysisActivity$5 implements Response.ErrorListener {
    final CaseAnalysisActivity activity;

    CaseAnalysisActivity$5(CaseAnalysisActivity caseAnalysisActivity) {
        this.activity = caseAnalysisActivity;
    }

    @Override
    public void onErrorResponse(VolleyError err) {
        // A failure without a network response never sets the flag but still sends the event.
        if (err.networkResponse!=null&& err.networkResponse.statusCode!=0 && err.networkResponse.statusCode==401) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(),true);
        }
        // EVENT_ON_ERROR is sent 2000 ms after the failure rather than at once.
        activity.mHandler.sendEmptyMessageDelayed(CaseAnalysisActivity.MyHandler.EVENT_ON_ERROR, 2000);
    }
}
