/*
 * Stand-in for the Hyphenate IM SDK class com.hyphenate.chat.EMConversation: the messages
 * exchanged with one user, in the order they were stored, with the unread count.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat
    }

    private final String mId;
    private final EMConversationType mType;
    private final List<EMMessage> mMessages = new ArrayList<EMMessage>();

    EMConversation(String id, EMConversationType type) {
        mId = id;
        mType = type;
    }

    public String conversationId() {
        return mId;
    }

    public EMConversationType getType() {
        return mType;
    }

    public synchronized void appendMessage(EMMessage message) {
        mMessages.add(message);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(mMessages);
    }

    public synchronized EMMessage getLastMessage() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    public synchronized int getAllMsgCount() {
        return mMessages.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : mMessages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : mMessages) {
            message.setUnread(false);
        }
    }
}
