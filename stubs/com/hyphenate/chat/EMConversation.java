/*
 * Stand-in for the Hyphenate IM SDK class com.hyphenate.chat.EMConversation: the messages
 * exchanged with one user, in the order they were stored.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat
    }

    private final List<EMMessage> mMessages = new ArrayList<EMMessage>();

    public synchronized void appendMessage(EMMessage message) {
        mMessages.add(message);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(mMessages);
    }

    /** The stand-in keeps no read state. */
    public void markAllMessagesAsRead() {
    }
}
