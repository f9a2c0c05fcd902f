/*
 * Success callback that ignores the reply body and just posts empty message 17 to the handler.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;

import com.android.volley.Response;

class MyInfoRequest$37
        implements Response.Listener<String> {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$37(MyInfoRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    public void onResponse(String response) {
        // The body, even if non-empty, is discarded.
        this.handler.sendEmptyMessage(17);
    }
}
