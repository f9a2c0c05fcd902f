/*
 * Receives the Umeng OAuth result for one login attempt. onComplete shows the manager's shared
 * load dialog and copies the token and open id from the returned Bundle into the QQUser. It then
 * asks Umeng for the platform profile and hands itself to a UserInfoListener, which reads its
 * fields.
 */
package com.telratra.salon.common.ThirdSDK.umeng;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.telratra.salon.common.entity.QQUser;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.view.dialog.LoadDialog;

class AuthListener implements SocializeListeners.UMAuthListener {
    final UmengLoginManager manager;
    final String state;
    final Context context;
    final QQUser user;
    final Handler handler;

    AuthListener(UmengLoginManager um, String site, Context ctx, QQUser qu, Handler h) {
        manager = um;
        state = site;
        context = ctx;
        user = qu;
        handler = h;
    }

    public void onError(SocializeException socializeException, SHARE_MEDIA share_media) {
    }

    public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
        // The dialog is created on first completion and kept on the manager, where the request
        // methods dismiss it.
        if (manager.loadDialog == null) {
            manager.loadDialog = new LoadDialog().LoadProgressDialog(context);
        }
        manager.loadDialog.show();
        // Only non-null values are used. access_token and access_key both fill the access token,
        // so if both arrive, the one iterated last wins.
        for (String key : bundle.keySet()) {
            Object obj = bundle.get(key);
            if (obj != null) {
                if (key.equals("access_token")) {
                    if (obj != null) {
                        user.setAccesstoken(obj.toString());
                    }
                } else if (key.equals("openid")) {
                    user.setOpenid(obj.toString());
                } else if (key.equals("access_key")) {
                    user.setAccesstoken(obj.toString());
                }
            }
        }
        manager.mController.getPlatformInfo(context, share_media, new UserInfoListener(this));
    }

    public void onCancel(SHARE_MEDIA share_media) {
    }

    public void onStart(SHARE_MEDIA share_media) {
        // State "3" is WeChat per UmengLogin's doc. The check only warns and does not stop the
        // authorization.
        if (state.equals("3") && !manager.mController.getConfig().getSsoHandler(10086).isClientInstalled()) {
            ToastManger.showLong(context, "您未安装微信应用程序，请先安装微信");
        }
    }
}
