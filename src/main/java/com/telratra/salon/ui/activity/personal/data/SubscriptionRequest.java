/*
 * Calls the tag-subscription endpoints with a bearer token: all tags, the user's own
 * subscriptions, the posts under one tag, subscribe/unsubscribe, and attaching a tag to a post.
 * List replies are parsed into entity lists with Gson and handed to the Handler under fixed codes.
 * The subscribe and post-tag calls send nothing back to the handler. Failures pass through
 * MyInfoRequest's token check, either directly or via its CHECK_TOKEN listener. The request helper
 * builds the shared form/header request, while the tag-post list and subscribe calls build their
 * own because they need a parsed entity or a JSON body.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telratra.salon.common.entity.AddSubscriptionEntity;
import com.telratra.salon.common.entity.ForumListEntity;
import com.telratra.salon.common.entity.MySubscriptionEntity;
import com.telratra.salon.common.entity.PostsEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.net.GsonRequest;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订阅标签的请求：全部标签、我的订阅、标签下的帖子、订阅/取消订阅、给帖子加标签
 */
public class SubscriptionRequest {

    /**
     * A GET/POST StringRequest with the bearer header and an optional form.
     */
    private static StringRequest request(int method, String url, final Map<String, String> params,
                                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The header is computed at send time. params is null for GET, and Volley then sends no
        // body.
        return new StringRequest(method, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
    }

    /**
     * 全部标签：1 为 AddSubscriptionEntity 列表
     */
    public void GetSubscriptionList(final Handler handler) {
        // Failures reach only CHECK_TOKEN, so the handler gets no message when this fails.
        RequestQueueManager.getInstance().push(request(Request.Method.GET, AppConfig.ADDRESS + "/api/Tag", null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Gson returns null for an empty body, so the null check below is what
                        // guarantees message 1 always carries a list.
                        ArrayList<AddSubscriptionEntity> list = new Gson().fromJson(response,
                                new TypeToken<ArrayList<AddSubscriptionEntity>>() {
                                }.getType());
                        Message message = new Message();
                        message.what = 1;
                        message.obj = list != null ? list : new ArrayList<AddSubscriptionEntity>();
                        handler.sendMessage(message);
                    }
                }, MyInfoRequest.CHECK_TOKEN));
    }

    /**
     * 我的订阅：3 为 MySubscriptionEntity 列表，4 失败，5 没有订阅
     */
    public void GetMySubscriptionList(final Handler handler) {
        RequestQueueManager.getInstance().push(request(Request.Method.GET, AppConfig.ADDRESS + "/api/Tag/Mine", null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArrayList<MySubscriptionEntity> list = new Gson().fromJson(response,
                                new TypeToken<ArrayList<MySubscriptionEntity>>() {
                                }.getType());
                        // Both a null result and an empty array give 5, so message 3 always
                        // carries at least one subscription.
                        if (list == null || list.isEmpty()) {
                            handler.sendEmptyMessage(5);
                        } else {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = list;
                            handler.sendMessage(message);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyInfoRequest.checkToken(error);
                        handler.sendEmptyMessage(4);
                    }
                }));
    }

    /**
     * 标签下的帖子：8 为 PostsEntity 列表；失败时 9，只为收起加载提示
     */
    public void GetSubscriptionTagPost(final Handler handler, int tagId, int pageIndex, int pageSize) {
        GsonRequest<ForumListEntity> request = new GsonRequest<ForumListEntity>(Request.Method.GET,
                AppConfig.ADDRESS + "/api/Tag/Posts?tagId=" + tagId + "&PageIndex=" + pageIndex + "&PageSize=" + pageSize,
                ForumListEntity.class, null, new Response.Listener<ForumListEntity>() {
            @Override
            public void onResponse(ForumListEntity response) {
                // The posts are copied into a fresh list, so message 8 always carries a list,
                // possibly empty, never null.
                ArrayList<PostsEntity> list = new ArrayList<PostsEntity>();
                if (response != null && response.getPosts() != null) {
                    list.addAll(response.getPosts());
                }
                Message message = new Message();
                message.what = 8;
                message.obj = list;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Message 9 carries no data; after the token check it only signals failure.
                MyInfoRequest.checkToken(error);
                handler.sendEmptyMessage(9);
            }
        });
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        request.setHeaders(headers);
        RequestQueueManager.getInstance().push(request);
    }

    /**
     * 订阅或取消订阅：items 是 {"id":"..","IsSubscribe":"true|false"} 文字，合成 JSON 数组发送。结果不回传，失败时提示。
     */
    public void SubscriptionTagPost(Handler handler, List<String> items, final boolean isSubscribe) {
        // Joins the pre-built JSON object strings by hand. For example, two items give
        // "[{..},{..}]", while null or empty items give "[]". Each item is copied as is, so it
        // must already be a valid JSON object.
        StringBuilder body = new StringBuilder("[");
        for (int i = 0; items != null && i < items.size(); i++) {
            if (i > 0) {
                body.append(",");
            }
            body.append(items.get(i));
        }
        final String json = body.append("]").toString();
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.ADDRESS + "/api/Tag/Subscribe",
                new Response.Listener<String>() {
                    // Success sends nothing anywhere; only a failure produces a toast.
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyInfoRequest.checkToken(error);
                // isSubscribe only picks the toast text; each item in the body carries its own
                // IsSubscribe flag.
                ToastManger.showShort(BaseApplication.getContext(), isSubscribe ? "订阅失败" : "取消订阅失败");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }

            // The body is raw JSON, not a form, so the content type is overridden to match it.
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Java guarantees UTF-8 support, so the catch branch is not reached in practice;
                // returning null would send no body.
                try {
                    return json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        };
        RequestQueueManager.getInstance().push(request);
    }

    /**
     * 给刚发布的帖子加标签，结果不回传
     */
    public void SetPostTag(Handler handler, int postId, int tagId) {
        // Both ids are sent as decimal text in form fields, for example postId 42 becomes "42".
        Map<String, String> params = new HashMap<String, String>();
        params.put("PostId", String.valueOf(postId));
        params.put("TagId", String.valueOf(tagId));
        RequestQueueManager.getInstance().push(request(Request.Method.POST, AppConfig.ADDRESS + "/api/Tag/Post", params,
                new Response.Listener<String>() {
                    // Any reply is ignored, and failures go only to CHECK_TOKEN.
                    @Override
                    public void onResponse(String response) {
                    }
                }, MyInfoRequest.CHECK_TOKEN));
    }
}
