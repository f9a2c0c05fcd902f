/*
 * Builds and queues the like request for a comment when the discussion adapter reports a like tap.
 * The request object receives the comment entity itself, and both its success and error listeners
 * receive the tapped TextView.
 */
package com.telratra.salon.ui.activity.home;

import android.widget.TextView;

import com.android.volley.Request;
import com.telratra.salon.common.entity.CommentsEntity;
import com.telratra.salon.ui.adapter.DiscussAdapter;
import com.telratra.salon.ui.base.AppConfig;

class CaseAnalysisActivity$27 implements DiscussAdapter.OnItemCallback {
    final CaseAnalysisActivity activity;

    CaseAnalysisActivity$27(CaseAnalysisActivity caseAnalysisActivity) {
        this.activity = caseAnalysisActivity;
    }

    @Override
    public void sendPostCommentLike(CommentsEntity commentsEntity, int position, TextView textView) {
        CaseAnalysisActivity$27$3 request = new CaseAnalysisActivity$27$3(this, Request.Method.POST,
                AppConfig.POST_COMMENT_LIKE_URI,
                new CaseAnalysisActivity$27$1(this, commentsEntity, textView),
                new CaseAnalysisActivity$27$2(this, textView),
                commentsEntity);
        // Queued under the activity's post_send_like_for_comment_request tag. The position
        // argument is not passed on.
        activity.mRequestQueueManager.push(request, activity.post_send_like_for_comment_request);
    }
}
