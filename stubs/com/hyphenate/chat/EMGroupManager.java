/*
 * Stand-in for the Hyphenate IM SDK class com.hyphenate.chat.EMGroupManager. The stand-in chat
 * service has no groups, so loading them has nothing to do.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
