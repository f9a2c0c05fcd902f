/*
 * Handles a failed request for MyInfoRequest by setting the token-update flag in shared
 * preferences when the reply status is 401, then showing a short toast; it sends no handler
 * message.
 */
package com.telratra.salon.ui.activity.personal.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.ui.base.BaseApplication;

class MyInfoRequest$20
        implements Response.ErrorListener {
    final MyInfoRequest request;

    MyInfoRequest$20(MyInfoRequest request) {
        this.request = request;
    }

    public void onErrorResponse(VolleyError error) {
        // an unauthorized response marks the token for refresh
        if ((error.networkResponse != null) && (error.networkResponse.statusCode != 0) &&
                (error.networkResponse.statusCode == 401)) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
        }
        // The toast appears on every failure, 401 included.
        ToastManger.showShort(BaseApplication.getContext(), "获取认证类型失败");
    }
}
