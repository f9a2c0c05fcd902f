/*
 * Dialog pinned to the bottom of the screen that holds a share layout. One click handler is wired
 * to six platform views, and each tap forwards the tapped view's id to a listener. The window is
 * given full width and wrapped height, so the panel spans the bottom edge.
 */
package com.telratra.salon.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.telratra.salon.R;

/**
 * Bottom share panel. A tap on a platform reports that platform's view id (R.id.ly_share_*) to
 * the listener; the listener decides whether to dismiss.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Each id must exist in the dialog_share layout, because the result of findViewById is used
     * directly when the click handler is attached.
     */
    private static final int[] PLATFORM_IDS = {R.id.ly_share_weichat_circle, R.id.ly_share_weichat,
            R.id.ly_share_sina_weibo, R.id.ly_share_qq, R.id.ly_share_qzone_link, R.id.ly_share_copy_link};

    private TextView mTitleTv;
    private OnSharePlatformClick mListener;

    public ShareDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        mTitleTv = (TextView) contentView.findViewById(R.id.share_title_tv);
        for (int id : PLATFORM_IDS) {
            contentView.findViewById(id).setOnClickListener(this);
        }
        // The layout is inflated without a parent, so the full-width size is given here as layout
        // params and set again on the window.
        setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setTitle(int titleId) {
        mTitleTv.setText(titleId);
    }

    public void setOnPlatformClickListener(OnSharePlatformClick listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when no listener is set, and the dialog never dismisses itself here.
        if (mListener != null) {
            mListener.onPlatformClick(v.getId());
        }
    }

    public interface OnSharePlatformClick {
        void onPlatformClick(int btnId);
    }
}
