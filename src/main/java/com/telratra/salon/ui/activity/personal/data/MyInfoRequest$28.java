package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

class MyInfoRequest$28
        implements Response.Listener<String> {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$28(MyInfoRequest paramMyInfoRequest, Handler paramHandler) {
        this.request = paramMyInfoRequest;
        this.handler = paramHandler;
    }

    /**
     * An empty body sends nothing at all, so the handler sees neither message 9 nor an error for
     * it.
     */
    public void onResponse(String paramString) {
        if ((!paramString.isEmpty()) && (!paramString.equals(""))) {
            Message localMessage = new Message();
            localMessage.what = 9;
            localMessage.obj = paramString;
            this.handler.sendMessage(localMessage);
        }
    }
}
