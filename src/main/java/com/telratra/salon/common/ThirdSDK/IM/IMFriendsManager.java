/*
 * Wraps the Easemob contact and blacklist calls in instance methods that the app can call
 * directly. Each method goes straight to the shared EMContactManager or EMChatManager singleton,
 * and the class keeps no fields of its own. The constructor switches on the roster option in the
 * chat options, so that setting is in place before any method on the new instance runs. Failures
 * are only printed, so the two list getters return null when the call fails and the other methods
 * return with no result at all.
 */
package com.telratra.salon.common.ThirdSDK.IM;

import android.os.Handler;

import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

import java.util.List;

public class IMFriendsManager
{
    public static final int IM_ADDFRIENDSLIST = 1;
    public static final int IM_ADDFRIENDS = 2;
    public static final int IM_DELETEFRIENDS = 3;
    public static final int IM_AGREEADDFRIENDS = 4;
    public static final int IM_NOAGREEADDFRIENDS = 5;
    public static final int IM_BLACKLISTUSERNAMES = 6;
    public static final int IM_AddBlackList = 7;
    public static final int IM_IM_DELETEBLACKLIST = 8;

    /**
     * Every new instance calls EMChatManager.getInstance().getChatOptions().setUseRoster(true)
     * again, not just the first one.
     */
    public IMFriendsManager()
    {
        //开启聊天配置中的选项
        EMChatManager.getInstance().getChatOptions().setUseRoster(true);
    }

    /**
     * 获取好友列表
     */
    public List<String> IM_GetFriendsList() {
        // The list stays null if getContactUserNames throws, so a caller must be ready for null as
        // well as for an empty list.
        List<String> list = null;
        try {
            //获取IM好友列表
            list = EMContactManager.getInstance().getContactUserNames();
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 添加好友
     * @param name
     */
    public void IM_AddFriends(String name,String message)
    {
        // EaseMobExceptions are only printed. The caller gets no sign of whether the request
        // went through. The same holds for the other void methods here.
        try {
            // The message string is passed unchanged to addContact together with the target user
            // name.
            EMContactManager.getInstance().addContact(name, message);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除好友
     * @param name
     */
    public void IM_DeleteFriends(String name) {
        try {
            EMContactManager.getInstance().deleteContact(name);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同意添加请求
     * @param name
     */
    public void IM_AgreeAddFriendsRequest(String name) {
        try {
            // Accepting and refusing an invitation go through EMChatManager, not EMContactManager
            // as the other contact calls do.
            EMChatManager.getInstance().acceptInvitation(name);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拒绝添加请求
     * @param name
     */
    public void IM_NoAgreeAddFriendsRequest(String name)
    {
        try {
            EMChatManager.getInstance().refuseInvitation(name);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取黑名单列表
     * @return
     */
    public List<String> IM_BlackListUserNames()
    {
        // This catch covers every Exception, not only EaseMobException, and any failure returns null.
        List<String> list = null;
        try {
            // A null result here means the call failed, not that the blacklist is empty.
            list = EMContactManager.getInstance().getBlackListUsernames();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 拉黑某一用户
     * @param user
     * @param issave
     */
    public void IM_AddBlackList(String user, boolean issave)
    {
        try {
            // The issave flag is passed through unchanged to addUserToBlackList, which decides
            // what it does.
            EMContactManager.getInstance().addUserToBlackList(user, issave);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从黑名单中移除
     * @param user
     */
    public void IM_DeleteBlackList(String user)
    {
        try {
            // Removing a user that is not on the blacklist is left to the SDK; any
            // EaseMobException it raises is only printed.
            EMContactManager.getInstance().deleteUserFromBlackList(user);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    public void OnclickIMListener(Handler handler) {
        // The five callbacks have empty bodies, so added, deleted, invited, agreed and refused
        // contact events cause no action, and nothing is sent to the given handler.
        EMContactManager.getInstance().setContactListener(new EMContactListener() {
            @Override
            public void onContactAdded(List<String> list) {
            }

            @Override
            public void onContactDeleted(List<String> list) {
            }

            @Override
            public void onContactInvited(String username, String reason) {
            }

            @Override
            public void onContactAgreed(String username) {
            }

            @Override
            public void onContactRefused(String username) {
            }
        });
    }


}
