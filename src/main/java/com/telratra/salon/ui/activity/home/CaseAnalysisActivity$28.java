/*
 * Success listener for requests that differ only in a status code. The response body is ignored;
 * the code decides the agree flag and is itself the handler message.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;

class CaseAnalysisActivity$28 implements Response.Listener<String> {
    final CaseAnalysisActivity activity;
    final int responseStatus;

    CaseAnalysisActivity$28(CaseAnalysisActivity caseAnalysisActivity, int responseStatus) {
        this.activity = caseAnalysisActivity;
        this.responseStatus = responseStatus;
    }

    @Override
    public void onResponse(String response) {
        // Only status 22 marks the detail as agreed. Any other code clears it.
        if (responseStatus == 22){
            activity.detailEntity.setIsAgree(true);
        }else {
            activity.detailEntity.setIsAgree(false);
        }
        activity.mHandler.sendEmptyMessage(responseStatus);
    }
}
