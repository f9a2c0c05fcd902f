/*
 * Volley string request carrying an Authorization bearer header and one form field, Id, built from
 * the activity's entityId.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

 class  CaseAnalysisActivity$25 extends StringRequest {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$25(CaseAnalysisActivity activity, int i,
				String s, Response.Listener<String> listener, Response.ErrorListener errorlistener) {
			super(i, s, listener, errorlistener);
			 this.activity = activity;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			HashMap<String, String> localHashMap = new HashMap<String, String>();
			// This map holds only the Authorization header, and the token in it is read at send
			// time.
			localHashMap.put("Authorization", "bearer " + AccountManager.getToken());
			return localHashMap;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			HashMap<String, String> localHashMap = new HashMap<String, String>();
			// entityId is converted when the body is built, so it must hold the intended id before
			// the request is queued.
			localHashMap.put("Id", String.valueOf(activity.entityId));
			return localHashMap;
		}
    }
