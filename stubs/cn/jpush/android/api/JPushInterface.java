/*
 * Stand-in for the JPush SDK class cn.jpush.android.api.JPushInterface (a push service, not
 * rebuilt; no registry serves the SDK). No push arrives. The alias and tags last set are kept and
 * can be read back with getAlias/getTags (stand-in only); the set-up, lifecycle and notification
 * calls return.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static String sAlias;
    private static Set<String> sTags;

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** A null alias or null tags leave the kept value as it was, as in the SDK. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            if (alias != null) {
                sAlias = alias;
            }
            if (tags != null) {
                sTags = tags;
            }
        }
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }

    public static void clearAllNotifications(Context context) {
    }

    public static synchronized String getAlias() {
        return sAlias;
    }

    public static synchronized Set<String> getTags() {
        return sTags;
    }
}
