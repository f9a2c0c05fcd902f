/*
 * Stand-in for the EaseMob IM SDK (2.x) class com.easemob.chat.EMChat: SDK set-up. The stand-in
 * chat service needs none; the calls return.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat sInstance = new EMChat();

    public static EMChat getInstance() {
        return sInstance;
    }

    public void init(Context context) {
    }

    public void setDebugMode(boolean debugMode) {
    }
}
