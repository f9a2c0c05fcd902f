/*
 * Stand-in for the JPush SDK class cn.jpush.android.api.JPushInterface (a push service, not
 * rebuilt; no registry serves the SDK). No push arrives. The alias last set is kept and can be
 * read back with getAlias (stand-in only); the lifecycle and notification calls return.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static String sAlias;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** A null alias leaves the kept alias as it was, as in the SDK. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            if (alias != null) {
                sAlias = alias;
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
}
