/*
 * Relies on the reply state stored on the activity by the reply dialog: parentPosition picks the
 * thread, and replyId becomes the new child's parent. The input is reset first, then the entity is
 * appended as a new thread or a reply, and both count text views are rewritten.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.ChildrenEntity;
import com.telratra.salon.common.entity.CommentList;
import com.telratra.salon.common.entity.CommentsEntity;
import com.telratra.salon.common.entity.ReplyCommentEntity;
import com.telratra.salon.common.manager.Utils;

import java.util.ArrayList;

/**
 * Adds a just-posted comment to the local list instead of reloading it, then updates every counter
 * and sends EVENT_ON_REFRESH_COMMENT_DATA.
 */
class CaseAnalysisActivity$31 implements Response.Listener<ReplyCommentEntity> {
    final CaseAnalysisActivity activity;

    CaseAnalysisActivity$31(CaseAnalysisActivity caseAnalysisActivity) {
        this.activity = caseAnalysisActivity;
    }

    @Override
    public void onResponse(ReplyCommentEntity entity) {
        // The loading dialog is dismissed and the input emptied for either kind of comment.
        activity.mLoadDialog.dismiss();
        activity.comment_et.getText().clear();
        // 表情按钮重置为默认图标
        activity.emoji_iv.setImageResource(R.drawable.txl_expression_selector);
        // A first comment on an empty post starts a list with count 0, which the increment below
        // raises to 1.
        if (activity.mCommentListEntity == null) {
            activity.mCommentListEntity = new CommentList();
            activity.mCommentListEntity.setComments(new ArrayList());
            activity.mCommentListEntity.setCount(0);
        }
        CommentsEntity commentsEntity;
        // Parent 0 marks a top-level comment. It is appended at the end of the loaded list with no
        // children and no likes. Its time goes through Utils.changeTime, while a reply keeps the
        // raw createTime.
        if (entity.getParent() == 0) {//顶级评论
            CommentsEntity.TopRepliesEntity topReplies = new CommentsEntity.TopRepliesEntity();
            topReplies.setCreateTime(Utils.changeTime(entity.getCreateTime()));
            topReplies.setId(entity.getId());
            topReplies.setAgreeCount(0);
            topReplies.setAuthor(entity.getAuthor());
            topReplies.setIsAgreed(false);
            topReplies.setContent(entity.getContent());
            commentsEntity = new CommentsEntity();
            commentsEntity.setChildren(new ArrayList());
            commentsEntity.setChildrenCount(0);
            commentsEntity.setTopReplies(topReplies);
            activity.mCommentListEntity.getComments().add(commentsEntity);
        } else {
            // With a negative parentPosition the reply is not added, yet the counters below still
            // go up by one.
            if (activity.parentPosition >= 0) {//子评论
                commentsEntity = (CommentsEntity) activity.mCommentListEntity.getComments().get(activity.parentPosition);
                ChildrenEntity childrenEntity = new ChildrenEntity();
                childrenEntity.setAuthor(entity.getAuthor());
                childrenEntity.setContent(entity.getContent());
                childrenEntity.setId(entity.getId());
                childrenEntity.setIsAgreed(false);
                childrenEntity.setAgreeCount(entity.getAgreeCount());
                childrenEntity.setCreateTime(entity.getCreateTime());
                // The parent comes from the stored replyId, not from the response.
                childrenEntity.setParent(activity.replyId);
                commentsEntity.getChildren().add(childrenEntity);
            }
        }
        activity.mCommentSize++;
        activity.mCommentListEntity.setCount(activity.mCommentSize);
        if (activity.detailEntity != null) {
            activity.detailEntity.getStatistic().setReply(activity.mCommentSize);
        }
        activity.detail_forum_comment_count_tv.setText(String.format("全部评论(%d)", activity.mCommentSize));
        activity.comment_count_tv.setText(String.valueOf(activity.mCommentSize));
        // All comments count as loaded when the list holds at least count entries; 20 loaded
        // against a count of 21 leaves it false.
        activity.isGetAllComments = activity.mCommentListEntity.getComments().size() >= activity.mCommentListEntity.getCount() ? true : false;
        activity.mHandler.sendEmptyMessage(CaseAnalysisActivity.MyHandler.EVENT_ON_REFRESH_COMMENT_DATA);
    }
}
