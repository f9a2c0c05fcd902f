/*
 * Success callback for a comment-list request. It stores or appends a page of comments on the
 * activity, decides whether more pages remain, copies the total count into mCommentSize, and sends
 * message 20. Responses that are null, or that arrive while the activity is finishing, are
 * ignored.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.telratra.salon.common.entity.CommentList;

class CommentListListener implements Response.Listener<CommentList> {
    final CourseOfStudyActivity activity;
    CommentListListener(CourseOfStudyActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(CommentList response) {
        if (response != null && !activity.isFinishing()) {
            activity.requestCommentFinish = true;
            if (activity.mCommentListEntity == null) {
                // This assumes pages of 20 comments. A first page of 13 means everything is
                // loaded, while a page of 20 leaves more to fetch.
                activity.hasLoadAllCommnets = response.getComments().size() < 20;
                activity.mCommentListEntity = new CommentList();
                activity.mCommentListEntity.setCount(response.getCount());
                activity.mCommentListEntity.setComments(response.getComments());
            }else{
                // startInsertIdx marks where the new items begin. With 20 already loaded, 20 more
                // make 40, which is not below 40, so more may remain; 15 more make 35, which means
                // all are loaded.
                activity.startInsertIdx = activity.mCommentListEntity.getComments().size();
                activity.mCommentListEntity.getComments().addAll(response.getComments());
                activity.hasLoadAllCommnets = activity.mCommentListEntity.getComments().size() < (activity.startInsertIdx + 20);
            }
            activity.mCommentSize = activity.mCommentListEntity.getCount();
            activity.mHandler.sendEmptyMessage(20);
        }
    }
}
