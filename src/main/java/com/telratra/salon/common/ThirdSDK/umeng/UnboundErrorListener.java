/*
 * Reports a failed unbinding request to the caller's Handler as UNBOUND_ERROR, carrying the
 * server's response text when a body came back.
 */
package com.telratra.salon.common.ThirdSDK.umeng;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.ui.base.BaseApplication;

class UnboundErrorListener implements Response.ErrorListener {
    final UmengLoginManager manager;
    final Handler handler;

    UnboundErrorListener(UmengLoginManager um,Handler h) {
        manager = um;
        handler=h;
    }

    public void onErrorResponse(VolleyError volleyError) {
        // The condition reduces to "not an HTTP 401". Such a failure, with or without a response
        // body, sends UNBOUND_ERROR, and a 401 only shows the toast.
        if (volleyError.networkResponse == null || volleyError.networkResponse.statusCode == 0 || volleyError.networkResponse.statusCode != 401) {
            if (!(volleyError.networkResponse == null || volleyError.networkResponse.data == null)) {
                // Decoding uses the platform default charset. Wrapping the body in a VolleyError
                // makes toString give the class name, a colon and the body, so a body of abc
                // becomes com.android.volley.VolleyError: abc.
                VolleyError	bodyError =new VolleyError((new String(volleyError.networkResponse.data)));
                Message message = new Message();
                message.what =UmengLoginManager.UNBOUND_ERROR;
                message.obj =bodyError.toString();
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what =UmengLoginManager.UNBOUND_ERROR;
                message.obj =volleyError.toString();
                handler.sendMessage(message);
            }
        } else {
            // Nothing is sent to the Handler for a 401, so its owner gets no UNBOUND_ERROR in that
            // case.
            ToastManger.showShort(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.account_invalid));
        }
    }
}
