/*
 * Success callback that forwards the raw reply to the handler as message 9 and makes no checks.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

class MyInfoRequest$31
        implements Response.Listener<String> {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$31(MyInfoRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    public void onResponse(String response) {
        // An empty body is still posted, as an empty string in obj.
        Message message = new Message();
        message.what = 9;
        message.obj = response;
        this.handler.sendMessage(message);
    }
}
