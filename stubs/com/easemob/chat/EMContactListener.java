/*
 * Stand-in for the EaseMob IM SDK (2.x) interface com.easemob.chat.EMContactListener: contact
 * list changes.
 */
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {
    void onContactAdded(List<String> usernames);

    void onContactDeleted(List<String> usernames);

    void onContactInvited(String username, String reason);

    void onContactAgreed(String username);

    void onContactRefused(String username);
}
