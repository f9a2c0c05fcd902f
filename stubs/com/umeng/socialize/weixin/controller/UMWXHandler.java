/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.weixin.controller.UMWXHandler: the
 * WeChat sign-in and share handler (request code 10086). Its switches (Moments target, compress
 * toast, token refresh) are accepted and change nothing.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    @Override
    public int getRequestCode() {
        return 10086;
    }

    public void setToCircle(boolean toCircle) {
    }

    public void showCompressToast(boolean show) {
    }

    public void setRefreshTokenAvailable(boolean available) {
    }
}
