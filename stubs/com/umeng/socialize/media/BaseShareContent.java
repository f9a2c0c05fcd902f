/*
 * Stand-in for the Umeng social SDK class com.umeng.socialize.media.BaseShareContent: the text,
 * title, link and image of a share to one platform, kept as given.
 */
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {
    private String mShareContent;
    private String mTitle;
    private String mTargetUrl;
    private UMImage mShareImage;

    public void setShareContent(String content) {
        mShareContent = content;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTargetUrl(String url) {
        mTargetUrl = url;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setShareImage(UMImage image) {
        mShareImage = image;
    }

    public UMImage getShareImage() {
        return mShareImage;
    }
}
