/*
 * Shows short or long toasts from text or a string resource id. All overloads but one build and
 * show the toast at once on the calling thread; the Handler overload posts that work to the
 * handler's thread.
 */
package com.telratra.salon.common.manager;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toast helpers.
 */
public class ToastManger {

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * isShort true shows a short toast, false a long one.
     */
    public static void showToast(Context context, CharSequence message, boolean isShort) {
        Toast.makeText(context, message, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int resId, boolean isShort) {
        Toast.makeText(context, resId, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * For callers off the main thread: the toast is posted to the handler's thread.
     */
    public static void showToast(final Context context, Handler handler, final String message) {
        // Toast.makeText needs a thread with a Looper, so a worker thread calls this with a
        // main-thread handler; context and message are final because the Runnable captures them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
