/*
 * Stand-in for the Hyphenate IM SDK class com.hyphenate.chat.EMChatManager: conversations and
 * text messages kept in memory, apart for each signed-in user. A sent message is stored in the conversation with its receiver
 * and reported delivered at once (it fails when nobody is signed in). A sent single-chat message is
 * also put, as received, in the receiver's conversation with the sender (users signed in one after
 * another in this process); nothing leaves the process, and no message arrives while a chat is
 * open, so the message listeners are never called.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> mUserConversations = new HashMap<String, Map<String, EMConversation>>();

    EMChatManager() {
    }

    /** All conversations are in memory already. */
    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations().get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation();
            conversations().put(username, conversation);
        }
        return conversation;
    }

    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return conversations().remove(username) != null;
    }

    public void sendMessage(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        if (EMClient.getInstance().getCurrentUser() == null) {
            if (callback != null) {
                callback.onError(EMError.USER_NOT_LOGIN, "not signed in");
            }
            return;
        }
        message.setFrom(EMClient.getInstance().getCurrentUser());
        store(message);
        deliver(message);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void addMessageListener(EMMessageListener listener) {
    }

    public void removeMessageListener(EMMessageListener listener) {
    }

    private Map<String, EMConversation> conversations() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> conversations = mUserConversations.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, EMConversation>();
            mUserConversations.put(user, conversations);
        }
        return conversations;
    }

    /** A single-chat message also reaches its receiver, who finds it on signing in in this process. */
    private synchronized void deliver(EMMessage message) {
        if (message.getChatType() != EMMessage.ChatType.Chat || message.getTo() == null || message.getTo().equals(message.getFrom())) {
            return;
        }
        EMMessage received = EMMessage.createReceiveMessage(message.getType());
        received.setFrom(message.getFrom());
        received.setTo(message.getTo());
        received.addBody(message.getBody());
        received.setMsgTime(message.getMsgTime());
        Map<String, EMConversation> theirs = mUserConversations.get(message.getTo());
        if (theirs == null) {
            theirs = new LinkedHashMap<String, EMConversation>();
            mUserConversations.put(message.getTo(), theirs);
        }
        EMConversation conversation = theirs.get(message.getFrom());
        if (conversation == null) {
            conversation = new EMConversation();
            theirs.put(message.getFrom(), conversation);
        }
        conversation.appendMessage(received);
    }

    private synchronized void store(EMMessage message) {
        getConversation(message.conversationId(), null, true).appendMessage(message);
    }
}
