/*
 * Turns a JSON array reply into a list of Contact objects and posts it to the handler as message
 * 9; a list is posted even when the body is empty or parsing fails.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.telratra.salon.common.db.dao.Contact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyInfoRequest$25
        implements Response.Listener<String> {
    final MyInfoRequest request;
    final Handler handler;

    MyInfoRequest$25(MyInfoRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    public void onResponse(String response) {
        ArrayList contacts = new ArrayList();
        // An empty body skips parsing, and the else branch posts the still-empty list.
        if (!((response.isEmpty()) || (response.equals("")))) {
            try {
                Contact contact;
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = (JSONObject) array.get(i);
                    contact = new Contact();
                    // optLong gives 0 and optString gives an empty string when a key is absent, so
                    // missing fields do not throw.
                    contact.setId(Long.valueOf(json.optLong("Id")));
                    contact.setName(json.optString("Name"));
                    contact.setIconUrl(json.optString("IconUrl"));
                    // Every contact built here gets type 2.
                    contact.setType(Short.valueOf((short) 2));
                    contacts.add(contact);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Message message = new Message();
            message.what = 9;
            message.obj = contacts;
            this.handler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 9;
            message.obj = contacts;
            this.handler.sendMessage(message);
        }
    }
}
