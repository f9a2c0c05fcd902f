/*
 * Stand-in for the video view library class com.example.videoview.MediaController (no registry
 * serves it): android.widget.MediaController, which it hands everything on to, with
 * - a quality label and a full-screen button on the bar, given the page's ids button_videoSize
 *   and fullscreen_ib (looked up by name), whose clicks go to OnFullScreenAndNextListener;
 * - OnFullScreenCallBack, told on show whether the page is full screen (setPageType) and told
 *   false on hide;
 * - OnProgressChangedCallBack, given the playing position (ms) each time the bar shows.
 */
package com.example.videoview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MediaController extends android.widget.MediaController {

    public interface OnFullScreenAndNextListener {
        void onFullScreenListener(View v);
    }

    public interface OnFullScreenCallBack {
        void fullScreenCallback(boolean isFull);
    }

    public interface OnProgressChangedCallBack {
        void onProgressChanged(int progress);
    }

    private OnFullScreenAndNextListener mFullScreenAndNextListener;
    private OnFullScreenCallBack mFullScreenCallBack;
    private OnProgressChangedCallBack mProgressChangedCallBack;
    private MediaPlayerControl mPlayer;
    private boolean mFullPage;
    private String mVideoSizeTitle = "";
    private TextView mVideoSizeView;

    public MediaController(Context context) {
        super(context);
    }

    public void setOnFullScreenAndNextListener(OnFullScreenAndNextListener listener) {
        mFullScreenAndNextListener = listener;
    }

    public void setOnFullScreenCallBack(OnFullScreenCallBack callBack) {
        mFullScreenCallBack = callBack;
    }

    public void setOnProgressChangedCallBack(OnProgressChangedCallBack callBack) {
        mProgressChangedCallBack = callBack;
    }

    public void setPageType(boolean fullPage) {
        mFullPage = fullPage;
    }

    public void setVideoSizeTitle(String title) {
        mVideoSizeTitle = title;
        if (mVideoSizeView != null) {
            mVideoSizeView.setText(title);
        }
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        super.setMediaPlayer(player);
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullScreenAndNextListener != null) {
                    mFullScreenAndNextListener.onFullScreenListener(v);
                }
            }
        };
        LinearLayout bar = new LinearLayout(getContext());
        mVideoSizeView = new TextView(getContext());
        mVideoSizeView.setId(pageId("button_videoSize"));
        mVideoSizeView.setText(mVideoSizeTitle);
        mVideoSizeView.setOnClickListener(click);
        bar.addView(mVideoSizeView);
        ImageButton fullScreen = new ImageButton(getContext());
        fullScreen.setId(pageId("fullscreen_ib"));
        fullScreen.setImageResource(android.R.drawable.ic_menu_crop);
        fullScreen.setOnClickListener(click);
        bar.addView(fullScreen);
        addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        if (mProgressChangedCallBack != null && mPlayer != null) {
            mProgressChangedCallBack.onProgressChanged(mPlayer.getCurrentPosition());
        }
        if (mFullScreenCallBack != null) {
            mFullScreenCallBack.fullScreenCallback(mFullPage);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mFullScreenCallBack != null) {
            mFullScreenCallBack.fullScreenCallback(false);
        }
    }

    private int pageId(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id != 0 ? id : View.NO_ID;
    }
}
