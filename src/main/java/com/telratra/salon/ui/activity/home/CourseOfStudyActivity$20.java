/*
 * Success listener for posting a comment or reply. It clears the input and inserts the returned
 * entity into the local comment list without refetching. It then raises the comment count in the
 * model, the header and the counter view, and sends message 32 to the handler.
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

class CourseOfStudyActivity$20
        implements Response.Listener<ReplyCommentEntity> {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$20(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void onResponse(ReplyCommentEntity reply) {
        // mLoadDialog must be set before this response arrives, since it is dismissed without a
        // check.
        this.activity.mLoadDialog.dismiss();
        this.activity.comment_et.getText().clear();
        this.activity.emoji_iv.setImageResource(R.drawable.txl_expression_selector);
        // A first comment on a page with no list starts a new list with count 0, so the add below
        // has a target.
        if (this.activity.mCommentListEntity == null) {
            this.activity.mCommentListEntity = new CommentList();
            this.activity.mCommentListEntity.setComments(new ArrayList());
            this.activity.mCommentListEntity.setCount(0);
        }
        // A reply without a parent is a new top-level comment, otherwise it is a child of the selected comment
        if (reply.getParent() == 0) {
            CommentsEntity.TopRepliesEntity topReply = new CommentsEntity.TopRepliesEntity();
            // A top-level comment's time goes through Utils.changeTime, while a child below keeps
            // the raw time from the reply.
            topReply.setCreateTime(Utils.changeTime(reply.getCreateTime()));
            topReply.setId(reply.getId());
            topReply.setAgreeCount(0);
            topReply.setAuthor(reply.getAuthor());
            topReply.setIsAgreed(false);
            topReply.setContent(reply.getContent());
            CommentsEntity comment = new CommentsEntity();
            comment.setChildren(new ArrayList());
            comment.setChildrenCount(0);
            comment.setTopReplies(topReply);
            // The new comment is appended at the end of the list.
            this.activity.mCommentListEntity.getComments().add(comment);
        } else if ((this.activity.mCommentListEntity != null) && (this.activity.mCommentListEntity.getComments() != null) && (this.activity.parentPosition >= 0)) {
            // parentPosition picks the comment being replied to; the child's parent is set from
            // replyId, not from reply.getParent().
            CommentsEntity comment = (CommentsEntity) this.activity.mCommentListEntity.getComments().get(this.activity.parentPosition);
            ChildrenEntity child = new ChildrenEntity();
            child.setAuthor(reply.getAuthor());
            child.setContent(reply.getContent());
            child.setId(reply.getId());
            child.setIsAgreed(false);
            child.setAgreeCount(reply.getAgreeCount());
            child.setCreateTime(reply.getCreateTime());
            child.setParent(this.activity.replyId);
            comment.getChildren().add(child);
        }
        // The count grows by one for both kinds, so replies count toward the total. Example: 12
        // before a reply gives 13 in the count, the header and the counter view.
        ++this.activity.mCommentSize;
        this.activity.mCommentListEntity.setCount(this.activity.mCommentSize);
        if (this.activity.detailEntity != null) {
            this.activity.detailEntity.getStatistic().setReply(this.activity.mCommentSize);
        }
        // The header reads "all comments" with the count in brackets.
        this.activity.detail_forum_comment_count_tv.setText(String.format("全部评论(%d)", new Object[]{Integer.valueOf(this.activity.mCommentSize)}));
        this.activity.comment_count_tv.setText(String.valueOf(this.activity.mCommentSize));
        // This compares the number of top-level comments with the total. Replies raise the total
        // but not the list size, so a reply can make the flag false.
        this.activity.isGetAllComments = (this.activity.mCommentListEntity.getComments().size() >= this.activity.mCommentListEntity.getCount());
        this.activity.mHandler.sendEmptyMessage(32);
    }
}
