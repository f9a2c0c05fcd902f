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

    MyInfoRequest$25(MyInfoRequest paramMyInfoRequest, Handler paramHandler) {
        this.request = paramMyInfoRequest;
        this.handler = paramHandler;
    }

    /**
     * Parses a JSON array of contacts and always sends message 9 with a list, possibly empty, so
     * the handler never gets null.
     */
    public void onResponse(String paramString) {
        ArrayList localArrayList = new ArrayList();
        if (!((paramString.isEmpty()) || (paramString.equals("")))) {
            try {
                Contact localContact;
                JSONArray localJSONArray = new JSONArray(paramString);
                for (int i = 0; i < localJSONArray.length(); i++) {
                    // Each element must be a JSON object, or the cast throws ClassCastException,
                    // which the JSONException catch does not cover.
                    JSONObject localJSONObject = (JSONObject) localJSONArray.get(i);
                    localContact = new Contact();
                    // Missing fields fall back to optLong's 0 and optString's empty string instead
                    // of failing.
                    localContact.setId(Long.valueOf(localJSONObject.optLong("Id")));
                    localContact.setName(localJSONObject.optString("Name"));
                    localContact.setIconUrl(localJSONObject.optString("IconUrl"));
                    // Every contact built here gets type 2.
                    localContact.setType(Short.valueOf((short) 2));
                    localArrayList.add(localContact);
                }
            } catch (JSONException localJSONException) {
                // A malformed array keeps the contacts parsed before the error, and those are
                // still sent.
                localJSONException.printStackTrace();
            }
            Message localMessage = new Message();
            localMessage.what = 9;
            localMessage.obj = localArrayList;
            this.handler.sendMessage(localMessage);
        } else {
            Message localMessage = new Message();
            localMessage.what = 9;
            localMessage.obj = localArrayList;
            this.handler.sendMessage(localMessage);
        }
    }
}
