/*
 * Stand-in for the EaseUI library class com.hyphenate.easeui.domain.EaseUser: a chat user's avatar
 * URL (read back by the tests with getAvatar).
 */
package com.hyphenate.easeui.domain;

public class EaseUser {
    private String mAvatar;

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }
}
