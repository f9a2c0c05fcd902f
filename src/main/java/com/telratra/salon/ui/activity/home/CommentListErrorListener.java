/*
 * Error callback for a comment-list request. A 401 flags the token for update. Then, as long as no
 * comment page has loaded successfully yet, it retries by posting message 21 to the activity's
 * handler after 2000 ms.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class CommentListErrorListener implements Response.ErrorListener {
    final CourseOfStudyActivity activity;

    CommentListErrorListener(CourseOfStudyActivity activity){
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.statusCode != 0){
            if (error.networkResponse.statusCode == 401){
                SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
            }
        }
        // requestCommentFinish becomes true in CommentListListener, so retries stop once any page
        // has succeeded.
        if (!activity.requestCommentFinish){
            activity.mHandler.sendEmptyMessageDelayed(21, 2000);
        }
    }
}
