/*
 * A TextView that draws like its base class and adds one setter that shows a time string and asks
 * for a redraw.
 */
package com.telratra.salon.ui.activity.home.video;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class VideoForwarTextView extends TextView {

    public VideoForwarTextView(Context context) {
        super(context);

    }

    public VideoForwarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public VideoForwarTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setTextTime(String time) {
        // Concatenating with an empty string turns a null time into the text "null" rather than
        // passing null to setText.
        setText("" + time);
        postInvalidate();
    }
}
