/*
 * Success callback for the forum detail request. It stores the response and its id on the
 * activity, copies the activity's tabId into it, and sends message 8; a null response is ignored.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.telratra.salon.common.entity.ForumDetailInfo;

class ForumDetailListener implements Response.Listener<ForumDetailInfo> {

    final CourseOfStudyActivity activity;

    ForumDetailListener(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ForumDetailInfo response) {
        if (response != null) {
            // entityId is set here before message 8, so later requests built from it send this
            // detail's id.
            activity.entityId = response.getId();
            activity.detailEntity = response;
            activity.detailEntity.setTabId(activity.tabId);
            activity.mHandler.sendEmptyMessage(8);
        }
    }
}
