/*
 * Refreshes the comment list on the activity after a send, reading the activity's send status and
 * reply fields and then clearing them.
 */
package com.telratra.salon.ui.activity.home;

class CommentRefreshTask implements Runnable{
    final CourseOfStudyActivity.MyHandler handler;
    final CourseOfStudyActivity activity;
    CommentRefreshTask(CourseOfStudyActivity.MyHandler handler, CourseOfStudyActivity activity){
        this.handler=  handler;
        this.activity=activity;
    }
    @Override
    public void run() {
        // Status 85 marks a new comment, announced as inserted at the index equal to the current
        // comment count.
        if(activity.send_comment_status==85){
            activity.commentAdapter.notifyItemInserted(activity.mCommentListEntity.getComments().size());
        }else if(activity.send_comment_status==86){
            // Status 86 marks a reply; the parent row is redrawn only when a position was recorded
            // and its view holder is on screen.
            if(activity.parentPosition!=-1) {
                if( activity.comment_recyclerview.findViewHolderForAdapterPosition(activity.parentPosition)!=null)
                    activity.commentAdapter.notifyItemChanged(activity.parentPosition);
            }
        }
        /**
         * 清除评论或者是回复评论之后的状态数据
         */
        if(activity.mReplyCommentDialog!=null)
            activity.mReplyCommentDialog.setReplyHintContent("");

        activity.comment_recyclerview.invalidate();
        activity.mScrollView.invalidate();
        // Resetting these means a later run without a new send only invalidates the views.
        activity.send_comment_status=0;
        activity.replyId=0;
        activity.parentPosition=-1;

    }
}
