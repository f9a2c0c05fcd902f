/*
 * Drawable that fills its bounds with one fixed light colour as a rounded rectangle, with a corner
 * radius converted from dp to pixels once at construction using the context's screen density.
 */
package com.telratra.salon.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 动态列表里被引用帖子的背景：浅灰色圆角矩形
 */
public class RoundColorDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundColorDrawable(Context context) {
        mPaint.setColor(Color.parseColor("#F2F2F2"));
        // 4dp corners
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        // The reused RectF is refreshed from the current bounds on every draw, so a change of
        // bounds needs no extra call.
        mRect.set(getBounds());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
