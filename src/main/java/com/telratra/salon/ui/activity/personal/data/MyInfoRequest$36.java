/*
 * Volley string request whose one override supplies an Authorization header of bearer plus the
 * current account token.
 */
package com.telratra.salon.ui.activity.personal.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class MyInfoRequest$36
        extends StringRequest {
    final MyInfoRequest request;

    MyInfoRequest$36(MyInfoRequest request, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.request = request;
    }

    /**
     * The map is created fresh for each call and holds only this header; a null token gives the
     * value bearer null.
     */
    public Map<String, String> getHeaders()
            throws AuthFailureError {
        HashMap headers = new HashMap();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        return headers;
    }
}
