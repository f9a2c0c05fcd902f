/*
 * Authenticated Volley string request: the constructor passes method, URL and both listeners
 * straight to StringRequest, and the headers add the bearer token.
 */
package com.telratra.salon.ui.activity.personal.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class MyInfoRequest$27
        extends StringRequest {
    final MyInfoRequest request;

    MyInfoRequest$27(MyInfoRequest request, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.request = request;
    }

    /**
     * Reads AccountManager.getToken() when the headers are built, not at construction; no
     * parameters are overridden, so the request carries no form body.
     */
    public Map<String, String> getHeaders()
            throws AuthFailureError {
        HashMap headers = new HashMap();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        return headers;
    }
}
