/*
 * Back-key handler for the comment field that hides the emoji panel and, for the two known input
 * statuses, the soft keyboard.
 */
package com.telratra.salon.ui.activity.home;

import android.view.View;

import com.telratra.salon.R;
import com.telratra.salon.common.view.stone_richeditor.DeletableEditText;

class CourseOfStudyActivity$13
        implements DeletableEditText.OnKeyBackListener {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$13(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void onKeyBackPress() {
        this.activity.mWindow.setSoftInputMode(19);
        this.activity.emoji_parent_ll.setVisibility(View.GONE);
        // Both statuses hide the keyboard; only status 18, where the panel was showing with the
        // keyboard icon, also restores the expression icon. Any other status, such as 16, only
        // hides the panel and leaves the keyboard as it is.
        if (this.activity.mInputStatus == 17) {
            this.activity.imm.hideSoftInputFromWindow(this.activity.comment_et.getWindowToken(), 0);
        } else if (this.activity.mInputStatus == 18) {
            this.activity.imm.hideSoftInputFromWindow(this.activity.comment_et.getWindowToken(), 0);
            this.activity.emoji_iv.setImageResource(R.drawable.txl_expression_selector);
        }
    }
}
