/*
 * Deferred task from the emoji toggle that shows the soft keyboard for the focused view and clicks
 * it, and does nothing if no view has focus.
 */
package com.telratra.salon.ui.activity.home;

class CourseOfStudyActivity$14$1 implements Runnable {
    final CourseOfStudyActivity$14 clickListener;

    CourseOfStudyActivity$14$1(CourseOfStudyActivity$14 clickListener) {
        this.clickListener = clickListener;
    }

    public void run() {
        if (this.clickListener.activity.getCurrentFocus() != null) {
            this.clickListener.activity.imm.showSoftInput(this.clickListener.activity.getCurrentFocus(), 2);
            this.clickListener.activity.getCurrentFocus().performClick();
        }
    }
}
