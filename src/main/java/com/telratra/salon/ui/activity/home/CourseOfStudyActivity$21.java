/*
 * Error listener for the comment post: on HTTP 401 it sets the flag asking for a token update, and
 * for every error it sends message 33 to the handler.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class CourseOfStudyActivity$21
        implements Response.ErrorListener {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$21(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void onErrorResponse(VolleyError error) {
        // A missing networkResponse, as with a timeout or no connection, skips the token flag.
        if ((error.networkResponse != null) && (error.networkResponse.statusCode != 0) && (error.networkResponse.statusCode == 401)) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
        }
        this.activity.mHandler.sendEmptyMessage(33);
    }
}
