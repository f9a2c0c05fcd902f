/*
 * Refreshes the comment list of CaseAnalysisActivity after a comment or reply is sent, choosing
 * the update by the activity's send_comment_status. It then clears the reply hint, redraws the
 * list and scroll view, and resets the send state it reads.
 */
package com.telratra.salon.ui.activity.home;

import com.telratra.salon.ui.adapter.DiscussAdapter;

class CommentUpdateRunnable implements Runnable {
    private final CaseAnalysisActivity.MyHandler handler;
    private final CaseAnalysisActivity activity;

    CommentUpdateRunnable(CaseAnalysisActivity.MyHandler handler, CaseAnalysisActivity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        // 85: a new comment was added, 86: a reply was added to the comment at parentPosition
        if (activity.send_comment_status == 85) {
            // Uses the current comment count as the inserted position.
            activity.commentAdapter.notifyItemInserted(activity.mCommentListEntity.getComments().size());
        } else if (activity.send_comment_status == 86) {
            if (activity.parentPosition != -1) {
                DiscussAdapter.ViewHolder viewHolder = (DiscussAdapter.ViewHolder) activity.comment_recyclerview.findViewHolderForAdapterPosition(activity.parentPosition);
                // Only a row currently bound on screen is notified.
                if (viewHolder != null) {
                    activity.commentAdapter.notifyItemChanged(activity.parentPosition);
                }
            }
        }

        if (activity.mReplyCommentDialog != null) {
            activity.mReplyCommentDialog.setReplyHintContent("");
        }
        activity.comment_recyclerview.invalidate();
        activity.mScrollView.invalidate();

        // Resetting to 0 and -1 makes a repeated run do no adapter update.
        activity.send_comment_status = 0;
        activity.replyId = 0;
        activity.parentPosition = -1;
    }
}
