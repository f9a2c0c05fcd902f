package com.telratra.salon.common.manager;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness of one window (0-255), used by the video player's swipe gesture.
 */
public class LightnessController {

    /**
     * The window's own brightness when set, otherwise the system setting.
     */
    public static int getLightness(Activity activity) {
        float windowLight = activity.getWindow().getAttributes().screenBrightness;
        if (windowLight >= 0) {
            return (int) (windowLight * 255);
        }
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Values outside 1-255 are clamped.
     */
    public static void setLightness(Activity activity, int value) {
        if (value < 1) value = 1;
        if (value > 255) value = 255;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
