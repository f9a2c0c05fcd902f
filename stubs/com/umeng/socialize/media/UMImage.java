/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.media.UMImage: a share image given
 * by URL or by drawable resource. It is kept, not loaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {
    private final String mUrl;
    private final int mResId;

    public UMImage(Context context, String url) {
        mUrl = url;
        mResId = 0;
    }

    public UMImage(Context context, int resId) {
        mUrl = null;
        mResId = resId;
    }
}
