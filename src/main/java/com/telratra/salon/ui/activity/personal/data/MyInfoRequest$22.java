package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Response;

class MyInfoRequest$22
        implements Response.Listener<String> {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$22(MyInfoRequest paramMyInfoRequest, Handler paramHandler) {
        this.request = paramMyInfoRequest;
        this.handler = paramHandler;
    }

    /**
     * Forwards the raw body unparsed as message 7, so the handler must parse it. The full body is
     * also written to the debug log.
     */
    public void onResponse(String paramString) {
        Log.d("tag", "response::" + paramString);
        Message localMessage = new Message();
        localMessage.what = 7;
        localMessage.obj = paramString;
        this.handler.sendMessage(localMessage);
    }
}
