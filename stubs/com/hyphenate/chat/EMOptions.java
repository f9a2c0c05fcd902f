/*
 * Stand-in for the Hyphenate IM SDK class com.hyphenate.chat.EMOptions: the chat options given to
 * EMClient.init. The stand-in service always accepts invitations; the switch changes nothing.
 */
package com.hyphenate.chat;

public class EMOptions {

    public void setAcceptInvitationAlways(boolean value) {
    }
}
