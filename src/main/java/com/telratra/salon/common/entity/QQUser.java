package com.telratra.salon.common.entity;

import java.util.Map;

/**
 * A third-party (QQ, WeChat, Weibo) sign-in: its access token, openid and the user name read
 * from the platform profile.
 */
public class QQUser {

    private String accesstoken;
    private String openid;
    private String userName;

    public String getAccesstoken() {
        return accesstoken;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUserName() {
        return userName;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    /** QQ profile: the name is under "screen_name". */
    public QQUser getQQUserData(Map<String, Object> map) {
        this.userName = String.valueOf(map.get("screen_name"));
        return this;
    }

    /** WeChat profile: the name is under "nickname". */
    public QQUser getWeiXinUserData(Map<String, Object> map) {
        this.userName = String.valueOf(map.get("nickname"));
        return this;
    }

    /** Weibo profile: the name is under "screen_name". */
    public QQUser getXinLangUserData(Map<String, Object> map) {
        this.userName = String.valueOf(map.get("screen_name"));
        return this;
    }

}
