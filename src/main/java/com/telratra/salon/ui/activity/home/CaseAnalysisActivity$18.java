/*
 * Error listener that flags a token update in shared preferences when the server answered 401,
 * then reports the failure to the activity's handler.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

 class  CaseAnalysisActivity$18 implements Response.ErrorListener {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$18(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		@Override
		public void onErrorResponse(VolleyError error) {
			// networkResponse is null when no HTTP response arrived, such as on a timeout or a
			// lost connection; then only the error event is sent.
			if (null != error.networkResponse) {
				if (error.networkResponse.statusCode != 0) {
					if (error.networkResponse.statusCode == 401) {
						SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
					}
				}
			}
			// EVENT_ON_DEL_POST_ERROR is sent on any failure while the handler exists.
			if (activity.mHandler != null) {
				activity.mHandler.sendEmptyMessage(CaseAnalysisActivity.MyHandler.EVENT_ON_DEL_POST_ERROR);
			}
		}
    }
