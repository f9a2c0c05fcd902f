/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.media.UMImage: a share image given
 * by URL or by drawable resource. It is neither kept nor loaded.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
