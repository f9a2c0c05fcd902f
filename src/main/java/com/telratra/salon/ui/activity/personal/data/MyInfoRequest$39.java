package com.telratra.salon.ui.activity.personal.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends phone number, area and street address as form parameters alongside the bearer header. The
 * values are fixed at construction.
 */
class MyInfoRequest$39
        extends StringRequest {
    final MyInfoRequest request;
    final String phone;
    final String area;
    final String streetnumber;

    MyInfoRequest$39(MyInfoRequest paramMyInfoRequest, int paramInt, String paramString, Response.Listener paramListener, Response.ErrorListener paramErrorListener,
            String paramPhone, String paramArea, String paramStreetnumber) {
        super(paramInt, paramString, paramListener, paramErrorListener);
        this.request = paramMyInfoRequest;
        this.phone = paramPhone;
        this.area = paramArea;
        this.streetnumber = paramStreetnumber;
    }

    public Map<String, String> getHeaders()
            throws AuthFailureError {
        HashMap localHashMap = new HashMap();
        localHashMap.put("Authorization", "bearer " + AccountManager.getToken());
        return localHashMap;
    }

    /**
     * Volley form-encodes this map, so a null field makes encoding throw before the request is
     * sent.
     */
    protected Map<String, String> getParams()
            throws AuthFailureError {
        HashMap localHashMap = new HashMap();
        localHashMap.put("PhoneNo", this.phone);
        localHashMap.put("Area", this.area);
        // The street field goes out under the server key Address.
        localHashMap.put("Address", this.streetnumber);
        return localHashMap;
    }
}
