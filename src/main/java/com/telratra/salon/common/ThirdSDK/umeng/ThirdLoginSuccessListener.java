/*
 * Forwards the raw body of a successful third-party login request to the caller's Handler, using
 * the BOUND_SUCESS code that the binding listener also sends.
 */
package com.telratra.salon.common.ThirdSDK.umeng;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

class ThirdLoginSuccessListener implements Response.Listener<String> {
    final UmengLoginManager manager;
    final  Handler handler;


    ThirdLoginSuccessListener(UmengLoginManager um, Handler h) {
        manager = um;
        handler = h;
    }

    public void onResponse(String response) {
        Message message = new Message();
        message.what = UmengLoginManager.BOUND_SUCESS;
        message.obj = response;
        handler.sendMessage(message);
    }
}
