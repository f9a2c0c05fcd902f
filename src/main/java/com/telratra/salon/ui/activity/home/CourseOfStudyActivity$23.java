/*
 * Error listener for the delete request that sets the token update flag on HTTP 401 and sends
 * message 72 if the activity still has a handler.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class CourseOfStudyActivity$23
        implements Response.ErrorListener {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$23(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        if ((error.networkResponse != null) && (error.networkResponse.statusCode != 0) && (error.networkResponse.statusCode == 401)) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
        }
        // Without a handler the error is dropped and isDel keeps its earlier value.
        if (this.activity.mHandler != null) {
            this.activity.mHandler.sendEmptyMessage(72);
        }
    }
}
