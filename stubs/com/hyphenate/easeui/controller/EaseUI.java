/*
 * Stand-in for the EaseUI library class com.hyphenate.easeui.controller.EaseUI (the chat screens'
 * helper of the Hyphenate IM SDK, not served by any registry). It holds the user profile
 * provider: the avatar shown for each chat user, kept in memory.
 */
package com.hyphenate.easeui.controller;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

public class EaseUI {
    private static EaseUI sInstance;

    private final EaseUserProfileProvider mUserProvider = new EaseUserProfileProvider();

    public static synchronized EaseUI getInstance() {
        if (sInstance == null) {
            sInstance = new EaseUI();
        }
        return sInstance;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return mUserProvider;
    }

    /**
     * The users known to the chat screens, by user name; asking for an unknown one adds it with no
     * avatar.
     */
    public static class EaseUserProfileProvider {
        private final Map<String, EaseUser> mUsers = new HashMap<String, EaseUser>();

        public synchronized EaseUser getUser(String username) {
            EaseUser user = mUsers.get(username);
            if (user == null) {
                user = new EaseUser();
                mUsers.put(username, user);
            }
            return user;
        }

        public synchronized void setUser(String username, String avatar, String nick) {
            EaseUser user = getUser(username);
            user.setAvatar(avatar);
        }
    }
}
