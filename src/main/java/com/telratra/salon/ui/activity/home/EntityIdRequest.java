/*
 * Authorized StringRequest for entity-level actions. The header carries the current AccountManager
 * token with the "bearer " prefix, and the body carries the activity's entityId as "Id". Both are
 * evaluated at send time.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class EntityIdRequest extends StringRequest {
    final CourseOfStudyActivity activity;
    EntityIdRequest(CourseOfStudyActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
        super(method, url, listener, errorListener);
        this.activity = activity;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        return headers;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Id", String.valueOf(activity.entityId));
        return map;
    }
}
