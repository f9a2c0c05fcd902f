package com.telratra.salon.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Tells a screen when the connection changes away from Wi-Fi: the given message is sent to its
 * handler (the video player pauses on it).
 */
public class WifiNetworkBroadcastReceiver extends BroadcastReceiver {

    private Context context;
    private Handler handler;
    private int what;

    public void setWifiBroadcast(Context context, Handler handler, int what) {
        this.context = context;
        this.handler = handler;
        this.what = what;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void cleanBroadcast() {
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
            handler = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state at registration time arrives as a sticky broadcast; only changes count.
        if (isInitialStickyBroadcast() || handler == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
            handler.sendEmptyMessage(what);
        }
    }
}
