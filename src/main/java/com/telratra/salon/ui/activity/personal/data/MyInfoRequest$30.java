/*
 * String request that only overrides its headers, so each call it makes carries the account token
 * as a bearer Authorization value.
 */
package com.telratra.salon.ui.activity.personal.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class MyInfoRequest$30
        extends StringRequest {
    final MyInfoRequest request;

    MyInfoRequest$30(MyInfoRequest request, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.request = request;
    }

    /**
     * The token is looked up on each call rather than stored in a field; if getToken returns null,
     * the header text is bearer null.
     */
    public Map<String, String> getHeaders()
            throws AuthFailureError {
        HashMap headers = new HashMap();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        return headers;
    }
}
