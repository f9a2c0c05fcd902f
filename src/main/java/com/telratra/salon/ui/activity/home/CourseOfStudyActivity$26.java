/*
 * Error listener that sets the token update flag on HTTP 401 and then, for any error, sends
 * message 17 to the activity handler.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class CourseOfStudyActivity$26
        implements Response.ErrorListener {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$26(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        // Errors without a network response skip the flag but still send the message.
        if ((error.networkResponse != null) && (error.networkResponse.statusCode != 0) && (error.networkResponse.statusCode == 401)) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
        }
        this.activity.mHandler.sendEmptyMessage(17);
    }
}
