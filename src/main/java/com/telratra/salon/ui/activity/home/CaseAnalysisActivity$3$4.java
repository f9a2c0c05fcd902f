/*
 * String request whose only addition is the bearer Authorization header for the current account
 * token.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class CaseAnalysisActivity$3$4 extends StringRequest {
    final CaseAnalysisActivity$3 outer;

    CaseAnalysisActivity$3$4(CaseAnalysisActivity$3 outerCallback, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.outer = outerCallback;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Because the map is new, Authorization is the only header this request adds. The token is
        // read each time Volley asks for headers.
        Map<String, String> headers = new HashMap();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        return headers;
    }
}
