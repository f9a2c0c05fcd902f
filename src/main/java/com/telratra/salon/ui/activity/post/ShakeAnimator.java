package com.telratra.salon.ui.activity.post;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Shakes a view sideways to draw the eye to it, e.g. an empty field the user still has to fill.
 */
public class ShakeAnimator {

    private static final long DURATION = 600;

    private ObjectAnimator mAnimator;

    private ShakeAnimator(View target) {
        mAnimator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0, 25, -25, 25, -25, 15, -15, 6, -6, 0);
        mAnimator.setDuration(DURATION);
    }

    public static ShakeAnimator createAniamtor(View target) {
        return new ShakeAnimator(target);
    }

    public void setInterpolator(Interpolator interpolator) {
        mAnimator.setInterpolator(interpolator);
    }

    /**
     * Stops a running shake, puts the view back in place and makes it the one shaken next.
     */
    public void reset(View target) {
        mAnimator.cancel();
        target.setTranslationX(0);
        mAnimator.setTarget(target);
    }

    public void animate() {
        mAnimator.start();
    }
}
