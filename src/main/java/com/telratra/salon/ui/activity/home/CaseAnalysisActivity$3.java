/*
 * Reacts to the reply dialog's actions. A reply sends nothing yet: it stores send_comment_status,
 * replyId and parentPosition on the activity, where the comment-posted listener later uses
 * parentPosition and replyId to attach the new reply, and then it opens the input. A delete sends
 * an authorized DELETE whose listeners patch the local list or report the error.
 */
package com.telratra.salon.ui.activity.home;

import android.os.Handler;
import android.view.View;

import com.android.volley.Request;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.pop.ReplyCommentDialog;
import com.telratra.salon.ui.base.AppConfig;

class CaseAnalysisActivity$3 implements ReplyCommentDialog.OnReplyItemClick {
    final CaseAnalysisActivity activity;

    CaseAnalysisActivity$3(CaseAnalysisActivity caseAnalysisActivity) {
        this.activity = caseAnalysisActivity;
    }

    @Override
    public void replyComment(int replyId, int parentPosition, String replyHintContent) {
        activity.send_comment_status=86;
        activity.replyId=replyId;
        activity.parentPosition=parentPosition;
        // The bottom operator bar is swapped for the edit bar only when the edit bar is hidden, so
        // a repeated reply tap leaves the layout as it is.
        if(activity.edit_layout.getVisibility()== View.GONE){
            activity.edit_layout.setVisibility(View.VISIBLE);
            activity.bottom_operator_layout.setVisibility(View.GONE);
        }
        // 点击回复评论后延迟弹出软键盘
        new Handler().postDelayed(new CaseAnalysisActivity$3$1(this, replyHintContent), 32L);
    }

    @Override
    public void onShared() {
    }

    @Override
    public void onCopyComment(String content) {
        Utils.copyComment(content,activity);
        ToastManger.showShort(activity.getApplication(),"内容已复制到剪切板了");
    }

    @Override
    public void onDelComment(final int commentId,final int position, final boolean isSubComment) {
        // For commentId 42, the URL is AppConfig.ADDRESS followed by /api/PostComment/42.
        String delCommentUrl = String.format("%s/api/PostComment/%d", AppConfig.ADDRESS, commentId);
        CaseAnalysisActivity$3$4 delCommentRequest = new CaseAnalysisActivity$3$4(this, Request.Method.DELETE,
                delCommentUrl,
                new CaseAnalysisActivity$3$2(this, isSubComment, position, commentId),
                new CaseAnalysisActivity$3$3(this));
        // Creates the request queue manager here if the activity has none yet.
        if (activity.mRequestQueueManager == null) {
            activity.mRequestQueueManager = RequestQueueManager.getInstance();
        }
        // Queued under the post_detail_request tag.
        activity.mRequestQueueManager.push(delCommentRequest, activity.post_detail_request);
    }

    @Override
    public void onReport(int commentId) {
    }
}
