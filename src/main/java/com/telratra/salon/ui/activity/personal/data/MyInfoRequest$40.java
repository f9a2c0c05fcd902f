package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

class MyInfoRequest$40
        implements Response.Listener<String> {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$40(MyInfoRequest paramMyInfoRequest, Handler paramHandler) {
        this.request = paramMyInfoRequest;
        this.handler = paramHandler;
    }

    /**
     * Passes the body through unchanged as message 19, including an empty one, and leaves parsing
     * to the handler.
     */
    public void onResponse(String paramString) {
        Message localMessage = new Message();
        localMessage.what = 19;
        localMessage.obj = paramString;
        this.handler.sendMessage(localMessage);
    }
}
