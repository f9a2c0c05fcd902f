/*
 * Success callback that logs the raw reply under the tag "tag" and forwards it unchanged to the
 * handler as message 7.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;

class MyInfoRequest$22
        implements Response.Listener<String> {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$22(MyInfoRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    public void onResponse(String response) {
        Log.d("tag", "response::" + response);
        // The whole body, possibly empty, is passed as obj without any parsing.
        Message message = new Message();
        message.what = 7;
        message.obj = response;
        this.handler.sendMessage(message);
    }
}
