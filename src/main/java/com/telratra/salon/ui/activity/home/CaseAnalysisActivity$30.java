/*
 * Authorized string request that sends the activity's entity id as its Id form parameter. Volley
 * reads both the token and activity.entityId when it builds the request, not when this object is
 * created, so an entityId updated after construction is still picked up.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class CaseAnalysisActivity$30 extends StringRequest {
    final CaseAnalysisActivity activity;

    CaseAnalysisActivity$30(CaseAnalysisActivity caseAnalysisActivity, int method, String str, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, str, listener, errorListener);
        this.activity = caseAnalysisActivity;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Volley sends these params as the body only for methods that carry one, such as POST or
        // PUT.
        Map<String, String> params = new HashMap();
        params.put("Id", String.valueOf(activity.entityId));
        return params;
    }
}
