/*
 * An ImageView that draws exactly as its base class does and adds one method that swaps the shown
 * image resource and then asks for a redraw.
 */
package com.telratra.salon.ui.activity.home.video;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VideoForwarImageView extends ImageView {

    public VideoForwarImageView(Context context) {
        super(context);

    }

    public VideoForwarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public VideoForwarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setVideoImageResource(int resId) {
        setImageResource(resId);
        // postInvalidate queues the redraw through the view's message queue rather than forcing an
        // immediate invalidate.
        postInvalidate();
    }
}
