/*
 * Background task that loads the emoji map into the activity's emojiResList, then sends message 64
 * to the activity's handler if one exists.
 */
package com.telratra.salon.ui.activity.home;

import com.telratra.salon.common.emoji.EmojiIconHandler;

class CourseOfStudyActivity$1
        implements Runnable {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$1(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.emojiResList = EmojiIconHandler.getsEmojiMap();
        if (this.activity.mHandler != null) {
            this.activity.mHandler.sendEmptyMessage(64);
        }
    }
}
