/*
 * Success listener that ignores the response body and sends message 16 to the activity handler.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;

class CourseOfStudyActivity$25
        implements Response.Listener<String> {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$25(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void onResponse(String response) {
        this.activity.mHandler.sendEmptyMessage(16);
    }
}
