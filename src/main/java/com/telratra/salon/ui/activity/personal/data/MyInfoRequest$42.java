/*
 * StringRequest subclass for MyInfoRequest that adds nothing but a bearer Authorization header
 * from AccountManager.
 */
package com.telratra.salon.ui.activity.personal.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class MyInfoRequest$42
        extends StringRequest {
    final MyInfoRequest request;

    MyInfoRequest$42(MyInfoRequest request, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.request = request;
    }

    /**
     * Fetches the token on each call and returns a map holding just this header; a null token is
     * sent as bearer null.
     */
    public Map<String, String> getHeaders()
            throws AuthFailureError {
        HashMap headers = new HashMap();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        return headers;
    }

}
