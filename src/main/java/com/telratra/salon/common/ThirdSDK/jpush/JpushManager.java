package com.telratra.salon.common.ThirdSDK.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * Binds this device's pushes to the signed-in user through the JPush alias, and clears the
 * notifications JPush has shown.
 */
public class JpushManager {

    private Context mContext;

    public JpushManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 设置推送别名，用户id登录时设置，退出时设为""
     * @param alias
     */
    public void setTagsAlias(String alias) {
        JPushInterface.setAliasAndTags(mContext, alias, null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                Log.i("salon", "jpush alias " + alias + " result " + code);
            }
        });
    }

    /**
     * 清除通知栏的推送消息
     * @param context
     */
    public static void cleanSystemNotification(Context context) {
        JPushInterface.clearAllNotifications(context);
    }
}
