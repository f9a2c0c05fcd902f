/*
 * Sends account-setting requests with a bearer token and reports each result to a Handler as a
 * Message whose code is chosen per call. The message's obj holds the response text, or the
 * server's error body on failure. Most calls go through push with a success and a failure code.
 * getRelationNumber builds its own request so it can clean the number text, and its failures reach
 * only the shared token check. Code 5 is the failure code of both the phone check and the phone
 * binding, so it alone does not show which one failed.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.ui.base.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置相关的请求：账号绑定状态、手机号绑定与解绑、是否专家、新增关注数
 */
public class SettingsRequest {

    /**
     * Sends the response body, or the error body ("" without one), under the given code.
     */
    static void send(Handler handler, int what, String body) {
        // obj is always a String here, which may be empty but is never null from errorBody.
        Message message = new Message();
        message.what = what;
        message.obj = body;
        handler.sendMessage(message);
    }

    private static String errorBody(VolleyError error) {
        // A 401 marks the token for renewal before the failure is reported.
        MyInfoRequest.checkToken(error);
        // Volley leaves networkResponse null when no HTTP reply arrived, such as on a timeout or
        // with no connection, so those failures send "". The bytes are decoded with the platform
        // default charset.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            return new String(error.networkResponse.data);
        }
        return "";
    }

    /**
     * A request with the bearer header; for POST the given form is sent.
     */
    private void push(int method, String url, final Map<String, String> params, final Handler handler,
                      final int successWhat, final int errorWhat) {
        // The success and failure codes are fixed by each caller, so all of them share this one
        // request shape.
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                send(handler, successWhat, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                send(handler, errorWhat, errorBody(error));
            }
        }) {
            // The header is read when Volley sends the request, so it uses the token current at
            // that time.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }

            // Volley sends params only as a POST body. GET callers pass null, and their form is
            // never used.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // These requests are pushed without a tag.
        RequestQueueManager.getInstance().push(request);
    }

    /**
     * 账号绑定状态：1 为 [{Source, Name, IsBound}]，2 失败
     */
    public void QueryAccountBoundStatesRequest(Handler handler) {
        push(Request.Method.GET, AppConfig.ADDRESS + "/api/Account/BoundStates", null, handler, 1, 2);
    }

    /**
     * 手机号是否已有账号：3 为 "true" 或 "false"，失败时 5 带错误体
     */
    public void CheckAccountPhoneRequest(Handler handler, String phone) {
        // The phone number goes into the query string exactly as given.
        push(Request.Method.GET, AppConfig.ADDRESS + "/api/Account/CheckPhone?phone=" + phone, null, handler, 3, 5);
    }

    /**
     * 绑定手机号：4 成功，5 失败（错误体）
     */
    public void SubmitAccountBoundRequest(Handler handler, String phone, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("PhoneNo", phone);
        params.put("Code", code);
        push(Request.Method.POST, AppConfig.ADDRESS + "/api/Account/BindPhone", params, handler, 4, 5);
    }

    /**
     * 解绑手机号：6 成功，7 失败（错误体）
     */
    public void unPhoneBoundRequest(Handler handler, String phone, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("PhoneNo", phone);
        params.put("Code", code);
        push(Request.Method.POST, AppConfig.ADDRESS + "/api/Account/UnbindPhone", params, handler, 6, 7);
    }

    /**
     * 当前用户是否专家：17 为 "true"/"false"，18 失败
     */
    public void checkAdviceNumber(Context context, Handler handler) {
        push(Request.Method.GET, AppConfig.ADDRESS + "/api/Advice/IsExpert", null, handler, 17, 18);
    }

    /**
     * 新增关注（粉丝）数：8 为整数文字，失败不回传
     */
    public void getRelationNumber(Context context, final Handler handler) {
        // Failures go only to MyInfoRequest.CHECK_TOKEN, so the handler gets no message at all
        // when this request fails.
        StringRequest request = new StringRequest(Request.Method.GET, AppConfig.ADDRESS + "/api/Account/NewFansCount",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply may be a JSON string. For example, a body of "\"3\"\n" becomes
                        // "3" once quotes are removed and the text is trimmed.
                        send(handler, 8, response.replace("\"", "").trim());
                    }
                }, MyInfoRequest.CHECK_TOKEN) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }
        };
        RequestQueueManager.getInstance().push(request);
    }
}
