/*
 * Volley request for removing a third-party binding. It sends only the Authorization header with
 * the app's bearer token. The site to unbind travels in the URL built by unAccountBoundRequest,
 * and no form parameters are added.
 */
package com.telratra.salon.common.ThirdSDK.umeng;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class UnboundRequest extends StringRequest {
    final UmengLoginManager manager;

    UnboundRequest(UmengLoginManager um,int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        manager =um;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headerMap = new HashMap();
        headerMap.put("Authorization", "bearer " + AccountManager.getToken());
        return headerMap;
    }
}
