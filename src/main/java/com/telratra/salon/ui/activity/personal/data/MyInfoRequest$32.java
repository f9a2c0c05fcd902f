package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class MyInfoRequest$32
        implements Response.ErrorListener {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$32(MyInfoRequest paramMyInfoRequest, Handler paramHandler) {
        this.request = paramMyInfoRequest;
        this.handler = paramHandler;
    }

    /**
     * Unlike the plain error listeners, message 16 here carries text.
     */
    public void onErrorResponse(VolleyError paramVolleyError) {
        if ((paramVolleyError.networkResponse != null) && (paramVolleyError.networkResponse.statusCode != 0) &&
                (paramVolleyError.networkResponse.statusCode == 401)) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
        }
        // pass the server's error body on to the handler
        if ((paramVolleyError.networkResponse != null) && (paramVolleyError.networkResponse.data != null)) {
            // The body is decoded with the platform default charset and wrapped only to reuse
            // VolleyError's toString. So obj reads as the class name followed by the body.
            VolleyError localVolleyError = new VolleyError(new String(paramVolleyError.networkResponse.data));
            Message localMessage = new Message();
            localMessage.what = 16;
            localMessage.obj = localVolleyError.toString();
            this.handler.sendMessage(localMessage);
        } else {
            Message localMessage = new Message();
            localMessage.what = 16;
            localMessage.obj = paramVolleyError.toString();
            this.handler.sendMessage(localMessage);
        }
        // Without a response body, the error's own text is sent to the handler instead.
    }
}
