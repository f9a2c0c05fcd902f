/*
 * Success listener that ignores the response body and only sends message 16 to the activity's
 * handler.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;

 class  CaseAnalysisActivity$20 implements Response.Listener<String> {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$20(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		@Override
		public void onResponse(String response) {
			activity.mHandler.sendEmptyMessage(16);			
		}
    }
