/*
 * Handles the actions offered for a single comment through ReplyCommentDialog: reply, copy and
 * delete. Reply records the target on the activity, swaps the bottom bar for the edit layout, and
 * focuses the input. Delete sends an authorized HTTP DELETE through the activity's request queue.
 * On success it edits the activity's cached comment list and counts in place and tells the handler
 * with message 69; on failure it sends message 70. Every step reads and writes fields of the
 * shared CourseOfStudyActivity, so it relies on that activity's state being set up first.
 */
package com.telratra.salon.ui.activity.home;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.entity.ChildrenEntity;
import com.telratra.salon.common.entity.CommentsEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.pop.ReplyCommentDialog;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理用户对某一评论执行操作的方法
 */
class CommentItemClickListener implements ReplyCommentDialog.OnReplyItemClick {

    /**
     * Single shared owner of all state touched here; no copies are kept.
     */
    final CourseOfStudyActivity activity;

    CommentItemClickListener(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void replyComment(int id, int position, final String hint) {
        // Stores the mode value 0x56 on the activity, together with the target comment id and its
        // list position.
        activity.send_comment_status = 0x56;
        activity.replyId = id;
        activity.parentPosition = position;
        // The layouts are only swapped when the edit layout is hidden, so repeated reply taps
        // leave an already open editor alone.
        if (activity.edit_layout.getVisibility() == View.GONE) {
            activity.edit_layout.setVisibility(View.VISIBLE);
            activity.bottom_operator_layout.setVisibility(View.GONE);
        }

        // new Handler() binds to the calling thread's looper. The focus, hint and keyboard steps
        // therefore run 24 ms later on that thread, after the visibility change above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //设置焦点，键入默认的评论内容
                activity.comment_et.requestFocus();
                // A null or empty hint leaves whatever hint the field already shows.
                if (!TextUtils.isEmpty(hint)){
                    activity.comment_et.setHint(hint);
                }
                // showSoftInput only shows the keyboard, so a keyboard that is already shown
                // stays open.
                activity.imm.showSoftInput(activity.comment_et, 0);
                activity.comment_et.performClick();
            }
        }, 24);
    }

    @Override
    public void onShared() {

    }

    @Override
    public void onCopyComment(String comment) {
        // The text goes to the clipboard through Utils, and a short toast confirms it.
        Utils.copyComment(comment, activity);
        ToastManger.showShort(activity.getApplication(), "内容已复制到剪切板了");
    }

    @Override
    public void onDelComment(final int commentId, final int position, final boolean isSubComment) {
        // For example, commentId 42 gives AppConfig.ADDRESS followed by "/api/PostComment/42".
        final String url = String.format("%s/api/PostComment/%d", AppConfig.ADDRESS, commentId);
        StringRequest stringRequest = new StringRequest(Request.Method.DELETE, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A success that arrives before any list has been loaded changes nothing locally.
                if (activity.mCommentListEntity!=null){
                    if (isSubComment){
                        // The bounds check makes a position that no longer fits the list a no-op
                        // instead of an exception.
                        if (position >= 0 && position < activity.mCommentListEntity.getComments().size()){
                            CommentsEntity commentsEntity = activity.mCommentListEntity.getComments().get(position);
                            if (commentsEntity!=null){
                                List<ChildrenEntity> childrenEntities = commentsEntity.getChildren();
                                if (childrenEntities!=null && !childrenEntities.isEmpty()){
                                    // Walks a chain of replies in list order. parentId starts as
                                    // the deleted id, and each child whose parent equals it is
                                    // collected and becomes the next parentId. For example,
                                    // deleting id 5 from children [id5 parent1, id7 parent5, id9
                                    // parent7] gives delIdx 0 and collected indices [1, 2].
                                    int parentId = commentId;
                                    int delIdx = -1;
                                    List<Integer> delOtherIdx = new ArrayList<Integer>();
                                    for (int i = 0;i < childrenEntities.size();i++){
                                        ChildrenEntity childrenEntity = childrenEntities.get(i);
                                        // Only the first child with the deleted id is taken as the
                                        // one to remove.
                                        if (delIdx == -1 && childrenEntity.getId() == commentId){
                                            delIdx = i;
                                        }
                                        if (childrenEntity.getParent() == parentId){
                                            delOtherIdx.add(i);
                                            parentId = childrenEntity.getId();
                                        }
                                    }
                                    if (delIdx >= 0 && delIdx < childrenEntities.size()) {
                                        childrenEntities.remove(delIdx);
                                    }
                                    // remove the reply chain from the back, shifting indices past the removed comment
                                    for (int j = delOtherIdx.size() - 1; j >= 0; j--){
                                        int otherIdx = delOtherIdx.get(j);
                                        // Removing from the back keeps earlier indices valid, and
                                        // indices past delIdx shift down by one. In the example, 2
                                        // becomes 1 and 1 becomes 0, so both replies go after
                                        // index 0 was removed.
                                        int removeIdx = delIdx >= 0 && otherIdx > delIdx ? otherIdx - 1 : otherIdx;
                                        if (removeIdx >= 0 && removeIdx < childrenEntities.size()) {
                                            childrenEntities.remove(removeIdx);
                                        }
                                    }
                                    // The count drops by the collected replies plus the deleted
                                    // comment itself, which is 3 in the example. The stored list
                                    // count is clamped at 0.
                                    activity.mCommentSize = activity.mCommentSize - delOtherIdx.size() - 1;
                                    activity.mCommentListEntity.setCount(activity.mCommentSize < 0 ? 0 : activity.mCommentSize);
                                    if (activity.detailEntity != null){
                                        activity.detailEntity.getStatistic().setReply(activity.mCommentSize);
                                    }
                                    // The sub-comment path carries the parent entry's position in
                                    // msg.obj, while the top-level path below sets delPosition and
                                    // sends an empty message 69.
                                    Message message = activity.mHandler.obtainMessage(69);
                                    message.obj = position;
                                    message.sendToTarget();
                                }
                            }
                        }
                    }else if (position >= 0 && position < activity.mCommentListEntity.getComments().size()){
                        // Deleting a top-level comment also removes its children from the count.
                        // For example, an entry with 4 children lowers mCommentSize by 5.
                        activity.mCommentSize = activity.mCommentSize - activity.mCommentListEntity.getComments().get(position).getChildrenCount() - 1;
                        activity.mCommentListEntity.setCount(activity.mCommentSize < 0 ? 0 : activity.mCommentSize);
                        if (activity.detailEntity != null){
                            activity.detailEntity.getStatistic().setReply(activity.mCommentSize);
                        }
                        activity.mCommentListEntity.setCount(activity.mCommentSize < 0 ? 0 : activity.mCommentSize);
                        // The children count is read before this removal, because afterwards
                        // position points at a different entry.
                        activity.mCommentListEntity.getComments().remove(position);
                        // delPosition is set before message 69 is sent, so the handler sees the
                        // removed index.
                        activity.delPosition = position;
                        activity.mHandler.sendEmptyMessage(69);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 401 sets the token-update flag in shared preferences. Every failure, with or
                // without a network response, sends message 70.
                if (error.networkResponse != null && error.networkResponse.statusCode != 0){
                    if (error.networkResponse.statusCode == 401){
                        SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                    }
                }
                activity.mHandler.sendEmptyMessage(70);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }
        };
        // The queue manager is fetched from its singleton lazily if the activity has not set it
        // yet.
        if (activity.mRequestQueueManager == null){
            activity.mRequestQueueManager = RequestQueueManager.getInstance();
        }
        activity.mRequestQueueManager.push(stringRequest, activity.post_detail_request);
    }

    @Override
    public void onReport(int id) {

    }
}
