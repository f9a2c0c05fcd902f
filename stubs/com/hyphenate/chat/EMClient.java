/*
 * Stand-in for the Hyphenate IM SDK class com.hyphenate.chat.EMClient (a chat service, not
 * rebuilt). It runs in memory in this process: any non-empty user name signs in, sign-out ends the
 * session, and the chat and group managers keep what was sent. Callbacks run at once on the
 * calling thread.
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

public class EMClient {
    private static final EMClient sInstance = new EMClient();

    private final EMChatManager mChatManager = new EMChatManager();
    private final EMGroupManager mGroupManager = new EMGroupManager();
    private String mCurrentUser;

    public static EMClient getInstance() {
        return sInstance;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(EMError.INVALID_USER_NAME, "invalid user name");
            return;
        }
        mCurrentUser = username;
        callback.onSuccess();
    }

    public int logout(boolean unbindToken) {
        mCurrentUser = null;
        return EMError.EM_NO_ERROR;
    }

    public String getCurrentUser() {
        return mCurrentUser;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    public EMGroupManager groupManager() {
        return mGroupManager;
    }
}
