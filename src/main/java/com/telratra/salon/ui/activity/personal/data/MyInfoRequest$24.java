package com.telratra.salon.ui.activity.personal.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds only the bearer Authorization header. AccountManager is asked for the token each time
 * headers are built, so a newer token is picked up.
 */
class MyInfoRequest$24
        extends StringRequest {
    final MyInfoRequest request;

    MyInfoRequest$24(MyInfoRequest paramMyInfoRequest, int paramInt, String paramString, Response.Listener paramListener, Response.ErrorListener paramErrorListener) {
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
