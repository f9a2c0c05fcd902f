/*
 * Stand-in for the Hyphenate IM SDK interface com.hyphenate.EMCallBack (no registry serves the
 * SDK): the result of an asynchronous chat call.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
