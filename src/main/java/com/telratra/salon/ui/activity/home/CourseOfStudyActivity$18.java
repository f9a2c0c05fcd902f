/*
 * Seek bar listener that moves the view pager to the page given by the progress, whether the
 * change came from the user or from code.
 */
package com.telratra.salon.ui.activity.home;

import android.widget.SeekBar;

class CourseOfStudyActivity$18
        implements SeekBar.OnSeekBarChangeListener {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$18(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used directly as the page index, so a progress of 3 selects page index 3.
        this.activity.mViewPager.setCurrentItem(progress);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
