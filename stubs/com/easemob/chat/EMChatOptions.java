/*
 * Stand-in for the EaseMob IM SDK (2.x) class com.easemob.chat.EMChatOptions. The stand-in chat
 * service always keeps the contact list (roster); the switch changes nothing.
 */
package com.easemob.chat;

public class EMChatOptions {

    public void setUseRoster(boolean useRoster) {
    }
}
