/*
 * Success listener for the detail request. A non-null detail becomes the activity's detailEntity,
 * supplies entityId and is sent to the handler as message 8. A null response sends nothing.
 */
package com.telratra.salon.ui.activity.home;

import android.os.Message;

import com.android.volley.Response;
import com.telratra.salon.common.entity.ForumDetailInfo;

class CaseAnalysisActivity$4 implements Response.Listener<ForumDetailInfo> {
    final CaseAnalysisActivity activity;

    CaseAnalysisActivity$4(CaseAnalysisActivity caseAnalysisActivity) {
        this.activity = caseAnalysisActivity;
    }

    @Override
    public void onResponse(ForumDetailInfo forumDetailInfo) {
        if (forumDetailInfo != null) {
            activity.entityId = forumDetailInfo.getId();
            activity.detailEntity = forumDetailInfo;
            Message msg = activity.mHandler.obtainMessage(8);
            msg.obj = activity.detailEntity;
            msg.sendToTarget();
        }
    }
}
