/*
 * Sends the raw body of a successful unbinding request to the caller's Handler as an
 * UNBOUND_SUCESS message, without parsing it.
 */
package com.telratra.salon.common.ThirdSDK.umeng;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

class UnboundSuccessListener implements Response.Listener<String> {
    final UmengLoginManager manager;
    final Handler handler;

    UnboundSuccessListener(UmengLoginManager um,Handler h) {
        manager = um;
        handler=h;
    }

    public void onResponse(String response) {
        Message message = new Message();
        message.what = UmengLoginManager.UNBOUND_SUCESS;
        message.obj = response;
        handler.sendMessage(message);
    }
}
