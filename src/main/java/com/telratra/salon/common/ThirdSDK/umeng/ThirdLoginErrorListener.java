/*
 * Handles a failed third-party login request. Any failure other than HTTP 401, including one with
 * no response at all, sends an empty message with what 4 to the caller's Handler. A 401 only shows
 * the account-invalid toast.
 */
package com.telratra.salon.common.ThirdSDK.umeng;

import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.ui.base.BaseApplication;

class ThirdLoginErrorListener implements Response.ErrorListener {
    final UmengLoginManager manager;
    final Handler handler;

    ThirdLoginErrorListener(UmengLoginManager um,Handler h) {
        manager = um;
        handler=h;
    }

    public void onErrorResponse(VolleyError volleyError) {
        if (volleyError.networkResponse == null || volleyError.networkResponse.statusCode == 0 || volleyError.networkResponse.statusCode != 401) {
            handler.sendEmptyMessage(4);
        } else {
            ToastManger.showShort(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.account_invalid));
        }
    }
}
