/*
 * A one-button dialog built from an inflated layout, with chainable setters that each return the
 * dialog. The header colour comes from a type index, and the button calls a listener set later.
 * show() can play a short zoom-and-fade entrance when animation is enabled.
 */
package com.telratra.salon.ui.activity.post;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.telratra.salon.R;

/**
 * Result dialog of the booking and payment screens: a header coloured by the dialog type, a
 * title, a message and one button. Types: 0 info, 1 help, 2 wrong, 3 success, 4 warning.
 */
public class AlertPayDialog extends Dialog {

    /**
     * Indexed by dialog type, so the order must match the type numbers 0 to 4.
     */
    private static final int[] TYPE_COLORS = {R.color.alert_pay_info, R.color.alert_pay_help,
            R.color.alert_pay_wrong, R.color.alert_pay_success, R.color.alert_pay_warning};

    private View mDialogView;
    private View mHeaderView;
    private TextView mTitleTv;
    private TextView mContentTv;
    private Button mPositiveBtn;
    /**
     * False by default, so the dialog appears without animation unless setAnimationEnable(true) is
     * called.
     */
    private boolean mAnimationEnable;
    private OnPositiveListener mPositiveListener;

    public AlertPayDialog(Context context) {
        super(context, R.style.progress_dialog);
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_alert_pay, null);
        mHeaderView = mDialogView.findViewById(R.id.alert_pay_header);
        mTitleTv = (TextView) mDialogView.findViewById(R.id.alert_pay_title_tv);
        mContentTv = (TextView) mDialogView.findViewById(R.id.alert_pay_content_tv);
        mPositiveBtn = (Button) mDialogView.findViewById(R.id.alert_pay_positive_btn);
        // The listener is read at click time, so setPositiveListener can be called after
        // construction. The dialog never dismisses itself, so the listener has to do it, and with
        // no listener the tap does nothing.
        mPositiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(AlertPayDialog.this);
                }
            }
        });
        setContentView(mDialogView);
    }

    public AlertPayDialog setDialogType(int type) {
        // type must be 0 to 4; any other value is outside TYPE_COLORS and throws
        // ArrayIndexOutOfBoundsException.
        mHeaderView.setBackgroundColor(getContext().getResources().getColor(TYPE_COLORS[type]));
        return this;
    }

    public AlertPayDialog setAnimationEnable(boolean enable) {
        mAnimationEnable = enable;
        return this;
    }

    public AlertPayDialog setTitleText(String title) {
        mTitleTv.setText(title);
        return this;
    }

    public AlertPayDialog setContentText(String content) {
        mContentTv.setText(content);
        return this;
    }

    public AlertPayDialog setPositiveListener(String text, OnPositiveListener listener) {
        mPositiveBtn.setText(text);
        mPositiveListener = listener;
        return this;
    }

    @Override
    public void show() {
        // The entrance animation starts after super.show(), once the dialog is on screen.
        super.show();
        if (mAnimationEnable) {
            AnimationSet set = new AnimationSet(true);
            // Scales from 80% to full size about the view's centre (0.5, 0.5 of itself) while
            // fading in from transparent, both over 200 ms with one shared interpolator.
            set.addAnimation(new ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(200);
            mDialogView.startAnimation(set);
        }
    }

    public interface OnPositiveListener {
        void onClick(AlertPayDialog dialog);
    }
}
