package com.telratra.salon.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.RequestQueue;
import com.telratra.salon.common.manager.ActivityManager;
import com.telratra.salon.common.net.RequestQueueManager;

/**
 * Base of the app's screens. Keeps every live screen on the ActivityManager stack, so that
 * popAllActivityExceptOne can close them, and holds the fields the screens share. The fields are
 * public because the screens' listener classes reach them as activity.imm etc.; subclasses
 * may declare their own handler/mHandler in their place.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Message codes of the verification submit (MyInfoRequest.submitAuth). */
    public static final int RequestSuccess = 0x301;
    public static final int RequestFailure = 0x302;

    public InputMethodManager imm;
    public Window mWindow;
    public Handler handler = new Handler();
    public Handler mHandler = new Handler();
    public DisplayMetrics dm;
    /** The app's Volley queue (RequestQueueManager's). */
    public RequestQueue mRequestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = RequestQueueManager.getInstance().getRequestQueue();
        ActivityManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }
}
