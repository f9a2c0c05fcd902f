/*
 * Parses a JSON object of title ids to title texts, fills both the caller's map and the request's
 * shared titlelist, and posts that list to the handler as message 2.
 */
package com.telratra.salon.ui.activity.personal.data;

import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.telratra.salon.common.entity.TitleEntity;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MyInfoRequest$4
        implements Response.Listener<String> {
    final MyInfoRequest request;
    final Map map;
    final Handler handler;

    MyInfoRequest$4(MyInfoRequest request, Map map, Handler handler) {
        this.request = request;
        this.map = map;
        this.handler = handler;
    }

    public void onResponse(String response) {
        if (response != null) {
            try {
                String title;
                JSONObject json = new JSONObject(response);
                Iterator keys = json.keys();
                // Cleared only after the body parses, so invalid JSON leaves the previous titles
                // in the list, and that old list is what gets sent.
                this.request.titlelist.clear();
                // each key is a title id, its value the title text
                while (keys.hasNext()) {
                    TitleEntity entity = new TitleEntity();
                    String id = (String) keys.next();
                    // Any JSON value becomes text here, so {"3":5} stores title "5" with id 3; a
                    // non-numeric key makes Integer.valueOf throw NumberFormatException, which
                    // this catch does not handle.
                    title = "" + json.opt(id);
                    this.map.put(id, title);
                    entity.setId(Integer.valueOf(id));
                    entity.setTitle(title);
                    this.request.titlelist.add(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Message message = new Message();
            message.what = 2;
            message.obj = this.request.titlelist;
            this.handler.sendMessage(message);
        }
    }
}
