package com.telratra.salon.ui.activity.personal.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a single bearer Authorization header. Its token is taken from AccountManager when headers
 * are built, not stored in the request.
 */
class MyInfoRequest$42
        extends StringRequest {
    final MyInfoRequest request;

    MyInfoRequest$42(MyInfoRequest paramMyInfoRequest, int paramInt, String paramString, Response.Listener paramListener, Response.ErrorListener paramErrorListener) {
        super(paramInt, paramString, paramListener, paramErrorListener);
        this.request = paramMyInfoRequest;
    }

    public Map<String, String> getHeaders()
            throws AuthFailureError {
        HashMap localHashMap = new HashMap();
        localHashMap.put("Authorization", "bearer " + AccountManager.getToken());
        return localHashMap;
    }

}
