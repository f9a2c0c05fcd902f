/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.sso.UMQQSsoHandler: the QQ sign-in
 * and share handler (request code 5658).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public int getRequestCode() {
        return 5658;
    }
}
