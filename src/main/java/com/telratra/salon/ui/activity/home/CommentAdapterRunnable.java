/*
 * Builds a new DiscussAdapter over the activity's loaded comments, gives it the reply dialog and
 * the activity's callback, and attaches it to the comment list. Because it is a Runnable, this
 * work happens when it is run, not when it is constructed.
 */
package com.telratra.salon.ui.activity.home;

import com.telratra.salon.ui.adapter.DiscussAdapter;

class CommentAdapterRunnable implements Runnable {
    final CourseOfStudyActivity activity;

    CommentAdapterRunnable(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any earlier adapter is replaced, so the list reflects the current contents of
        // mCommentListEntity at the moment this runs.
        activity.commentAdapter = new DiscussAdapter(activity.mCommentListEntity.getComments(), activity);
        activity.commentAdapter.setReplyCommentDialog(activity.mReplyCommentDialog);
        activity.commentAdapter.setCallback(activity.setAdapterCallback());
        activity.commentAdapter.setReplyCommentDialog(activity.mReplyCommentDialog);
        activity.comment_recyclerview.setAdapter(activity.commentAdapter);
        activity.mScrollView.smoothScrollBy(0, 0);
    }
}
