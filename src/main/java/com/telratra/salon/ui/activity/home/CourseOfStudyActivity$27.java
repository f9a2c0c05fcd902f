/*
 * Volley string request that sends a bearer token header and a form parameter Id holding the
 * activity's entityId.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

class CourseOfStudyActivity$27
        extends StringRequest {
	final CourseOfStudyActivity activity;

	CourseOfStudyActivity$27(CourseOfStudyActivity activity, int method, String url,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.activity = activity;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		HashMap headers = new HashMap();
		// The token is read when Volley asks for headers, so each attempt uses the token current
		// at that moment.
		headers.put("Authorization", "bearer " + AccountManager.getToken());
		return headers;
	}

	protected Map<String, String> getParams() throws AuthFailureError {
		HashMap params = new HashMap();
		// entityId is read when the body is built, so it reflects the activity's value at send
		// time; Volley form-encodes these params into the body for POST and PUT requests.
		params.put("Id", String.valueOf(this.activity.entityId));
		return params;
	}
}
