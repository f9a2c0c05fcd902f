/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.media.BaseShareContent: the text,
 * title, link and image of a share to one platform. Nothing is shared, so they are not kept.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

    public void setShareContent(String content) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }

    public void setShareImage(UMImage image) {
    }
}
