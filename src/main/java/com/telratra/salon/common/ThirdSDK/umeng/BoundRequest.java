/*
 * Volley POST for binding a third-party account. It authenticates with the app's own bearer token
 * and sends the third-party token, an optional open id and the site code as form parameters.
 */
package com.telratra.salon.common.ThirdSDK.umeng;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class BoundRequest extends StringRequest {
    final UmengLoginManager manager;
    final String tokenid;
    final String openid;
    final String state;
    /**
     * Argument order is token, open id, site, unlike ThirdLoginRequest, which takes the site
     * before the open id.
     */
    BoundRequest(UmengLoginManager um,int method, String url, Response.Listener listener, Response.ErrorListener errorListener, String token, String openId, String site) {
        super(method, url, listener, errorListener);
        manager = um;
        tokenid = token;
        openid = openId;
        state = site;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headerMap = new HashMap();
        headerMap.put("Authorization", "bearer " + AccountManager.getToken());
        return headerMap;
    }

    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> params = new HashMap();
        params.put("Token", this.tokenid);
        // A null or empty open id is left out rather than sent blank.
        if (!TextUtils.isEmpty(openid)) {
            params.put("OpenId", this.openid);
        }
        params.put("WhichSite", this.state);
        return params;
    }
}
