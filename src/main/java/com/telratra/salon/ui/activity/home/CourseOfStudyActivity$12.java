/*
 * Click handler on the comment input that resets the emoji toggle: from status 17 it hides the
 * emoji panel and shows the expression icon, and from status 18 it shows the panel with the
 * keyboard icon.
 */
package com.telratra.salon.ui.activity.home;

import android.view.View;

import com.telratra.salon.R;

class CourseOfStudyActivity$12
        implements View.OnClickListener {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$12(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (this.activity.mInputStatus == 17) {
            this.activity.emoji_iv.setImageResource(R.drawable.txl_expression_selector);
            this.activity.emoji_parent_ll.setVisibility(View.GONE);
        } else if (this.activity.mInputStatus == 18) {
            this.activity.emoji_iv.setImageResource(R.drawable.txl_keyboard_sel);
            this.activity.emoji_parent_ll.setVisibility(View.VISIBLE);
        }
        // Status ends at 17 whichever branch ran, including neither, so the next click takes the
        // hiding branch.
        this.activity.mInputStatus = 17;
    }
}
