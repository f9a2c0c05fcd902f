/*
 * Success callback that forwards the raw reply string to the handler as message 19, with no
 * parsing or empty-body check.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

class MyInfoRequest$40
        implements Response.Listener<String> {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$40(MyInfoRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    public void onResponse(String response) {
        // obj is the body exactly as received.
        Message message = new Message();
        message.what = 19;
        message.obj = response;
        this.handler.sendMessage(message);
    }
}
