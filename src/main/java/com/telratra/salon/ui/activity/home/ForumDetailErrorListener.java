/*
 * Error callback for the forum detail request. A 401 flags the token for update, and every failure
 * schedules message 9 on the activity's handler 2000 ms later.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class ForumDetailErrorListener implements Response.ErrorListener {

    final CourseOfStudyActivity activity;

    ForumDetailErrorListener(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.statusCode != 0) {
            if (error.networkResponse.statusCode == 401) {
                SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
            }
        }
        // Message 9 is scheduled regardless of the status code, including when there is no network
        // response at all.
        activity.mHandler.sendEmptyMessageDelayed(9, 2000);
    }
}
