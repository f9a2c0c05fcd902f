/*
 * Volley string request for MyInfoRequest that attaches the current account token as a bearer
 * Authorization header.
 */
package com.telratra.salon.ui.activity.personal.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class MyInfoRequest$21
        extends StringRequest {
    final MyInfoRequest request;

    MyInfoRequest$21(MyInfoRequest request, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.request = request;
    }

    /**
     * Builds a fresh map on each call, so the token is read when Volley sends the request; a null
     * token yields the header value bearer null.
     */
    public Map<String, String> getHeaders()
            throws AuthFailureError {
        HashMap headers = new HashMap();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        return headers;
    }
}
