/*
 * Success listener for a delete request that sets isDel on the activity and then sends message 71;
 * the response body is not read.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;

class CourseOfStudyActivity$22
        implements Response.Listener<String> {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$22(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void onResponse(String response) {
        // isDel is set before the message is sent, so the handler sees the new value.
        this.activity.isDel = true;
        this.activity.mHandler.sendEmptyMessage(71);
    }
}
