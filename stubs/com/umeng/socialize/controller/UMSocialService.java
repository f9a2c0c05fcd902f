/*
 * Stand-in for the Umeng social SDK service com.umeng.socialize.controller.UMSocialService (a
 * sign-in and share service, not rebuilt). Nothing leaves the device, and the share content and
 * media given are not kept:
 * - postShare reports the share as done, status 200, so the app goes on to award its points;
 * - doOauthVerify signs in to QQ, WeChat or Weibo as one stand-in account and getPlatformInfo
 *   returns its profile. The account comes from system properties: umeng.openid (default
 *   "standin-openid"), umeng.token (default "standin-token"), umeng.name (default "standin").
 * onStart runs at once; onComplete is posted to the main looper, as the SDK answers later.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
    private final SocializeEntity mEntity = new SocializeEntity();

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String content) {
    }

    public void setShareMedia(UMediaObject media) {
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200, mEntity);
            }
        });
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final Bundle value = new Bundle();
        value.putString("uid", openid());
        value.putString("openid", openid());
        value.putString("access_token", token());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(value, platform);
            }
        });
    }

    /**
     * The profile carries the keys of every platform (QQ and Weibo: screen_name,
     * profile_image_url, gender; WeChat: nickname, headimgurl, sex, unionid; all: openid, uid,
     * access_token).
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final Map<String, Object> info = new HashMap<String, Object>();
        String name = System.getProperty("umeng.name", "standin");
        info.put("screen_name", name);
        info.put("nickname", name);
        info.put("profile_image_url", "");
        info.put("headimgurl", "");
        info.put("gender", "男");
        info.put("sex", 1);
        info.put("openid", openid());
        info.put("unionid", openid());
        info.put("uid", openid());
        info.put("access_token", token());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(200, info);
            }
        });
    }

    private static String openid() {
        return System.getProperty("umeng.openid", "standin-openid");
    }

    private static String token() {
        return System.getProperty("umeng.token", "standin-token");
    }
}
