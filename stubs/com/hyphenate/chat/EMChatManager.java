/*
 * Stand-in for the Hyphenate IM SDK class com.hyphenate.chat.EMChatManager: conversations and
 * text messages kept in memory, apart for each signed-in user. A sent message is stored in the conversation with its receiver
 * and reported delivered at once (it fails when nobody is signed in); a received message stored
 * with saveMessage goes into the conversation with its sender and is passed to the message
 * listeners. A sent single-chat message is also put, as received, in the receiver's conversation
 * with the sender (users signed in one after another in this process); nothing leaves the process.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> mUserConversations = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMMessageListener> mListeners = new ArrayList<EMMessageListener>();

    EMChatManager() {
    }

    /** All conversations are in memory already. */
    public void loadAllConversations() {
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations());
    }

    public synchronized EMConversation getConversation(String username) {
        return conversations().get(username);
    }

    public synchronized EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations().get(username);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(username, type);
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
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(EMError.USER_NOT_LOGIN, "not signed in");
            }
            return;
        }
        message.setFrom(EMClient.getInstance().getCurrentUser());
        store(message);
        deliver(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void saveMessage(EMMessage message) {
        store(message);
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            List<EMMessageListener> listeners;
            synchronized (this) {
                listeners = new ArrayList<EMMessageListener>(mListeners);
            }
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(Collections.singletonList(message));
            }
        }
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        mListeners.remove(listener);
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
            conversation = new EMConversation(message.getFrom(), EMConversation.EMConversationType.Chat);
            theirs.put(message.getFrom(), conversation);
        }
        conversation.appendMessage(received);
    }

    private synchronized void store(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        getConversation(message.conversationId(), type, true).appendMessage(message);
    }
}
