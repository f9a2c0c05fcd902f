/*
 * Reports a failed request to the handler as empty message 18, first setting the token-update flag
 * in shared preferences when the status is 401.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class MyInfoRequest$38
        implements Response.ErrorListener {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$38(MyInfoRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    public void onErrorResponse(VolleyError error) {
        if ((error.networkResponse != null) && (error.networkResponse.statusCode != 0) &&
                (error.networkResponse.statusCode == 401)) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
        }
        // No error details travel with the message; any other status, or no response at all,
        // leaves the flag untouched.
        this.handler.sendEmptyMessage(18);
    }
}
