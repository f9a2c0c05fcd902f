/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.sso.UMSsoHandler: one platform's
 * sign-in handler, registered in the shared SocializeConfig under its request code. The stand-in
 * service plays the platform's client app, so the client counts as installed, and there is no
 * activity result to take back.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    public abstract int getRequestCode();

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public boolean isClientInstalled() {
        return true;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    public void cleanListeners() {
    }
}
