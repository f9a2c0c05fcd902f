/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.sso.QZoneSsoHandler: the Qzone
 * share handler (request code 5657).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }

    @Override
    public int getRequestCode() {
        return 5657;
    }
}
