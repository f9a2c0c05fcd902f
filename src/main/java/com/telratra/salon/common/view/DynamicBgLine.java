/*
 * A Drawable that paints one 1dp grey vertical line at the horizontal center of its bounds,
 * running from top to bottom. Alpha and color filter changes go to the single paint and trigger a
 * redraw.
 */
package com.telratra.salon.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 动态列表的时间轴背景：在控件水平中线上画一条贯穿上下的竖线
 */
public class DynamicBgLine extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DynamicBgLine(Context context) {
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        // 1dp wide line
        mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // A float center keeps odd widths exact. Example: bounds 0..101 give x = 50.5.
        float x = b.exactCenterX();
        canvas.drawLine(x, b.top, x, b.bottom, mPaint);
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
        // Translucent, because only the line is painted and the rest of the bounds stays
        // see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
