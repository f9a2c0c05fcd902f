/*
 * Merges one page of comments into the activity's list and decides whether more pages exist, then
 * asks the handler to redraw. A null page changes nothing and sends no message.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.telratra.salon.common.entity.CommentList;

class CaseAnalysisActivity$6 implements Response.Listener<CommentList> {
    final CaseAnalysisActivity activity;

    CaseAnalysisActivity$6(CaseAnalysisActivity caseAnalysisActivity) {
        this.activity = caseAnalysisActivity;
    }

    @Override
    public void onResponse(CommentList commentList) {
        if (commentList != null) {
            // Setting this lets the load-more callback request further pages.
            activity.requestCommentFinish = true;
            if (activity.mCommentListEntity != null) {
                activity.startInsertIdx = activity.mCommentListEntity.getComments().size();
                activity.mCommentListEntity.getComments().addAll(commentList.getComments());
                // Pages hold up to 20 comments, so a shorter page means the end. With 20 loaded
                // and a page of 7, the total of 27 is below 20 + 20, so loading stops. The total
                // count is set only from the first page.
                activity.hasLoadAllCommnets = activity.mCommentListEntity.getComments().size() >= activity.startInsertIdx + 20 ? false : true;
            } else {
                activity.hasLoadAllCommnets = commentList.getComments().size() >= 20 ? false : true;
                activity.mCommentListEntity = new CommentList();
                activity.mCommentListEntity.setCount(commentList.getCount());
                activity.mCommentListEntity.setComments(commentList.getComments());
            }
            if (activity.mHandler != null) {
                activity.mHandler.sendEmptyMessage(CaseAnalysisActivity.MyHandler.EVENT_ON_REFRESH_COMMENT_DATA_UPDATE_UI);
            }
        }
    }
}
