/*
 * Success callback that forwards a non-empty reply body to the handler as message 9.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

class MyInfoRequest$28
        implements Response.Listener<String> {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$28(MyInfoRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    public void onResponse(String response) {
        // An empty body sends nothing at all, so the handler gets neither a success nor a failure
        // message for it.
        if ((!response.isEmpty()) && (!response.equals(""))) {
            Message message = new Message();
            message.what = 9;
            message.obj = response;
            this.handler.sendMessage(message);
        }
    }
}
