/*
 * Loads the expert and followed-contact lists from the server into the local contact database,
 * removes a follow on the server, and builds the sorted contact rows from the database. Every
 * request goes through push, which adds the bearer header and the shared error path and files the
 * request under this instance's tag. Results reach the caller's Handler as message codes.
 * acquireContacts serves both lists and differs only by URL and stored type. QueryFriendList reads
 * only the database, so it shows whatever the last successful load stored.
 */
package com.telratra.salon.ui.activity.contacts.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Contact;
import com.telratra.salon.common.entity.SortModel;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.net.RequestQueueManager;
import com.telratra.salon.common.view.contacts.CharacterParser;
import com.telratra.salon.ui.base.AppConfig;
import com.telratra.salon.ui.base.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录请求：专家（联系人 type 1）、我关注的人（type 2）存入本地数据库；删除好友；本地好友列表
 */
public class FriendsRequest {

    /**
     * Every request of this instance is queued under this tag, so cancelRequest drops all of them.
     */
    private final String requestTag = toString();

    public void cancelRequest() {
        RequestQueueManager.getInstance().pop(requestTag);
    }

    /**
     * Queues a request of this instance with the bearer header. A failure sends errorWhat; a 401
     * also marks the token for renewal.
     */
    private void push(int method, String url, Response.Listener<String> listener, final Handler handler,
                      final int errorWhat) {
        RequestQueueManager.getInstance().push(new StringRequest(method, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley gives no networkResponse when no reply arrived, such as on a timeout or
                // with no connection; those failures only send errorWhat and do not flag the
                // token.
                if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
                }
                // The message carries no obj, so the caller can tell failures apart only by
                // errorWhat.
                handler.sendEmptyMessage(errorWhat);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Volley asks for headers when it runs the request, so the token is read then, not
                // when the request was queued.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + AccountManager.getToken());
                return headers;
            }
        }, requestTag);
    }

    /**
     * 专家列表：存为 type 1 的联系人，1 成功，2 失败
     */
    public void AcquireExpertList(Handler handler) {
        acquireContacts(handler, AppConfig.ADDRESS + "/api/Contacts/Experts", (short) 1);
    }

    /**
     * 我关注的人：存为 type 2 的联系人，1 成功，2 失败
     */
    public void AcquireFriendsList(Handler handler) {
        acquireContacts(handler, AppConfig.ADDRESS + "/api/Contacts/Follows", (short) 2);
    }

    /**
     * The reply [{Id, Name, IconUrl}] replaces the stored contacts of this type. Contacts moved to
     * the blacklist (type 4) keep that type, and experts followed as well stay type 1.
     */
    private void acquireContacts(final Handler handler, String url, final short type) {
        push(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // All parsing finishes before the database is touched, so a reply that is not
                    // a JSON array, or has a bad item, sends 2 and leaves the stored contacts as
                    // they were.
                    JSONArray array = new JSONArray(response);
                    List<Contact> contacts = new ArrayList<Contact>();
                    Set<Long> ids = new HashSet<Long>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // An item without Id reads as 0 through optLong.
                        Contact stored = DbManager.getInstance().getContact(item.optLong("Id"));
                        // The id is recorded even when the item is skipped below.
                        ids.add(item.optLong("Id"));
                        // A blacklisted contact stays blacklisted, and an expert stays an expert.
                        if (stored != null && stored.getType() != null
                                && (stored.getType() == 4 || (stored.getType() == 1 && type == 2))) {
                            // For example, if contact 7 is stored as type 1 and the Follows reply
                            // lists 7, the item is skipped and 7 stays an expert.
                            continue;
                        }
                        Contact contact = new Contact();
                        contact.setId(item.optLong("Id"));
                        contact.setName(item.optString("Name"));
                        contact.setIconUrl(item.optString("IconUrl"));
                        contact.setType(type);
                        contacts.add(contact);
                    }
                    // This deletes stored rows of this type whose id is missing from the reply.
                    // For example, stored type 2 ids {3, 5} and a reply of {5, 8} delete 3 and
                    // then save 5 and 8. An empty array deletes every contact of this type.
                    for (Contact old : DbManager.getInstance().getContacts()) {
                        if (old.getType() != null && old.getType() == type && !ids.contains(old.getId())) {
                            DbManager.getInstance().deleteContact(old.getId());
                        }
                    }
                    DbManager.getInstance().saveContact(contacts);
                    // Success is sent only after the database is updated, so the handler can call
                    // QueryFriendList straight away.
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(2);
                }
            }
        }, handler, 2);
    }

    /**
     * 取消关注：5 的 obj 为列表位置，6 失败
     */
    public void deleteFriends(final Handler handler, String friendId, final int position) {
        push(Request.Method.DELETE,
                AppConfig.ADDRESS + "/api/Contacts/Follow/" + friendId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The reply body is ignored, and the local database is not changed here. obj gives
                // the caller the row to drop from its own list.
                Message message = new Message();
                message.what = 5;
                message.obj = position;
                handler.sendMessage(message);
            }
        }, handler, 6);
    }

    /**
     * 本地的专家和关注的人（不含黑名单）。专家的分组字母为 "☆"，其他人取名字拼音的首字母，不是字母的为 "#"。
     * The mode (1 when shown offline, 2 after a load) does not change the rows.
     */
    public ArrayList<SortModel> QueryFriendList(CharacterParser characterParser, int mode) {
        ArrayList<SortModel> list = new ArrayList<SortModel>();
        for (Contact contact : DbManager.getInstance().getContacts()) {
            // A null type reads as 0 and is skipped like the blacklist.
            short type = contact.getType() == null ? 0 : contact.getType();
            if (type != 1 && type != 2) {
                continue;
            }
            SortModel model = new SortModel();
            model.setName(contact.getName());
            model.setFriendid(String.valueOf(contact.getId()));
            model.setImage(contact.getIconUrl());
            model.setFriendstype(type);
            String pinyin = characterParser.getSelling(contact.getName());
            // This takes the first character of the text getSelling returns. An empty result
            // becomes "#".
            String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            // For example, a type 1 contact always gets "☆". A type 2 contact whose pinyin starts
            // "li" gets "L", and one starting with "1" gets "#".
            model.setSortLetters(type == 1 ? "☆" : letter.matches("[A-Z]") ? letter : "#");
            list.add(model);
        }
        // The rows stay in database order; nothing is sorted here.
        return list;
    }
}
