/*
 * Text watcher that enables the send button with its active background while the comment has text,
 * and disables it with the disabled background when the text is empty.
 */
package com.telratra.salon.ui.activity.home;

import android.text.Editable;
import android.text.TextWatcher;

import com.telratra.salon.R;

class CourseOfStudyActivity$17
        implements TextWatcher {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$17(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (text.length() > 0) {
            // btnEnable stops the background from being reset on every keystroke; it is only
            // reapplied on the change from empty to non-empty.
            if (!this.activity.btnEnable) {
                this.activity.btnEnable = true;
                this.activity.send_comment_btn.setBackgroundResource(R.drawable.send_message_btn_selector);
                this.activity.send_comment_btn.setEnabled(this.activity.btnEnable);
            }
        } else if (text.length() == 0) {
            this.activity.btnEnable = false;
            this.activity.send_comment_btn.setBackgroundResource(R.drawable.send_message_btn_disable);
            this.activity.send_comment_btn.setEnabled(this.activity.btnEnable);
        }
    }
}
