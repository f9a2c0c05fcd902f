/*
 * Passes the raw response body of a successful binding request to the caller's Handler as a
 * BOUND_SUCESS message. The body is not parsed here.
 */
package com.telratra.salon.common.ThirdSDK.umeng;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

class BoundSuccessListener implements Response.Listener<String> {
    final UmengLoginManager manager;
    final Handler handler;

    BoundSuccessListener(UmengLoginManager um,Handler h) {
        manager = um;
        handler=h;
    }

    public void onResponse(String response) {
        Message message = new Message();
        message.what = UmengLoginManager.BOUND_SUCESS;
        message.obj = response;
        handler.sendMessage(message);
    }
}
