package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

class MyInfoRequest$31
        implements Response.Listener<String> {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$31(MyInfoRequest paramMyInfoRequest, Handler paramHandler) {
        this.request = paramMyInfoRequest;
        this.handler = paramHandler;
    }

    /**
     * Sends the body as message 9 even when it is empty, unlike the listener that drops empty
     * bodies.
     */
    public void onResponse(String paramString) {
        Message localMessage = new Message();
        localMessage.what = 9;
        localMessage.obj = paramString;
        this.handler.sendMessage(localMessage);
    }
}
