/*
 * Sends authenticated Volley requests for post actions: liking and unliking, favoriting and
 * unfavoriting, and fetching ad content, post details and a video URL key. Results go to the
 * caller's Handler as Message codes, which the caller picks in some methods and this class fixes
 * in others. Each request carries a bearer token from AccountManager. Each error listener sets the
 * update-token flag in SharedPreferenceManager on an HTTP 401 before it sends its failure code.
 * Requests are pushed onto the shared RequestQueueManager queue, and videoInfoJson is a separate
 * parser that turns a JSON array of chapters into VideoListEntity objects.
 */
package com.telratra.salon.ui.activity.home.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.entity.ForumDetailInfo;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.entity.VideoListEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.net.GsonRequest;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子相关的请求：赞、取消赞、收藏、取消收藏
 */
public class MainPostRequest {
    /**
     * Holds the last request started by LikeOrCancelLike, QueryVideoUrlKey, QueryStartCollection,
     * QueryCancleCollection or QueryLikeOrCancelLike; each call overwrites it, so only the newest
     * of these can be cancelled. getADContent and QueryVideoPostDetailsRequest keep theirs in a
     * local and are not reachable from here.
     */
    private Request mPostrequest;

    /**
     * Removes the stored request through RequestQueueManager.pop; does nothing before any storing
     * method has run.
     */
    public void cancelRequest() {
        if (mPostrequest != null) {
            RequestQueueManager.getInstance().pop(mPostrequest);
        }
    }

    /**
     * Likes or unlikes the post in postsEntity at url, with the caller choosing the success and
     * error Message codes. On success the message carries the view, tagged with the updated
     * entity.
     */
    public void LikeOrCancelLike(final Handler handler, String url, final int responseStatus, final int errorStatus, final PostsEntity postsEntity, final TextView view) {
        mPostrequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // 22: like succeeded
                        if (responseStatus == 22) {
                            // The agreed flag comes from the code, not the response body: only 22
                            // marks the post liked, and any other success code, such as an unlike
                            // code, clears it.
                            postsEntity.getPost().setIsAgreed(true);
                        } else {
                            postsEntity.getPost().setIsAgreed(false);
                        }

                        // obtainMessage binds the message to handler, which sendToTarget needs;
                        // what is the caller's responseStatus.
                        Message message = handler.obtainMessage(responseStatus);
                        // Tagging the view with the updated entity lets the handler tell which
                        // post the returned view belongs to.
                        view.setTag(postsEntity);
                        message.obj = view;
                        message.sendToTarget();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only an HTTP 401 sets the update-token flag; errors without a networkResponse,
                // such as a timeout or no connection, go straight to the failure message.
                if (volleyError.networkResponse != null &&
                        volleyError.networkResponse.statusCode != 0 &&
                        volleyError.networkResponse.statusCode == 401) {
                    Context context = BaseApplication.getContext();
                    SharedPreferenceManager.setIfUpdateToken(context, true);
                }
                // Sent for every error, 401 included.
                handler.sendEmptyMessage(errorStatus);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley calls getHeaders while building the HTTP request, so the token is read at
                // send time rather than when LikeOrCancelLike was called.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these params as the POST body; the post is identified only
                // by its id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(postsEntity.getPost().getId()));
                return params;
            }
        };
        RequestQueueManager.getInstance().push(mPostrequest);
    }

    /**
     * what codes for getADContent; QueryVideoUrlKey sends the same two codes for its own results.
     */
    public static final int GET_AD_CONTENT_SUCCESS = 49;
    public static final int GET_AD_CONTENT_FAIL = 50;

    /**
     * get ad content
     */
    public void getADContent(int id, final Handler handler) {
        // Fetches SHARE_AD_POST with the id appended as text, for example id 7 appends "7", and
        // passes the body on as a raw string.
        final StringRequest request = new StringRequest(Request.Method.GET, AppConfig.SHARE_AD_POST + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body sends no message at all, so the handler gets neither the success
                // nor the failure code.
                if (!response.isEmpty() && !response.equals("")) {
                    Message message = new Message();
                    message.what = GET_AD_CONTENT_SUCCESS;
                    message.obj = response;
                    handler.sendMessage(message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.networkResponse != null &&
                        volleyError.networkResponse.statusCode != 0 &&
                        volleyError.networkResponse.statusCode == 401) {
                    Context context = BaseApplication.getContext();
                    SharedPreferenceManager.setIfUpdateToken(context, true);
                }
                handler.sendEmptyMessage(GET_AD_CONTENT_FAIL);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }
        };
        RequestQueueManager.getInstance().push(request);
    }

    public void QueryVideoPostDetailsRequest(final Handler handler, final int id) {
        // Loads post details with the id as query parameter Id, for example id 5 adds "?Id=5", and
        // GsonRequest parses the reply into ForumDetailInfo.
        final GsonRequest request = new GsonRequest<ForumDetailInfo>(Request.Method.GET, AppConfig.GET_DETAIL_POSTS_URI + "?Id=" + id, ForumDetailInfo.class, null,
                new Response.Listener<ForumDetailInfo>() {
                    @Override
                    public void onResponse(ForumDetailInfo response) {
                        // A null parse result sends nothing; otherwise the info travels as a
                        // Parcelable under key "info" with what 8.
                        if (response != null) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("info", response);
                            Message message = Message.obtain();
                            message.setData(bundle);
                            message.what = 8;
                            handler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null &&
                        error.networkResponse.statusCode != 0 &&
                        error.networkResponse.statusCode == 401) {
                    Context context = BaseApplication.getContext();
                    SharedPreferenceManager.setIfUpdateToken(context, true);
                }
                // Failure code 9 is delivered 2000 ms after the error.
                handler.sendEmptyMessageDelayed(9, 2000L);
            }
        });

        Map<String, String> headers = new HashMap<String, String>();
        // 30000 ms initial timeout, one retry and multiplier 1.0, so the retry also waits 30 s: up
        // to about 60 s before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Headers are set once here rather than in a getHeaders override, so the token is the one
        // held when this request was built.
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        request.setHeaders(headers);

        RequestQueueManager.getInstance().push(request);
    }

    /**
     * 播放集数
     */
    public ArrayList<VideoListEntity> videoInfoJson(String json) {
        // Builds one VideoListEntity per array element, in array order. optInt and optString turn
        // missing fields into 0 and "", so an element with only ChapterTitle gives id 0 and time
        // "0". On a JSONException the items parsed so far are returned, or an empty list if json
        // is not an array.
        ArrayList<VideoListEntity> list = new ArrayList<VideoListEntity>();
        try {
            JSONArray response = new JSONArray(json);
            JSONObject videoInfo;
            for (int i = 0; i < response.length(); i++) {
                // Each element must be a JSON object, since get returns Object and the cast
                // assumes it.
                videoInfo = (JSONObject) response.get(i);

                VideoListEntity entity = new VideoListEntity();
                entity.setId(videoInfo.optInt("ParentId"));
                entity.setTitle(videoInfo.optString("ChapterTitle"));
                entity.setUri(videoInfo.optString("Url"));
                // PlayTime is read as an int and stored as its decimal text, for example 95
                // becomes "95".
                entity.setTime(videoInfo.optInt("PlayTime") + "");
                entity.setIcon(videoInfo.optString("VideoCover"));

                list.add(entity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 2 * 60 gives 120; the field is public and non-final, and nothing in this class reads it.
     */
    public static int VIDEOKEYTIME = 2 * 60;

    public void QueryVideoUrlKey(final Handler handler, int id) {
        // Requests the key for video id from VIDEO_KEY with the id appended. It hands the raw body
        // to the handler with what 49 and sends 50 on error, the same codes as getADContent. An
        // empty body sends nothing.
        mPostrequest = new StringRequest(Request.Method.GET, AppConfig.VIDEO_KEY + id,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty() && !response.equals("")) {
                            Message message = new Message();
                            message.what = GET_AD_CONTENT_SUCCESS;
                            message.obj = response;
                            handler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.networkResponse != null &&
                        volleyError.networkResponse.statusCode != 0 &&
                        volleyError.networkResponse.statusCode == 401) {
                    Context context = BaseApplication.getContext();
                    SharedPreferenceManager.setIfUpdateToken(context, true);
                }

                handler.sendEmptyMessage(GET_AD_CONTENT_FAIL);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }
        };
        RequestQueueManager.getInstance().push(mPostrequest);
    }

    /**
     * 收藏
     */
    public void QueryStartCollection(final Handler handler, final int id) {
        // Favorites post id by POSTing it as form field Id to POST_FAVORITE_URI. It sends 16 on
        // any successful response, ignoring the body, and 17 on error.
        mPostrequest = new StringRequest(Request.Method.POST,
                AppConfig.POST_FAVORITE_URI,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        handler.sendEmptyMessage(16);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.networkResponse != null &&
                        volleyError.networkResponse.statusCode != 0 &&
                        volleyError.networkResponse.statusCode == 401) {
                    Context context = BaseApplication.getContext();
                    SharedPreferenceManager.setIfUpdateToken(context, true);
                }
                handler.sendEmptyMessage(17);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(id));
                return params;
            }
        };
        RequestQueueManager.getInstance().push(mPostrequest);
    }

    /**
     * 取消收藏
     */
    public void QueryCancleCollection(final Handler handler, final int id) {
        // Same shape as the favorite call, against POST_CANCELFAVORITE_URI, sending 18 on success
        // and 19 on error.
        mPostrequest = new StringRequest(Request.Method.POST,
                AppConfig.POST_CANCELFAVORITE_URI,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        handler.sendEmptyMessage(18);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.networkResponse != null &&
                        volleyError.networkResponse.statusCode != 0 &&
                        volleyError.networkResponse.statusCode == 401) {
                    Context context = BaseApplication.getContext();
                    SharedPreferenceManager.setIfUpdateToken(context, true);
                }
                handler.sendEmptyMessage(19);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(id));
                return params;
            }
        };
        RequestQueueManager.getInstance().push(mPostrequest);
    }

    public void QueryLikeOrCancelLike(final Handler handler, final ForumDetailInfo info, final int Id, String url, final int
            responseStatus, final int errorStatus) {
        // Same flow as LikeOrCancelLike, but for a ForumDetailInfo: Id goes in the body, the flag
        // is set on info, and only the bare responseStatus code is sent, with no object attached.
        mPostrequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // 22: like succeeded
                        if (responseStatus == 22) {
                            // Same rule as the list version: code 22 sets agreed, and any other
                            // success code clears it.
                            info.setIsAgree(true);
                        } else {
                            info.setIsAgree(false);
                        }
                        handler.sendEmptyMessage(responseStatus);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.networkResponse != null &&
                        volleyError.networkResponse.statusCode != 0 &&
                        volleyError.networkResponse.statusCode == 401) {
                    Context context = BaseApplication.getContext();
                    SharedPreferenceManager.setIfUpdateToken(context, true);
                }
                handler.sendEmptyMessage(errorStatus);

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Id", String.valueOf(Id));
                return params;
            }
        };
        RequestQueueManager.getInstance().push(mPostrequest);
    }
}
