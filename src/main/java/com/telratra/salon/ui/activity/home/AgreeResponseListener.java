/*
 * Success callback for an agree request. It marks the activity's detail entity as agreed only when
 * the status it was built with is 0x16, otherwise as not agreed, and then sends that same status
 * to the activity's handler.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;

class AgreeResponseListener implements Response.Listener<String> {
    final CourseOfStudyActivity activity;
    final int responseStatus;
    AgreeResponseListener(CourseOfStudyActivity activity, int status){
        this.activity = activity;
        this.responseStatus = status;
    }

    @Override
    public void onResponse(String response) {
        if (responseStatus == 0x16) {
            activity.detailEntity.setIsAgree(true);
        } else {
            activity.detailEntity.setIsAgree(false);
        }
        activity.mHandler.sendEmptyMessage(responseStatus);
    }
}
