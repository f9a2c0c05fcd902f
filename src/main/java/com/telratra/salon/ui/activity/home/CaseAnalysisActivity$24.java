/*
 * Error listener that marks the token for update when the server returns 401, then always reports
 * the failure to the activity's handler.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

 class  CaseAnalysisActivity$24 implements Response.ErrorListener {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$24(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Without a network response, for example on a timeout, the 401 check is skipped and
			// only the error event is sent.
			if (error.networkResponse != null && error.networkResponse
					.statusCode != 0) {
				if (error.networkResponse.statusCode == 401) {
					SharedPreferenceManager.setIfUpdateToken(BaseApplication
							.getContext(), true);
				}
			}
			// EVENT_ON_CANCEL_COLLECT_ERROR is sent on every failure.
			activity.mHandler.sendEmptyMessage(CaseAnalysisActivity.MyHandler.EVENT_ON_CANCEL_COLLECT_ERROR);
		}
    }
