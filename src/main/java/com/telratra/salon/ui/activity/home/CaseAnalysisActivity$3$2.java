/*
 * Patches the in-memory comment tree after the server accepts a delete, so the list need not be
 * reloaded. Position indexes a top-level comment in mCommentListEntity; for a reply it picks the
 * thread that holds it. Both branches lower mCommentSize, clamp it at zero, and copy it into the
 * list count and the reply statistic. An absent list or an out-of-range position does nothing.
 */
package com.telratra.salon.ui.activity.home;

import android.os.Message;

import com.android.volley.Response;
import com.telratra.salon.common.entity.ChildrenEntity;
import com.telratra.salon.common.entity.CommentsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a successful delete to the local comment list and counters, then sends
 * EVENT_ON_DEL_COMMENT to the handler.
 */
class CaseAnalysisActivity$3$2 implements Response.Listener<String> {
    final CaseAnalysisActivity$3 outer;
    /**
     * True when commentId is a reply inside the children of the comment at position. False when it
     * is that top-level comment.
     */
    final boolean isSubComment;
    final int position;
    final int commentId;

    CaseAnalysisActivity$3$2(CaseAnalysisActivity$3 outerCallback, boolean isSubComment, int position, int commentId) {
        this.outer = outerCallback;
        this.isSubComment = isSubComment;
        this.position = position;
        this.commentId = commentId;
    }

    @Override
    public void onResponse(String response) {
        CommentsEntity entity;
        List<ChildrenEntity> children;
        ChildrenEntity childrenEntity;
        int reduceCount = 0;
        if (outer.activity.mCommentListEntity == null) return;
        int delIndex = -1;
        if (isSubComment) {
            if (position >= 0 && position < outer.activity.mCommentListEntity.getComments().size()) {
                entity = (CommentsEntity) outer.activity.mCommentListEntity.getComments().get(position);
                if (entity == null) return;
                children = entity.getChildren();
                if (children == null || children.isEmpty()) return;
                // Collects the replies below the deleted one as a chain in list order, where each
                // match becomes the next parent to look for. For children ids 5 (parent 1), 7
                // (parent 5) and 9 (parent 7), deleting 5 gives delIndex 0 and indices 1 and 2.
                List<Integer> reduceCountFromSub = new ArrayList();
                int tempParent = commentId;
                for (int i = 0; i < children.size(); i++) {
                    childrenEntity = children.get(i);
                    if (delIndex == -1 && childrenEntity.getId() == commentId) {//还未找到目标条目
                        delIndex = i;
                    }
                    if (childrenEntity.getParent() == tempParent) {//子评论被删除
                        reduceCountFromSub.add(i);
                        tempParent = childrenEntity.getId();
                    }
                }
                // The target goes first, so later stored indices shift down by one, and walking
                // them from the end keeps earlier ones valid. In the example, 2 becomes 1 and then
                // 1 becomes 0, which empties the list.
                if (delIndex >= 0 && delIndex < children.size()) {
                    children.remove(delIndex);
                }
                for (int k = reduceCountFromSub.size() - 1; k >= 0; k--) {//移除子评论
                    int del = reduceCountFromSub.get(k);
                    children.remove(delIndex >= 0 && del > delIndex ? del - 1 : del);
                }
                // One is subtracted for the target even when it wasn't found among the children;
                // the example subtracts 3.
                outer.activity.mCommentSize -= reduceCountFromSub.size() + 1;
                outer.activity.mCommentSize = outer.activity.mCommentSize >= 0 ? outer.activity.mCommentSize : 0;
                outer.activity.mCommentListEntity.setCount(outer.activity.mCommentSize);
                if(outer.activity.detailEntity!=null){
                    outer.activity.detailEntity.getStatistic().setReply(outer.activity.mCommentSize);
                }
                // EVENT_ON_DEL_COMMENT carries the parent position in obj here. The top-level branch
                // sets delPosition instead.
                Message msg = outer.activity.mHandler.obtainMessage(CaseAnalysisActivity.MyHandler.EVENT_ON_DEL_COMMENT);
                msg.obj = position;
                msg.sendToTarget();
            }
        } else {
            if (position >= 0 && position < outer.activity.mCommentListEntity.getComments().size()) {
                // A top-level delete also drops its replies from the count. With mCommentSize 10
                // and childrenCount 3 the total becomes 6, and a negative result is stored as 0.
                reduceCount = ((CommentsEntity)outer.activity.mCommentListEntity.getComments().get(position)).getChildrenCount();
                outer.activity.mCommentSize -= reduceCount + 1;//顶级评论删除
                outer.activity.mCommentSize = outer.activity.mCommentSize >= 0 ? outer.activity.mCommentSize : 0;
                outer.activity.mCommentListEntity.setCount(outer.activity.mCommentSize);
                if(outer.activity.detailEntity!=null){
                    outer.activity.detailEntity.getStatistic().setReply(outer.activity.mCommentSize);
                }
                outer.activity.mCommentListEntity.setCount(outer.activity.mCommentSize);
                outer.activity.mCommentListEntity.getComments().remove(position);
                // delPosition tells the handler which row went away.
                outer.activity.delPosition = position;
                outer.activity.mHandler.sendEmptyMessage(CaseAnalysisActivity.MyHandler.EVENT_ON_DEL_COMMENT);
            }
        }
    }
}
