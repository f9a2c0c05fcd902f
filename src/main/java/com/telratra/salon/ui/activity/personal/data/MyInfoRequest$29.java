/*
 * On any failure of its request, it records a 401 by setting the token-update flag, then posts
 * empty message 16.
 */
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

    MyInfoRequest$29(MyInfoRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    public void onErrorResponse(VolleyError error) {
        if ((error.networkResponse != null) && (error.networkResponse.statusCode != 0) &&
                (error.networkResponse.statusCode == 401)) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
        }
        // Posted whether or not the status was 401; a failure with no networkResponse skips the
        // flag check entirely but still reaches this line.
        this.handler.sendEmptyMessage(16);
    }
}
