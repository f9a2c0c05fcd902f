package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

/**
 * Delete failed. A 401 flags the token for update, and EVENT_ON_DEL_COMMENT_ERROR is sent in every
 * case, even with no network response.
 */
class CaseAnalysisActivity$3$3 implements Response.ErrorListener {
    final CaseAnalysisActivity$3 outer;

    CaseAnalysisActivity$3$3(CaseAnalysisActivity$3 outerCallback) {
        this.outer = outerCallback;
    }

    @Override
    public void onErrorResponse(VolleyError err) {
        if (err.networkResponse!=null&&err.networkResponse.statusCode!=0&& err.networkResponse.statusCode==401) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(),true);
        }
        outer.activity.mHandler.sendEmptyMessage(CaseAnalysisActivity.MyHandler.EVENT_ON_DEL_COMMENT_ERROR);
    }
}
