package com.telratra.salon.common.view.listener;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.telratra.salon.common.manager.DebugLogManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Observes SMS changes, reads the newest unread inbox message from the number in phone, and hands
 * the 6-character code in it to the callback.
 */
public class SmsContentListener extends ContentObserver {
    private Cursor cursor = null;
    private String phone = "10000000000";
    private SmsCallBack listener;
    private DebugLogManager logManager;
    private Context context;

    public SmsContentListener(Handler handler, Context context) {
        super(handler);
        this.context = context;
        logManager = new DebugLogManager();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // 读取收件箱中指定号码的未读短信

        cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"_id", "address", "read", "body"},
                " address=? and read=?",
                new String[]{phone, "0"},
                "_id desc"); // 按id倒序

        logManager.VerboseLog("cursor.isBeforeFirst() " + cursor.isBeforeFirst() + " cursor.getCount()  " + cursor.getCount(), true);
        if (cursor != null && cursor.getCount() > 0) {

            ContentValues values = new ContentValues();
            values.put("read", "1");

            // Rows are sorted by _id descending, so the first row is the newest unread message.
            cursor.moveToNext();
            int index = cursor.getColumnIndex("body");
            String smsbody = cursor.getString(index);

            //将短信发送到回调方法,然后做正则匹配

            listener.SmsCode(getDynamicPassword(smsbody));

        }
        // Android4.0之后不用手动关闭

        if (Build.VERSION.SDK_INT < 14) {
            cursor.close();
        }

    }

    // 匹配短信中的6位数字（验证码等）
    public String getDynamicPassword(String str) {
        // Digits and dots form one run, and the last run of exactly 6 characters wins. For
        // example, "code 482913 valid 10 min" gives the runs "482913" and "10", so the result is
        // "482913". With no match the result is "".
        Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
        Matcher m = continuousNumberPattern.matcher(str);
        String dynamicPassword = "";
        while (m.find()) {
            if (m.group().length() == 6) {
                dynamicPassword = m.group();
            }
        }
        return dynamicPassword;
    }

    public void setOnSmsCallBackListener(SmsCallBack smsCallBack) {
        listener = smsCallBack;

    }

    public interface SmsCallBack {
        void SmsCode(String s);
    }
}
