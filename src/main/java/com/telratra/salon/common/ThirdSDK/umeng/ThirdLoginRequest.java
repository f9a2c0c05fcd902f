/*
 * Volley POST that asks the server for a user token after a third-party login. It carries the
 * app's bearer token as a header. Its form parameters are the third-party token, the site code, an
 * optional open id and a Location that is always empty.
 */
package com.telratra.salon.common.ThirdSDK.umeng;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class ThirdLoginRequest extends StringRequest {
    final UmengLoginManager manager;
    final String tokenid;
    final String state;
    final String openid;

    /**
     * Takes the site before the open id, the reverse of BoundRequest's constructor.
     */
    ThirdLoginRequest(UmengLoginManager um,int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String token, String site, String openId) {
        super(method, url, listener, errorListener);
        manager = um;
        tokenid = token;
        state = site;
        openid = openId;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headerMap = new HashMap();
        headerMap.put("Authorization", "bearer " + AccountManager.getToken());
        return headerMap;
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap();
        params.put("Token", tokenid);
        params.put("WhichSite", state);
        // A null or empty open id is omitted.
        if (!TextUtils.isEmpty(openid)) {
            params.put("OpenId", openid);
        }
        params.put("Location", "");
        return params;
    }
}
