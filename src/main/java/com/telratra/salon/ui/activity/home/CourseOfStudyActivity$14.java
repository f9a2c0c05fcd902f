/*
 * Click listener for the emoji button that swaps between the emoji panel and the soft keyboard. It
 * records the choice in mInputStatus (17 after switching to the keyboard, 18 after switching to
 * the panel) and changes the button icon. The actual show or hide is posted as a $14$1 or $14$2
 * task.
 */
package com.telratra.salon.ui.activity.home;

import android.view.View;
import android.widget.ImageView;

import com.telratra.salon.R;

class CourseOfStudyActivity$14
        implements View.OnClickListener {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$14(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // Clicks are ignored until mEmojiHelper is set.
        if (this.activity.mEmojiHelper != null) {
            // Toggles between the emoji panel and the soft keyboard
            if (this.activity.emoji_parent_ll.getVisibility() == 0) {
                this.activity.mWindow.setSoftInputMode(35);
                ((ImageView) view).setImageResource(R.drawable.txl_expression_selector);
                this.activity.mInputStatus = 17;
                this.activity.emoji_parent_ll.setVisibility(View.GONE);
                // Posting with zero delay queues the task after this click handler returns, so it
                // runs once the panel has been set to GONE.
                this.activity.handler.postDelayed(new CourseOfStudyActivity$14$1(this), 0L);
            } else {
                this.activity.mInputStatus = 18;
                this.activity.mWindow.setSoftInputMode(35);
                ((ImageView) view).setImageResource(R.drawable.txl_keyboard_sel);
                this.activity.handler.postDelayed(new CourseOfStudyActivity$14$2(this), 0L);
            }
        }
    }
}
