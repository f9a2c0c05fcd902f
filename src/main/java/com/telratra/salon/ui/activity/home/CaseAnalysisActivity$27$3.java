package com.telratra.salon.ui.activity.home;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.entity.CommentsEntity;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

 /**
  * This request agrees with a comment's top reply and sends the bearer header.
  */
 class  CaseAnalysisActivity$27$3 extends StringRequest {
	     final CaseAnalysisActivity$27 parent;
	     final CommentsEntity entity;
	     
	     CaseAnalysisActivity$27$3(CaseAnalysisActivity$27 parent, int i,
				String s, Response.Listener<String> listener, Response.ErrorListener errorlistener, CommentsEntity entity) {
			super(i, s, listener, errorlistener);
	     this.parent = parent;
	     this.entity = entity;
		}

		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
			HashMap<String, String> localHashMap = new HashMap<String, String>();
			localHashMap.put("Authorization", "bearer " + AccountManager.getToken());
			return localHashMap;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			Map<String, String> params = new HashMap<String, String>();
			// The Id is the top reply's id, not the comment's, and it is read when the body is
			// built, so getTopReplies() must be non-null then.
			params.put("Id", String.valueOf(entity.getTopReplies().getId()));
			
			return params;
		}
    }
