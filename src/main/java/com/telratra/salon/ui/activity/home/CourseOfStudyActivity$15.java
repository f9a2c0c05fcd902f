/*
 * Layout listener that detects the soft keyboard opening and closes the emoji panel, so the two do
 * not stay open together.
 */
package com.telratra.salon.ui.activity.home;

import android.view.View;
import android.view.WindowManager;

import com.telratra.salon.R;

class CourseOfStudyActivity$15
        implements View.OnLayoutChangeListener {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$15(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The layout shrank noticeably: the soft keyboard came up, so hide the emoji panel
        if ((oldBottom - bottom > 200) && (this.activity.mInputStatus != 18)) {
            this.activity.mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            this.activity.emoji_iv.setImageResource(R.drawable.txl_expression_selector);
            // An already hidden panel keeps its status.
            if ((this.activity.emoji_parent_ll.getVisibility() != View.GONE) && (this.activity.emoji_parent_ll != null)) {
                this.activity.emoji_parent_ll.setVisibility(View.GONE);
                // Status 16 matches neither 17 nor 18, so a later $12 click changes no icon or
                // panel and only sets 17, and $13 only hides the panel.
                this.activity.mInputStatus = 16;
            }
        }
    }
}
