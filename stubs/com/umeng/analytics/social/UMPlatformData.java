/*
 * Stand-in for the Umeng analytics SDK class com.umeng.analytics.social.UMPlatformData: the
 * platform and user id of a share event handed to MobclickAgent.onSocialEvent, which drops it.
 */
package com.umeng.analytics.social;

public class UMPlatformData {

    public enum UMedia {
        SINA_WEIBO, TENCENT_QZONE, TENCENT_QQ, WEIXIN_FRIENDS, WEIXIN_CIRCLE
    }

    public UMPlatformData(UMedia media, String usid) {
    }
}
