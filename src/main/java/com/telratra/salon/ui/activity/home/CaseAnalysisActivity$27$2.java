/*
 * Error listener for the reply request that flags a token update on a 401 response, clears the
 * text view's tag and prints the error.
 */
package com.telratra.salon.ui.activity.home;

import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

 class  CaseAnalysisActivity$27$2 implements Response.ErrorListener {
	     final CaseAnalysisActivity$27 parent;
	     final TextView tv;
	     
	     CaseAnalysisActivity$27$2(CaseAnalysisActivity$27 parent, TextView tv) {
			super();
	 		this.parent = parent;
			this.tv = tv;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (error.networkResponse != null && error.networkResponse
					.statusCode != 0) {
				if (error.networkResponse.statusCode == 401) {
					SharedPreferenceManager.setIfUpdateToken(BaseApplication
							.getContext(), true);
				}
			}
			// The agree count, text and icon are left as they were, so only the tag records the
			// failure.
			tv.setTag(null);
			error.printStackTrace();
		}
    }
