/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeConfig: the one
 * configuration all services share. It keeps the SSO handlers by request code (set directly or
 * through UMSsoHandler.addToSocialSDK); the toast, location and listener switches return.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
    private static final SocializeConfig sConfig = new SocializeConfig();

    private final Map<Integer, UMSsoHandler> mSsoHandlers = new HashMap<Integer, UMSsoHandler>();

    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        mSsoHandlers.put(handler.getRequestCode(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return mSsoHandlers.get(requestCode);
    }

    public void setDefaultShareLocation(boolean share) {
    }

    public void closeToast() {
    }

    public void cleanListeners() {
    }
}
