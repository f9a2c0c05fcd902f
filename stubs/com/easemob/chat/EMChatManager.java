/*
 * Stand-in for the EaseMob IM SDK (2.x) class com.easemob.chat.EMChatManager. It is the older
 * face of the same in-memory chat service as the Hyphenate stand-in: sign-in and sign-out go to
 * com.hyphenate.chat.EMClient. Accounts created here are kept by name (a second one with the same
 * name fails with -1015, user already exists); an accepted invitation adds the inviter to the
 * contacts.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final EMChatManager sInstance = new EMChatManager();

    private final EMChatOptions mOptions = new EMChatOptions();
    private final Map<String, String> mAccounts = new HashMap<String, String>();

    public static EMChatManager getInstance() {
        return sInstance;
    }

    public EMChatOptions getChatOptions() {
        return mOptions;
    }

    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (mAccounts.containsKey(username)) {
            throw new EaseMobException(-1015, "user already exists");
        }
        mAccounts.put(username, password);
    }

    public void login(String username, String password, final EMCallBack callback) {
        EMClient.getInstance().login(username, password, new com.hyphenate.EMCallBack() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }

            @Override
            public void onProgress(int progress, String status) {
                callback.onProgress(progress, status);
            }
        });
    }

    public void logout() {
        EMClient.getInstance().logout(true);
    }

    public void logout(EMCallBack callback) {
        logout();
        callback.onSuccess();
    }

    public void acceptInvitation(String username) throws EaseMobException {
        EMContactManager.getInstance().addContact(username, null);
    }

    public void refuseInvitation(String username) throws EaseMobException {
    }
}
