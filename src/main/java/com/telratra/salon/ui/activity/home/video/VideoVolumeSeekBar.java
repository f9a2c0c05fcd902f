/*
 * A SeekBar laid out and drawn vertically: measuring and sizing swap width and height for the base
 * class, and drawing rotates the canvas a quarter turn first. Touches set progress straight from
 * the finger's vertical position, with the top meaning maximum, and a setter lets code move the
 * thumb and request a redraw.
 */
package com.telratra.salon.ui.activity.home.video;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直方向的进度条
 */
public class VideoVolumeSeekBar extends SeekBar {

    public VideoVolumeSeekBar(Context context) {
        super(context);
    }

    public VideoVolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoVolumeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing height as width lets the base class lay its track along the view's tall side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base class measures with the two specs swapped, then the results are swapped back so
        // the view itself takes the tall shape.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees and then shifting by -height in the rotated frame maps the base
        // class's left end to the bottom and its right end to the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Progress grows as the finger moves up: with max 100 and height 200, a touch at y 50
        // gives 100 - 25 = 75.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:

                //设置进度
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));

                //按新进度重新布局
                onSizeChanged(getWidth(), getHeight(), 0, 0);

                break;
        }
        // Returning true claims every event, so the base SeekBar touch handling never runs.
        return true;

    }

    public void setSeekBarVolumeProgress(int progress) {
        setProgress(progress);
        postInvalidate();
    }
}
