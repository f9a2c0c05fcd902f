/*
 * Volley string request whose only header is an Authorization bearer token; it defines no form
 * parameters of its own.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.telratra.salon.common.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

 class  CaseAnalysisActivity$19 extends StringRequest {
	     final CaseAnalysisActivity activity;	     
	     
	     CaseAnalysisActivity$19(CaseAnalysisActivity activity, int i,
				String s, Response.Listener<String> listener, Response.ErrorListener errorlistener) {
			super(i, s, listener, errorlistener);
		 this.activity = activity;
	} 
        
		@Override
		public Map<String, String> getHeaders() throws AuthFailureError {
	 		HashMap<String, String> localHashMap = new HashMap<String, String>();
	 		// The token is read when Volley asks for headers while sending, so a token changed
	 		// after construction is still the one used.
	 		localHashMap.put("Authorization", "bearer " + AccountManager.getToken());
	 		return localHashMap;
	 	}
}
