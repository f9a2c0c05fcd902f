/*
 * Circular avatar view that draws its clipped image through the parent class, then strokes a 2dp
 * white ring along the circle's edge after the parent has restored the canvas.
 */
package com.telratra.salon.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 个人中心/个人资料页的大圆形头像：圆形裁剪外加一圈白色描边
 */
public class RoundImageViewUserCenter extends RoundImageView {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mBorderWidth;

    public RoundImageViewUserCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 2dp white ring
        mBorderWidth = 2 * context.getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) return;
        // The radius is reduced by half the stroke width because a stroke is centred on its path.
        // On a 100px view at density 2, the ring runs at radius 48 and covers 46 to 50, so it
        // stays within the view.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - mBorderWidth / 2f, mBorderPaint);
    }
}
