/*
 * Stand-in for the EaseMob IM SDK (2.x) interface com.easemob.EMCallBack (no registry serves the
 * SDK): the result of an asynchronous chat call.
 */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
