package com.telratra.salon.ui.activity.personal.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Request whose only customization is a bearer Authorization header. The token is read when Volley
 * builds the headers, not when the request is constructed.
 */
class MyInfoRequest$21
        extends StringRequest {
    final MyInfoRequest request;

    MyInfoRequest$21(MyInfoRequest paramMyInfoRequest, int paramInt, String paramString, Response.Listener paramListener, Response.ErrorListener paramErrorListener) {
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
