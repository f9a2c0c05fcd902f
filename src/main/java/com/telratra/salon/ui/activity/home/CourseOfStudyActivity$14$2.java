/*
 * Deferred task from the emoji toggle that hides the keyboard from the comment field and then
 * shows the emoji panel in its place.
 */
package com.telratra.salon.ui.activity.home;

import android.view.View;

class CourseOfStudyActivity$14$2
    implements Runnable
{
    final CourseOfStudyActivity$14 clickListener;

    CourseOfStudyActivity$14$2(CourseOfStudyActivity$14 clickListener)
    {
        this.clickListener = clickListener;
    }
    
    public void run()
    {
        // The keyboard is hidden before the panel is made visible, so it is not left open beneath
        // the panel.
        this.clickListener.activity.imm.hideSoftInputFromWindow(this.clickListener.activity.comment_et.getWindowToken(), 0);
        this.clickListener.activity.emoji_parent_ll.setVisibility(View.VISIBLE);
    }
}
