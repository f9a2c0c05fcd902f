package com.telratra.salon.common.manager;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkManager {

    /**
     * True until warnIfMobileNetwork has warned about mobile data; screens set it back to true on
     * pause so the warning is given again on the next visit.
     */
    public static boolean shouldWarnMobileData = true;

    public static boolean isConnnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when there is NO usable connection; callers go ahead only on false.
     */
    public static boolean isNotConnected(Context context) {
        return !isConnnected(context);
    }

    /**
     * Warns once per visit when playing over mobile data.
     */
    public static void warnIfMobileNetwork(Activity activity) {
        NetworkInfo info = getActiveInfo(activity);
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE && shouldWarnMobileData) {
            shouldWarnMobileData = false;
            ToastManger.showShort(activity.getApplicationContext(), "当前为移动网络，播放将消耗流量");
        }
    }

    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
