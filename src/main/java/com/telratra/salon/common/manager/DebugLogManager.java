package com.telratra.salon.common.manager;

import android.util.Log;

/**
 * Verbose log lines under one tag, switched per call.
 */
public class DebugLogManager {

    private static final String TAG = "salon";

    public void VerboseLog(String msg, boolean isShow) {
        if (isShow) {
            Log.v(TAG, msg);
        }
    }
}
