/*
 * Adapter callback that likes a comment's top reply. When the device is connected, it posts the
 * reply id as a form parameter with a bearer token to AppConfig.POST_COMMENT_LIKE_URI through the
 * activity's request queue. On success it updates the entity in memory and restyles the given
 * TextView as liked. On failure it clears the view's tag and, on a 401, flags the token for
 * update. When there is no connection, only a toast is shown.
 */
package com.telratra.salon.ui.activity.home;

import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.CommentsEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.adapter.DiscussAdapter;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

class CommentLikeCallback implements DiscussAdapter.OnItemCallback {
    final CourseOfStudyActivity activity;

    CommentLikeCallback(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void sendPostCommentLike(final CommentsEntity entity, int position, final TextView view) {
        // The network check happens before any request is built, so nothing is queued while
        // offline.
        if (NetworkManager.isConnnected(activity)) {
            StringRequest request = new StringRequest(Request.Method.POST, AppConfig.POST_COMMENT_LIKE_URI,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The count is changed locally rather than reloaded. A top reply at 3
                            // agrees is shown as 4 after success.
                            entity.getTopReplies().setIsAgreed(true);
                            entity.getTopReplies().setAgreeCount(entity.getTopReplies().getAgreeCount() + 1);
                            int agree = entity.getTopReplies().getAgreeCount();
                            view.setText(String.valueOf(agree));
                            // The view is tagged with the byte 0x44 on success, while the error
                            // path sets the tag to null. Other code can tell the two outcomes
                            // apart through the tag.
                            view.setTag((byte) 0x44);
                            view.setTextColor(activity.getResources().getColor(R.color.tab_indicator_color));
                            // The liked drawable and the tab indicator colour are applied to the
                            // same view that was passed in.
                            Utils.setCompoundDrawables(view, R.drawable.list_zambia_sel, activity.getResources());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only a 401 status flags the token for update; other errors just log their
                    // stack trace.
                    if (error.networkResponse != null && error.networkResponse.statusCode != 0) {
                        if (error.networkResponse.statusCode == 401) {
                            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                        }
                    }
                    view.setTag(null);
                    error.printStackTrace();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "bearer " + AccountManager.getToken());
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("Id", String.valueOf(entity.getTopReplies().getId()));
                    return map;
                }
            };
            // The request is queued under the activity's post_send_like_for_comment_request key.
            activity.mRequestQueueManager.push(request, activity.post_send_like_for_comment_request);
        } else {
            ToastManger.showShort(activity.getApplicationContext(), "");
        }
    }

}
