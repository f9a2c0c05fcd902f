/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.sso.SinaSsoHandler: the Sina Weibo
 * sign-in handler (request code 5650).
 */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    @Override
    public int getRequestCode() {
        return 5650;
    }
}
