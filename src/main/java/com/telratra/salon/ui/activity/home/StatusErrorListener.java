/*
 * Generic error callback. A 401 flags the token for update in shared preferences, and then the
 * status given at construction is sent to the activity's handler, so each caller chooses which
 * handler message marks its failure.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class StatusErrorListener implements Response.ErrorListener {
    final CourseOfStudyActivity activity;
    final int errorStatus;
    StatusErrorListener(CourseOfStudyActivity activity, int status){
        this.activity = activity;
        this.errorStatus = status;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.statusCode != 0){
            if (error.networkResponse.statusCode == 401){
                SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
            }
        }
        // The same status is sent whatever the error was, including when there was no network
        // response.
        activity.mHandler.sendEmptyMessage(errorStatus);
    }
}
