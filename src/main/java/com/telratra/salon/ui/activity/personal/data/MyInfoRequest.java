/*
 * Wraps account-related HTTP calls on the shared Volley queue, and most of them report back by
 * posting messages to a caller's Handler with the codes listed for each method. Every request is
 * pushed under one tag per instance, so cancelRequest drops all of them together. Login takes two
 * steps. getLoginToKon or getThirdLoginToKon posts to /token, and saveToken stores the reply and
 * posts an Account holding only the id. AcquireUserInfo can then fill that Account from
 * /api/Account/UserInfo, store it and log it in. Many of the error listeners call checkToken,
 * which flags a 401 for token renewal.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.db.dao.Contact;
import com.telratra.salon.common.entity.DepartmentEntity;
import com.telratra.salon.common.entity.TitleEntity;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseActivity;
import com.telratra.salon.ui.base.BaseApplication;
import com.telratra.salon.ui.base.NetInterfaceConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息相关的请求：验证码登录、第三方登录、用户信息、统计、粉丝、科室职称、认证、头像、地址、版本、网络时间
 */
public class MyInfoRequest {

    /**
     * Rebuilt by the title-list listener (MyInfoRequest$4) and sent to the handler as message 2.
     */
    List<TitleEntity> titlelist = new ArrayList<TitleEntity>();

    /**
     * Every request of this instance is queued under this tag, so cancelRequest drops all of them.
     */
    private final String requestTag = toString();

    /**
     * Cancels only the requests of this instance; requests queued by other instances keep running.
     */
    public void cancelRequest() {
        RequestQueueManager.getInstance().pop(requestTag);
    }

    /**
     * Every method sends through here, so each request carries requestTag.
     */
    private void push(Request request) {
        RequestQueueManager.getInstance().push(request, requestTag);
    }

    /**
     * A 401 marks the token for renewal, as in every other request class.
     */
    static void checkToken(VolleyError error) {
        // Only a 401 sets the flag. Other statuses, and failures with no response at all such as a
        // timeout, are ignored here.
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
            SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
        }
    }

    /**
     * The error listener of the requests whose only failure handling is checkToken.
     */
    static final Response.ErrorListener CHECK_TOKEN = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            checkToken(error);
        }
    };

    /**
     * Hands the response body as it is to the handler under what.
     */
    private static Response.Listener<String> sendBody(final Handler handler, final int what) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SettingsRequest.send(handler, what, response);
            }
        };
    }

    /**
     * 登录验证码：发送到手机，不回传 handler
     */
    public void getAuthCode(final Context context, String phone, final Dialog dialog) {
        // The phone number is added to the query string, and the POST carries no body parameters;
        // Type=login picks the login code.
        StringRequest request = new StringRequest(Request.Method.POST,
                AppConfig.ADDRESS + "/api/Account/AuthCode?PhoneNo=" + phone + "&Type=login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed on both outcomes before any toast is shown.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // "1" means the code was sent; anything else is a refusal.
                        if (!response.trim().startsWith("1")) {
                            ToastManger.showShort(context, "获取验证码失败，请重试");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastManger.showShort(context, "获取验证码失败，请重试");
            }
        });
        push(request);
    }

    /**
     * 认证用验证码：原样回传 GET_AUTHCODE_INFO（0 失败，1 已发送，其他 已绑定或超限）
     */
    public void getAuthCode(String phone, final Handler handler) {
        // The error path posts "0", the same value as a refused send, so the caller handles both
        // in one case.
        StringRequest request = new MyInfoRequest$3(this, Request.Method.POST,
                AppConfig.ADDRESS + "/api/Account/AuthCode?PhoneNo=" + phone + "&Type=auth",
                sendBody(handler, NetInterfaceConfig.GET_AUTHCODE_INFO), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkToken(error);
                SettingsRequest.send(handler, NetInterfaceConfig.GET_AUTHCODE_INFO, "0");
            }
        });
        push(request);
    }

    /**
     * 绑定(58152)/解绑(60260)手机号的验证码：成功 7（原样的响应体），失败 8
     */
    public void getBoundOrRemoveBoundCode(String phone, int typeId, Handler handler) {
        // typeId is sent unchanged as the Type parameter.
        push(new MyInfoRequest$24(this, Request.Method.POST,
                AppConfig.ADDRESS + "/api/Account/AuthCode?PhoneNo=" + phone + "&Type=" + typeId,
                new MyInfoRequest$22(this, handler), new MyInfoRequest$23(this, handler)));
    }

    /**
     * 手机号+验证码登录：1 成功（obj 为只有 id 的 Account），4 失败，5 手机号或验证码错误
     */
    public void getLoginToKon(final Context context, final Handler handler, final String phone, final String code) {
        // A form-encoded password grant: the phone number is the username and the SMS code is the
        // password.
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.ADDRESS + "/token",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The code is passed on so that saveToken can store it with the user name.
                        saveToken(context, handler, response, code);
                    }
                }, tokenError(handler)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("grant_type", "password");
                params.put("username", phone);
                params.put("password", code);
                return params;
            }
        };
        push(request);
    }

    /**
     * 第三方登录：用第三方登录接口返回的凭据换取 token，消息同 getLoginToKon
     */
    public void getThirdLoginToKon(final Context context, final Handler handler, final String credential) {
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.ADDRESS + "/token",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        saveToken(context, handler, response, "");
                    }
                }, tokenError(handler)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("grant_type", "third_party");
                // Quotes and outer spaces are stripped from the credential, so "\"abc\" " is sent
                // as abc.
                params.put("code", credential.replace("\"", "").trim());
                return params;
            }
        };
        push(request);
    }

    /**
     * The token endpoint answers 400 for a wrong phone or code: 5; any other failure: 4.
     */
    private static Response.ErrorListener tokenError(final Handler handler) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only status 400 gives 5; every other failure, including one with no response,
                // gives 4.
                if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
                    handler.sendEmptyMessage(5);
                } else {
                    handler.sendEmptyMessage(4);
                }
            }
        };
    }

    /**
     * Stores the token reply ({access_token, refresh_token, userName, userId, .issued, .expires})
     * and hands an Account holding only the user id to the handler as message 1.
     */
    final void saveToken(Context context, Handler handler, String response, String code) {
        try {
            JSONObject json = new JSONObject(response);
            // userId and access_token are required, and a missing one throws and ends as message
            // 4. The other fields fall back to "".
            long userId = json.getLong("userId");
            // The token and its expiry go to AccountManager; the user name, code, issue time and
            // refresh token go to shared preferences, and the id is saved separately.
            AccountManager.saveToken(json.getString("access_token"), json.optString(".expires"));
            SharedPreferenceManager.setUserNameAndCode(context, json.optString("userName"), code,
                    json.optString(".issued"), json.optString("refresh_token"));
            SharedPreferenceManager.saveUserId(context, userId);
            Account account = new Account();
            account.setId(userId);
            Message message = new Message();
            message.what = 1;
            message.obj = account;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Copies the profile reply into the account.
     */
    static void fillAccount(Account account, String response) throws JSONException {
        // Only Id is required; a missing Id throws JSONException. Absent text fields become "" and
        // a missing Gender becomes 0.
        JSONObject json = new JSONObject(response);
        account.setId(json.getLong("Id"));
        account.setName(json.optString("Name"));
        account.setIconUrl(json.optString("IconUrl"));
        account.setHospital(json.optString("Hospital"));
        account.setDepartment(json.optString("Department"));
        account.setTitle(json.optString("Title"));
        account.setGender(json.optInt("Gender"));
        account.setSignature(json.optString("Signature"));
        account.setIntroduce(json.optString("Introduce"));
        account.setRegion(json.optString("Region"));
    }

    /**
     * 登录后获取用户信息：存入数据库并登录，3 成功，4 失败
     */
    public void AcquireUserInfo(final Handler handler, final Account account) {
        StringRequest request = new MyInfoRequest$3(this, Request.Method.GET, AppConfig.ADDRESS + "/api/Account/UserInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            fillAccount(account, response);
                            // The stored accounts are cleared before this one is saved, and then
                            // the account is logged in, all before message 3 is posted.
                            DbManager.getInstance().cleanAccount();
                            DbManager.getInstance().saveAccount(account);
                            AccountManager.login(account);
                            handler.sendEmptyMessage(3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(4);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkToken(error);
                handler.sendEmptyMessage(4);
            }
        });
        push(request);
    }

    /**
     * 刷新本地用户信息，不回传 handler
     */
    public void AcquireUpdateUserInfo(final Account account) {
        StringRequest request = new MyInfoRequest$3(this, Request.Method.GET, AppConfig.ADDRESS + "/api/Account/UserInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Unlike AcquireUserInfo, this updates the stored account in place and
                            // reports nothing; a bad reply is only logged.
                            fillAccount(account, response);
                            DbManager.getInstance().updateAccount(account);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, CHECK_TOKEN);
        push(request);
    }

    /**
     * 积分、粉丝、关注、认证状态：9 响应体，16 失败
     */
    public void AcquireStatisticInfo(Handler handler) {
        push(new MyInfoRequest$30(this, Request.Method.GET, AppConfig.ADDRESS + "/api/Account/Statistic",
                new MyInfoRequest$28(this, handler), new MyInfoRequest$29(this, handler)));
    }

    /**
     * 检查新版本：9 响应体 {Version, ReleaseLog, ReleaseTime}，16 失败
     */
    public void CheckNewVersion(Handler handler, String versionName) {
        push(new MyInfoRequest$33(this, Request.Method.GET, AppConfig.ADDRESS + "/api/Version?version=" + versionName,
                new MyInfoRequest$31(this, handler), new MyInfoRequest$32(this, handler)));
    }

    /**
     * 我的粉丝：9 为 Contact 列表，16 失败
     */
    public void AcquireFansList(Handler handler, Long userId) {
        push(new MyInfoRequest$27(this, Request.Method.GET, AppConfig.ADDRESS + "/api/Account/Fans?userId=" + userId,
                new MyInfoRequest$25(this, handler), new MyInfoRequest$26(this, handler)));
    }

    /**
     * 本地数据库中我关注的人（type 2 的联系人）
     */
    public List<Contact> AcquireFollowList() {
        List<Contact> follows = new ArrayList<Contact>();
        // Filters every stored contact down to those of type 2. A null type is skipped, because
        // comparing it with 2 would unbox null and throw.
        for (Contact contact : DbManager.getInstance().getContacts()) {
            if (contact.getType() != null && contact.getType() == 2) {
                follows.add(contact);
            }
        }
        return follows;
    }

    /**
     * 科室列表：1 为 DepartmentEntity 列表
     */
    public void getDepartmentList(final Context context, final Handler handler) {
        push(new MyInfoRequest$3(this, Request.Method.GET, AppConfig.ADDRESS + "/api/Account/Departments",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ArrayList<DepartmentEntity> list = new Gson().fromJson(response,
                                new TypeToken<ArrayList<DepartmentEntity>>() {
                                }.getType());
                        Message message = new Message();
                        message.what = 1;
                        // Gson gives null for an empty body, so the handler always receives a
                        // list, which may be empty.
                        message.obj = list != null ? list : new ArrayList<DepartmentEntity>();
                        handler.sendMessage(message);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkToken(error);
                ToastManger.showShort(BaseApplication.getContext(), "获取科室失败");
            }
        }));
    }

    /**
     * 职称列表：2 为 TitleEntity 列表（响应为 {"id":"职称"} 对象）
     */
    public void getTitleList(Context context, Handler handler) {
        StringRequest request = new MyInfoRequest$3(this, Request.Method.GET, AppConfig.ADDRESS + "/api/Account/Titles",
                new MyInfoRequest$4(this, new HashMap<String, String>(), handler), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkToken(error);
                ToastManger.showShort(BaseApplication.getContext(), "获取职称失败");
            }
        });
        push(request);
    }

    /**
     * 证件类型：REAL_NAME_TYPE_LIEST 原样的响应体
     */
    public void getRealNmaeType(Context context, final Handler handler) {
        push(new MyInfoRequest$21(this, Request.Method.GET, AppConfig.ADDRESS + "/api/Account/CardTypes",
                sendBody(handler, NetInterfaceConfig.REAL_NAME_TYPE_LIEST), new MyInfoRequest$20(this)));
    }

    /**
     * 我的认证信息：QUERY_USER_AUTH_STATE 原样的响应体
     */
    public void getUserAuthInfo(final Handler handler) {
        StringRequest request = new MyInfoRequest$3(this, Request.Method.GET, AppConfig.ADDRESS + "/api/Account/Authentication",
                sendBody(handler, NetInterfaceConfig.QUERY_USER_AUTH_STATE), CHECK_TOKEN);
        push(request);
    }

    /**
     * 提交医师认证：RequestSuccess 审核中，RequestFailure 带错误文字。证件照片 id 取自上传后存的 "authid"。
     */
    public void submitAuth(final String name, final Integer cardTypeId, final String practiceNo, final String cellphone,
                           final String code, final Handler handler) {
        // A plain request that adds the bearer header and the form fields itself.
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.ADDRESS + "/api/Account/Authentication",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handler.sendEmptyMessage(BaseActivity.RequestSuccess);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkToken(error);
                String text = "提交认证失败";
                // The server's error body is passed through Utils.getError, and the fixed text is
                // used when that yields nothing.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    String message = Utils.getError(new String(error.networkResponse.data));
                    if (!Utils.isEmpty(message)) {
                        text = message;
                    }
                }
                SettingsRequest.send(handler, BaseActivity.RequestFailure, text);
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
                // The photo id is read from the "authid" preferences under "id", and 0 is sent
                // when nothing has been stored.
                SharedPreferences sp = BaseApplication.getContext().getSharedPreferences("authid", 0);
                Map<String, String> params = new HashMap<String, String>();
                params.put("Name", name);
                // A null cardTypeId is sent as the text "null", because String.valueOf prints
                // null.
                params.put("CardTypeId", String.valueOf(cardTypeId));
                params.put("PracticeNo", practiceNo);
                params.put("CellPhone", cellphone);
                params.put("Code", code);
                params.put("ImageId", String.valueOf(sp.getInt("id", 0)));
                return params;
            }
        };
        push(request);
    }

    /**
     * 用已上传图片的 id 设置头像：21 新头像地址，22 失败
     */
    public void saveImage(Handler handler, int iconId, Dialog dialog, Bitmap bitmap) {
        push(new MyInfoRequest$36(this, Request.Method.POST, AppConfig.SAVE_USER_IMG + iconId,
                new MyInfoRequest$34(this, handler), new MyInfoRequest$35(this, handler)));
    }

    /**
     * 保存收货地址：17 成功，18 失败
     */
    public void setUserAddress(Handler handler, String phone, String area, String streetnumber) {
        push(new MyInfoRequest$39(this, Request.Method.POST, AppConfig.ADDRESS + "/api/Account/Address",
                new MyInfoRequest$37(this, handler), new MyInfoRequest$38(this, handler), phone, area, streetnumber));
    }

    /**
     * 获取收货地址：19 响应体 {PhoneNo, Area, Address}，20 失败
     */
    public void getUserAddressInfo(Handler handler) {
        push(new MyInfoRequest$42(this, Request.Method.GET, AppConfig.ADDRESS + "/api/Account/Address",
                new MyInfoRequest$40(this, handler), new MyInfoRequest$41(this, handler)));
    }

    /**
     * 服务器时间，用来判断 token 是否要更新：2 网络时间（Date），3 时间读不出，5 请求失败
     */
    public void GetNetworkTimeUpdateToken(Context context, final Handler handler) {
        // Sends no Authorization header; the reply is a quoted date string.
        StringRequest request = new StringRequest(Request.Method.GET, AppConfig.ADDRESS + "/api/Time",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Message message = new Message();
                            message.what = 2;
                            // Quotes are stripped, and then the text is parsed by the Date(String)
                            // constructor, which throws IllegalArgumentException on an unreadable
                            // value; that case posts 3.
                            message.obj = new Date(response.replace("\"", "").trim());
                            handler.sendMessage(message);
                        } catch (IllegalArgumentException e) {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure gives 5, and no token check is made here.
                handler.sendEmptyMessage(5);
            }
        });
        push(request);
    }
}
