/*
 * Volley string request that adds a bearer Authorization header with the current account token;
 * the method, URL and listeners come from the caller.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class CourseOfStudyActivity$24
        extends StringRequest {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$24(CourseOfStudyActivity activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.activity = activity;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap headers = new HashMap();
        // The token is read each time Volley asks for headers, not when the request is created, so
        // a retried request uses the token current at that moment.
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        return headers;
    }
}
