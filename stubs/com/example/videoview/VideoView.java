/*
 * Stand-in for the video view library class com.example.videoview.VideoView (no registry serves
 * it): android.widget.VideoView, which it hands everything on to, plus the source URI it was given
 * and showing or hiding its media controller.
 */
package com.example.videoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

public class VideoView extends android.widget.VideoView {
    private Uri mUri;
    private android.widget.MediaController mMediaController;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setVideoURI(Uri uri) {
        mUri = uri;
        super.setVideoURI(uri);
    }

    public Uri getVideoURI() {
        return mUri;
    }

    @Override
    public void setMediaController(android.widget.MediaController controller) {
        mMediaController = controller;
        super.setMediaController(controller);
    }

    public void showMediaController() {
        if (mMediaController != null) {
            mMediaController.show();
        }
    }

    public void hideMediaController() {
        if (mMediaController != null) {
            mMediaController.hide();
        }
    }
}
