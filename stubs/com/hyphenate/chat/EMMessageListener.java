/*
 * Stand-in for the Hyphenate IM SDK interface com.hyphenate.chat.EMMessageListener (reduced to
 * onMessageReceived): told of each received message EMChatManager.saveMessage stores.
 */
package com.hyphenate.chat;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
