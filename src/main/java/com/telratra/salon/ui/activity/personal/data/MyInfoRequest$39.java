/*
 * Authenticated Volley string request that also sends a phone number, an area and an address as
 * form parameters, along with the bearer token header.
 */
package com.telratra.salon.ui.activity.personal.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class MyInfoRequest$39
        extends StringRequest {
    final MyInfoRequest request;
    /**
     * The three values are fixed at construction and read each time Volley builds the body.
     */
    final String phone;
    final String area;
    final String streetnumber;

    MyInfoRequest$39(MyInfoRequest request, int method, String url, Response.Listener listener, Response.ErrorListener errorListener,
            String phone, String area, String streetnumber) {
        super(method, url, listener, errorListener);
        this.request = request;
        this.phone = phone;
        this.area = area;
        this.streetnumber = streetnumber;
    }

    public Map<String, String> getHeaders()
            throws AuthFailureError {
        HashMap headers = new HashMap();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        return headers;
    }

    /**
     * Volley encodes this map as a form body for methods that carry one, such as POST or PUT; the
     * streetnumber field goes out under the key Address.
     */
    protected Map<String, String> getParams()
            throws AuthFailureError {
        HashMap params = new HashMap();
        params.put("PhoneNo", this.phone);
        params.put("Area", this.area);
        params.put("Address", this.streetnumber);
        return params;
    }
}
