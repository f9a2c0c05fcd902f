/*
 * Error callback that flags the token for update on a 401 reply and always posts message 16
 * carrying text about the failure.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class MyInfoRequest$32
        implements Response.ErrorListener {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$32(MyInfoRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    public void onErrorResponse(VolleyError error) {
        if ((error.networkResponse != null) && (error.networkResponse.statusCode != 0) &&
                (error.networkResponse.statusCode == 401)) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
        }
        // pass the server's error body on to the handler
        if ((error.networkResponse != null) && (error.networkResponse.data != null)) {
            // Wrapping the body in a VolleyError makes obj that error's toString: the class name,
            // a colon and the body, so a body of denied arrives as com.android.volley.VolleyError:
            // denied. The bytes are decoded with the platform default charset.
            VolleyError bodyError = new VolleyError(new String(error.networkResponse.data));
            Message message = new Message();
            message.what = 16;
            message.obj = bodyError.toString();
            this.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 16;
            message.obj = error.toString();
            this.handler.sendMessage(message);
        }
        // Without a response body, the error's own text is sent to the handler instead.
    }
}
