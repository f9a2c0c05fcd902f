/*
 * Success listener that sets isDel to true and then sends message 71; the flag is set first so it
 * is already true when that message is handled.
 */
package com.telratra.salon.ui.activity.home;

import com.android.volley.Response;

 class  CaseAnalysisActivity$17 implements Response.Listener<String> {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$17(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		@Override
		public void onResponse(String response) {
			activity.isDel = true;
			activity.mHandler.sendEmptyMessage(71);
		}
    }
