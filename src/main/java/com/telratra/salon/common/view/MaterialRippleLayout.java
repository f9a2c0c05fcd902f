/*
 * Wraps one view in a FrameLayout through RippleBuilder. dispatchTouchEvent records the down point
 * and starts a ValueAnimator that grows mRadius from 0 to the distance to the farthest corner over
 * 350 ms. dispatchDraw paints the child, then overlays a translucent rectangle while pressed (if
 * hover is on) and the circle while the radius is positive. Every event is still passed to the
 * child, so the child's own clicks fire as before. create() copies the builder's settings into the
 * layout's fields.
 */
package com.telratra.salon.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 点击水波纹效果：MaterialRippleLayout.on(view)...create() 把view包进本布局，按下时在触点
 * 画一个扩散的圆（rippleHover时按住期间整块加一层浅色）。触摸事件照常交给被包的view，
 * 它原有的点击监听不受影响。
 */
public class MaterialRippleLayout extends FrameLayout {
    /**
     * Length of one ripple expansion, in milliseconds.
     */
    private static final int RIPPLE_DURATION = 350;
    /**
     * The hover overlay uses half the ripple alpha. Example: rippleAlpha 0.2 gives the circle 51
     * and the hover rectangle 25.
     */
    private static final float HOVER_ALPHA_FACTOR = 0.5f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rippleColor = Color.BLACK;
    private float rippleAlpha = 0.2f;
    private boolean rippleHover = true;

    private float mX, mY;
    private float mRadius;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. dispatchDraw reads it for the hover
     * overlay.
     */
    private boolean mPressed;
    private ValueAnimator mAnimator;

    public MaterialRippleLayout(Context context) {
        super(context);
        // Clears the no-draw flag a ViewGroup starts with.
        setWillNotDraw(false);
    }

    public static RippleBuilder on(View view) {
        return new RippleBuilder(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The callers show and hide the wrapped row itself; a hidden row takes no space here.
        if (getChildCount() > 0 && getChildAt(0).getVisibility() == GONE) {
            // A GONE child makes the wrapper zero-sized, so hiding the wrapped row leaves no blank
            // space.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The touch point is in this layout's coordinates, which is also where the circle
                // is drawn.
                mX = event.getX();
                mY = event.getY();
                mPressed = true;
                startRipple();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPressed = false;
                invalidate();
                break;
            default:
                break;
        }
        // Events always go on to the normal dispatch. The result comes from the child, not from
        // the ripple.
        return super.dispatchTouchEvent(event);
    }

    private void startRipple() {
        if (mAnimator != null) {
            // Cancelling the running ripple fires its end listener, which resets the radius before
            // the new one starts.
            mAnimator.cancel();
        }
        // The distance to the farthest corner, so the circle covers the whole layout at its end.
        // Example: 400x100 with a touch at (100, 30) gives hypot(300, 70) ≈ 308.
        float maxRadius = (float) Math.hypot(Math.max(mX, getWidth() - mX), Math.max(mY, getHeight() - mY));
        mAnimator = ValueAnimator.ofFloat(0f, maxRadius);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Resetting to 0 removes the circle once the expansion ends or is cancelled.
                mRadius = 0;
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Converts the 0..1 alpha to the paint's 0..255 range. Example: 0.2 gives 51.
        int alpha = (int) (255 * rippleAlpha);
        // Both overlays are drawn after the children, so they sit on top of the wrapped view.
        if (rippleHover && mPressed) {
            mPaint.setColor(rippleColor);
            mPaint.setAlpha((int) (alpha * HOVER_ALPHA_FACTOR));
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
        if (mRadius > 0) {
            mPaint.setColor(rippleColor);
            mPaint.setAlpha(alpha);
            canvas.drawCircle(mX, mY, mRadius, mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a ripple that is still running when the layout leaves the window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * Collects the settings for create(). Its defaults equal the layout's own defaults.
     */
    public static class RippleBuilder {
        private final View child;
        private int rippleColor = Color.BLACK;
        private float rippleAlpha = 0.2f;
        private boolean rippleHover = true;

        RippleBuilder(View child) {
            this.child = child;
        }

        public RippleBuilder rippleColor(int color) {
            this.rippleColor = color;
            return this;
        }

        public RippleBuilder rippleAlpha(float alpha) {
            this.rippleAlpha = alpha;
            return this;
        }

        public RippleBuilder rippleHover(boolean hover) {
            this.rippleHover = hover;
            return this;
        }

        /**
         * Kept for the callers' builder chain. Clicks are never held back here: the wrapped view
         * handles its own touches, so its click fires at once whatever this is set to.
         */
        public RippleBuilder rippleDelayClick(boolean delayClick) {
            return this;
        }

        /**
         * Wraps the view: the layout takes the view's place, index and layout params in its
         * parent, and the view fills the layout. A view already wrapped (its fragment re-runs the
         * set-up when its cached view is shown again) keeps its wrapper, which gets the new
         * settings.
         */
        public MaterialRippleLayout create() {
            MaterialRippleLayout layout;
            ViewGroup parent = (ViewGroup) child.getParent();
            // An already wrapped view reuses its wrapper, so running the set-up again does not
            // nest layouts.
            if (parent instanceof MaterialRippleLayout) {
                layout = (MaterialRippleLayout) parent;
            } else {
                layout = new MaterialRippleLayout(child.getContext());
                ViewGroup.LayoutParams params = child.getLayoutParams();
                int index = 0;
                if (parent != null) {
                    // The index is read before removal, so the wrapper goes back into the exact
                    // slot the view held.
                    index = parent.indexOfChild(child);
                    parent.removeView(child);
                }
                layout.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (parent != null) {
                    if (params != null) {
                        // The view's original layout params move to the wrapper, so the parent
                        // lays the wrapper out as it laid out the view.
                        parent.addView(layout, index, params);
                    } else {
                        parent.addView(layout, index);
                    }
                }
            }
            // Assigned on both paths, so a re-run of the set-up updates an existing wrapper.
            layout.rippleColor = rippleColor;
            layout.rippleAlpha = rippleAlpha;
            layout.rippleHover = rippleHover;
            return layout;
        }
    }
}
