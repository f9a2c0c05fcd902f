/*
 * Error callback that flags the stored token for update on a 401 reply and then notifies the
 * handler with empty message 8.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class MyInfoRequest$23
        implements Response.ErrorListener {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$23(MyInfoRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    public void onErrorResponse(VolleyError error) {
        if ((error.networkResponse != null) && (error.networkResponse.statusCode != 0) &&
                (error.networkResponse.statusCode == 401)) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
        }
        // Sent on every failure, so the handler learns only that the request failed, not its
        // status code or error text.
        this.handler.sendEmptyMessage(8);
    }
}
