/*
 * Startup screen that decides where the app opens. On first launch it forwards to WelcomeActivity.
 * Otherwise it loads the saved user map and token end time, and when an end time exists it asks
 * MyInfoRequest for network time, whose reply arrives as a message on handler. For messages 2, 3
 * and 5 the handler compares the current time, the saved "startTime" and the token end time
 * through Utils.computerTokenTime, may store the update-token flag, and then calls intentView,
 * which after a delay opens MainActivity or LoginActivity depending on login state.
 */
package com.telratra.salon.ui.activity.welcome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.activity.user.LoginActivity;
import com.telratra.salon.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 空画面 做一些跟新处理
 */
public class FirstActivity extends BaseActivity{

    private MyInfoRequest request;
    /**
     * Filled in onCreate from SharedPreferenceManager.getUserNameAndCode; the handler reads its
     * "startTime" key, so it must be set before the network-time request is sent.
     */
    HashMap<String,String> timeMap;
    /**
     * Token end time from AccountManager; when it stays empty no request is sent and navigation is
     * scheduled directly.
     */
    String tokenEndtime = "";
    /**
     * Created during field initialisation on the main thread, so the no-argument Handler
     * constructor binds it to the main looper and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Parses tokenEndtime with the Date(String) constructor before looking at msg.what, so
        // every message code parses it; a string that constructor rejects throws
        // IllegalArgumentException.
        @Override
        public void handleMessage(Message msg) {
            //更新toke
            Date dateperiod = new Date(tokenEndtime);
            switch (msg.what) {
                // Uses the Date carried in msg.obj as the current time; all three values are
                // formatted as yyyy-MM-dd HH:mm:ss before comparison. A true result sets the flag
                // through updapteToken; either way the screen moves on after 2000 ms.
                case 2:
                    Date date = (Date) msg.obj;//网络时间
                    String amEndTime = timeMap.get("startTime");//开始时间
                    if (!TextUtils.isEmpty(amEndTime) && !TextUtils.isEmpty(amEndTime)) {
                        Date dateEnd = new Date(amEndTime);
                        SimpleDateFormat fmt =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String date1 = fmt.format(date);
                        String date2= fmt.format(dateEnd);
                        String date3 = fmt.format(dateperiod);
                        boolean state = Utils.computerTokenTime(date1,date2,date3);
                        if (state) {
                            updapteToken(timeMap);
                        } else {
                            intentView(2000);
                        }
                    } else {
                        intentView(2000);
                    }
                    break;
                // Same comparison as case 2, but with the device clock instead of a time carried
                // in the message.
                case 3:
                    Date appEndtotampDate = new Date(System.currentTimeMillis());
                    String appEndtime = timeMap.get("startTime");//开始时间
                    if (!TextUtils.isEmpty(appEndtime)) {
                        Date dateEnd = new Date(appEndtime);
                        SimpleDateFormat fmt =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String date1 = fmt.format(appEndtotampDate);
                        String date2= fmt.format(dateEnd);
                        String date3 = fmt.format(dateperiod);
                        boolean state = Utils.computerTokenTime(date1,date2,date3);
                        if (state) {
                            updapteToken(timeMap);
                        } else {
                            intentView(2000);
                        }
                    } else {
                        intentView(2000);
                    }
                    break;
                // Device-clock comparison again; here a true result writes the flag directly, and
                // both outcomes navigate after the same 2000 ms delay.
                case 5:
                    Date nowDate = new Date(System.currentTimeMillis());
                    String startTime = timeMap.get("startTime");//开始时间
                    if (!TextUtils.isEmpty(startTime)) {
                        Date dateEnd = new Date(startTime);
                        SimpleDateFormat fmt =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String date1 = fmt.format(nowDate);
                        String date2= fmt.format(dateEnd);
                        String date3 = fmt.format(dateperiod);
                        boolean  ifUpdate = Utils.computerTokenTime(date1,date2,date3);
                        if (ifUpdate) {
                            SharedPreferenceManager.setIfUpdateToken(FirstActivity.this,ifUpdate);
                            intentView(2000);
                        } else {
                            intentView(2000);
                        }
                    } else {
                        intentView(2000);
                    }
                    break;
                // Other codes do nothing, so no navigation is scheduled for them.
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // First launch goes to the guide pages and finishes this activity, skipping the token
        // check.
        if (SharedPreferenceManager.ifFristOpenSalonAPP(this)) {//welcome
            Intent intent = new Intent(this, WelcomeActivity.class);
            startActivity(intent);
            finish();
        } else {//login
            request = new MyInfoRequest();
            timeMap = SharedPreferenceManager.getUserNameAndCode(this);

            tokenEndtime = AccountManager.getEndTime();
            if (!TextUtils.isEmpty(tokenEndtime)) {
                request.GetNetworkTimeUpdateToken(this,handler);
            } else {
                intentView(2000);
            }
        }
    }

    /**
     * Posts the navigation on a new Handler for the calling thread's looper after timeLimit
     * milliseconds. Login state is read when the runnable runs, not when it is posted, and each
     * branch finishes this activity so Back does not return here.
     */
    protected void intentView(final int timeLimit) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountManager manager = AccountManager.getInstance();
                if (manager.isLogin) {
                    Intent intent = new Intent(FirstActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(FirstActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, timeLimit);
    }

    /**
     * Sets the update-token flag to true only for a non-null map; navigation is scheduled
     * regardless.
     */
    protected void updapteToken(HashMap<String,String> maps) {
        if (maps != null) {
            boolean ifUpdate = true;
            SharedPreferenceManager.setIfUpdateToken(this,ifUpdate);
        }
       intentView(2000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below to report this activity's foreground state to JPush.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
