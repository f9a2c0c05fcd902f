/*
 * Global layout listener that measures the soft keyboard height and passes it to the emoji helper,
 * so the emoji panel is sized to match.
 */
package com.telratra.salon.ui.activity.home;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewTreeObserver;

class CourseOfStudyActivity$16
        implements ViewTreeObserver.OnGlobalLayoutListener {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$16(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
	public void onGlobalLayout() {
        // Estimates the soft keyboard height from the visible display frame to size the emoji panel
        Rect visibleFrame = new Rect();
        this.activity.root.getWindowVisibleDisplayFrame(visibleFrame);
        int bottomInset = this.activity.root.getRootView().getHeight() - (visibleFrame.top + this.activity.root.getHeight());
        // Example: root view height 1920, visible frame from 75 to 1100 and an activity root of
        // 1845 give an inset of 1920-(75+1845)=0 and a height of (1920-1025-0)*0.95=850.25, stored
        // as 850.
        int keyboardHeight = (int) ((this.activity.root.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top) - bottomInset) * 0.95F);
        // A height is kept only if it is above 350 and above the stored value, so small layout
        // changes and smaller readings leave mKeyBoardHeight as it is.
        if ((keyboardHeight <= this.activity.mKeyBoardHeight) || (keyboardHeight <= 350)) {
            return;
        }
        this.activity.mKeyBoardHeight = keyboardHeight;
        if (this.activity.mEmojiHelper != null) {
            this.activity.mEmojiHelper.setHeight(this.activity.mKeyBoardHeight);
            // The listener removes itself only after a height has reached mEmojiHelper; until then
            // it keeps measuring on each layout. removeGlobalOnLayoutListener is the older name
            // used below API 16.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.activity.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                this.activity.root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        }
    }
}
