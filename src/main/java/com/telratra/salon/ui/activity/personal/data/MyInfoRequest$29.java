package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class MyInfoRequest$29
        implements Response.ErrorListener {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$29(MyInfoRequest paramMyInfoRequest, Handler paramHandler) {
        this.request = paramMyInfoRequest;
        this.handler = paramHandler;
    }

    /**
     * Shares message 16 with other failures. A 401 also sets the token refresh flag before the
     * handler is told.
     */
    public void onErrorResponse(VolleyError paramVolleyError) {
        if ((paramVolleyError.networkResponse != null) && (paramVolleyError.networkResponse.statusCode != 0) &&
                (paramVolleyError.networkResponse.statusCode == 401)) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
        }
        this.handler.sendEmptyMessage(16);
    }
}
