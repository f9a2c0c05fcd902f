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

    MyInfoRequest$4(MyInfoRequest paramMyInfoRequest, Map paramMap, Handler paramHandler) {
        this.request = paramMyInfoRequest;
        this.map = paramMap;
        this.handler = paramHandler;
    }

    /**
     * Rebuilds the shared titlelist from a JSON object and also copies each pair into the caller's
     * map.
     */
    public void onResponse(String paramString) {
        if (paramString != null) {
            try {
                String str1;
                JSONObject localJSONObject = new JSONObject(paramString);
                Iterator localIterator = localJSONObject.keys();
                // Clearing first means a parse error leaves a partial list, which is still sent as
                // message 2.
                this.request.titlelist.clear();
                // each key is a title id, its value the title text
                while (localIterator.hasNext()) {
                    TitleEntity localTitleEntity = new TitleEntity();
                    String str3 = (String) localIterator.next();
                    Map localMap = this.map;
                    // Concatenation turns any value into text: 3 becomes "3", and JSON null
                    // becomes "null".
                    str1 = "" + localJSONObject.opt(str3);
                    localMap.put(str3, str1);
                    // A non-numeric key throws NumberFormatException, which the JSONException
                    // catch does not cover. By then the pair is already in the map.
                    localTitleEntity.setId(Integer.valueOf(str3));
                    localTitleEntity.setTitle(str1);
                    this.request.titlelist.add(localTitleEntity);
                }
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
            }
            Message localMessage = new Message();
            localMessage.what = 2;
            localMessage.obj = this.request.titlelist;
            this.handler.sendMessage(localMessage);
        }
    }
}
