/*
 * Volley string request keyed on a comment's top reply, sending an Authorization bearer header and
 * a form field Id holding that reply's id.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.entity.CommentsEntity;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

 class  CaseAnalysisActivity$27$3 extends StringRequest {
	     final CaseAnalysisActivity$27 parent;
	     final CommentsEntity entity;
	     
	     CaseAnalysisActivity$27$3(CaseAnalysisActivity$27 parent, int method,
				String url, Response.Listener<String> listener, Response.ErrorListener errorListener, CommentsEntity entity) {
			super(method, url, listener, errorListener);
	     this.parent = parent;
	     this.entity = entity;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			HashMap<String, String> headers = new HashMap<String, String>();
			// The token comes from AccountManager each time headers are built, so it reflects the
			// token stored at send time.
			headers.put("Authorization", "bearer " + AccountManager.getToken());
			return headers;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> params = new HashMap<String, String>();
			// getTopReplies() must be non-null when Volley builds the body, or this call throws;
			// the id is read then, not at construction.
			params.put("Id", String.valueOf(entity.getTopReplies().getId()));
			
			return params;
		}
    }
