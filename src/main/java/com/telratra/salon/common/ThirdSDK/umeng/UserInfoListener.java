/*
 * Takes the platform profile Umeng returns after OAuth. On status 200 with a map, it lets the
 * QQUser parse the profile by site and posts GETTOKEN_SUCESS with a map of state, token and open
 * id to the AuthListener's Handler. Any other result opens LoginActivity from the manager's
 * activity.
 */
package com.telratra.salon.common.ThirdSDK.umeng;

import android.content.Intent;
import android.os.Message;

import com.umeng.socialize.controller.listener.SocializeListeners;
import com.telratra.salon.common.entity.QQUser;
import com.telratra.salon.ui.activity.user.LoginActivity;

import java.util.HashMap;
import java.util.Map;

class UserInfoListener implements SocializeListeners.UMDataListener {
    final AuthListener authListener;

    UserInfoListener(AuthListener listener) {
        authListener = listener;
    }

    public void onStart() {
    }

    public void onComplete(int status, Map<String, Object> map) {
        if (status == 200 && map != null) {
            QQUser qQUser = null;
            // The parser is chosen by site code, with 2, 3 and 1 going to the QQ, WeChat and Sina
            // parsers.
            if (authListener.state.equals("2")) {
                qQUser = authListener.user.getQQUserData(map);
            } else if (authListener.state.equals("3")) {
                qQUser = authListener.user.getWeiXinUserData(map);
            } else if (authListener.state.equals("1")) {
                qQUser = authListener.user.getXinLangUserData(map);
            }
            qQUser.getUserName().toString();
            HashMap hashMap = new HashMap();
            hashMap.put("state", authListener.state);
            // Token and open id come from the user that AuthListener.onComplete filled in, not
            // from the parsed profile.
            hashMap.put("token", authListener.user.getAccesstoken());
            hashMap.put("openId", authListener.user.getOpenid());
            Message message = new Message();
            message.what = UmengLoginManager.GETTOKEN_SUCESS;
            message.obj = hashMap;
            authListener.handler.sendMessage(message);
            return;
        }
        authListener.manager.mActivity.startActivity(new Intent(authListener.manager.mActivity, LoginActivity.class));
    }
}
