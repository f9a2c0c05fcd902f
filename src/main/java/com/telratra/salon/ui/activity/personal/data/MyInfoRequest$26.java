/*
 * Error callback that sets the token-update flag when the server replies 401 and then sends empty
 * message 16 to the handler.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class MyInfoRequest$26
        implements Response.ErrorListener {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$26(MyInfoRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    public void onErrorResponse(VolleyError error) {
        if ((error.networkResponse != null) && (error.networkResponse.statusCode != 0) &&
                (error.networkResponse.statusCode == 401)) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
        }
        // The message carries no obj, so the handler cannot tell a 401 from any other failure; the
        // preference flag is the only trace of the status.
        this.handler.sendEmptyMessage(16);
    }
}
