/*
 * Stand-in for the Hyphenate IM SDK interface com.hyphenate.chat.EMMessageListener (reduced to
 * onMessageReceived): the stand-in EMChatManager never calls it.
 */
package com.hyphenate.chat;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
