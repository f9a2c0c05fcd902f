/*
 * Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent (no registry
 * serves the SDK). Page and session calls and social events are accepted and dropped: nothing is
 * recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.social.UMPlatformData;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onSocialEvent(Context context, UMPlatformData... platforms) {
    }
}
