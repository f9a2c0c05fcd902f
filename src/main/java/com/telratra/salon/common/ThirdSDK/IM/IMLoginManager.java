/*
 * Holds static helpers for SDK startup, account creation, login and logout. InitIMSDK starts
 * EMChat with the given context and turns on debug mode. The other calls report their outcome to a
 * caller's Handler as empty messages. Their what codes are the negative constants here, a few raw
 * SDK error codes, or 1 for logout. Because results travel as Handler messages, the caller handles
 * them on the handler's own thread rather than on the worker thread or the SDK callback thread.
 */
package com.telratra.salon.common.ThirdSDK.IM;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;

public class IMLoginManager
{
    public static final int IMREGISTERSUCESS = -1027;
    public static final int IMREGISTERERROR = -1026;
    public static final int IMLOGINSUCESS = -1028;
    public static final int IMLOGINERROR = -1029;

    public static void InitIMSDK(Context application)
    {
        EMChat.getInstance().init(application);
        EMChat.getInstance().setDebugMode(true);
    }

    /**
     * 注册IM服务器
     * @param username
     * @param passwd
     * @param handler
     */
    public static void IM_Register(final String username, final String passwd,final Handler handler)
    {
        // The account call is made directly and reports failure by throwing, so it runs on a new
        // thread to keep the caller from waiting. Each registration starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    EMChatManager.
                            getInstance().createAccountOnServer(username, passwd);
                    // The message is sent only if createAccountOnServer returned without throwing;
                    // success arrives as what -1027.
                    handler.sendEmptyMessage(IMREGISTERSUCESS);
                }
                catch (EaseMobException e)
                {
                    int errorCode=e.getErrorCode();
                    // Three SDK codes are passed on as the message what unchanged. For example, an
                    // existing user arrives as what -1015. Every other code becomes
                    // IMREGISTERERROR (-1026), so the caller does not see the original code.
                    if (errorCode==-1001){
                        Log.i("salon", "网络异常，请检查网络");
                        handler.sendEmptyMessage(-1001);
                    }else if(errorCode==-1015){
                        Log.i("salon","用户已存在！");
                        handler.sendEmptyMessage(errorCode);
                    }else if(errorCode==-1021){
                        Log.i("salon","注册失败，无权限！");
                        handler.sendEmptyMessage(errorCode);
                    }else{
                        handler.sendEmptyMessage(IMREGISTERERROR);
                        Log.i("salon", "注册失败！");
                    }
                }
            }
        }).start();
    }

    /**
     * 登陆IM服务器
     * @param username
     * @param passwd
     * @param handler
     */
    public static void IM_Login(final String username , final String passwd, final Handler handler)
    {
        EMChatManager.
                getInstance().
                login(username,
                  passwd,
                  new EMCallBack()
        {
            @Override
            public void onSuccess() {
                // The login outcome is reported only through these two codes; progress updates are
                // ignored.
                handler.sendEmptyMessage(IMLOGINSUCESS);
            }

            @Override
            public void onProgress(int progress, String status)
            {
            }

            @Override
            public void onError(int code, String message)
            {
                Log.d("main", "登陆聊天服务器失败！");
                // The SDK's error code and message are dropped here, so the caller receives only
                // IMLOGINERROR (-1029) whatever the cause.
                handler.sendEmptyMessage(IMLOGINERROR);
            }
        });
    }

    /**
     * 退出IM服务器
     * @param handler
     */
    public static void IM_ExitLogin(final Handler handler,boolean isNow)
    {
        // With isNow true, EMChatManager.getInstance().logout() is called without a callback, so
        // the handler is never notified.
        if(isNow)
        {
            EMChatManager.
                    getInstance().
                    logout();

        }
        else
        {
            EMChatManager.getInstance().
                    logout(new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // Success and error both send what 1, so this message only tells the
                            // caller that logout has ended, not how.
                            handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                        }

                        @Override
                        public void onError(int code, String message) {
                            handler.sendEmptyMessage(1);
                        }
                    });
        }

    }

}
