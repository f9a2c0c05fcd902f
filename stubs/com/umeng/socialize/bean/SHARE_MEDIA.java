/*
 * Stand-in for the Umeng social SDK enum com.umeng.socialize.bean.SHARE_MEDIA (no registry serves
 * the SDK): the platforms this app shares to and signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
