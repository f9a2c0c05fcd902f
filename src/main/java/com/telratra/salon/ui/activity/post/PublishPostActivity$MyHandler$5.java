/*
 * Error listener for a request. A 401 status marks the stored token for refresh in shared
 * preferences. Then, if the activity's handler is still set, an empty message 256 goes through
 * MyHandler.
 */
package com.telratra.salon.ui.activity.post;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

/**
 * 发帖----
 */
class PublishPostActivity$MyHandler$5 implements Response.ErrorListener {

	final PublishPostActivity.MyHandler handler;
	final PublishPostActivity act;

	PublishPostActivity$MyHandler$5(PublishPostActivity.MyHandler myhandler, PublishPostActivity publishpostactivity)
	{
		handler = myhandler;
		act = publishpostactivity;
	}

	@Override
	public void onErrorResponse(VolleyError volleyerror)
	{
		// networkResponse is null for failures with no HTTP reply, such as timeouts, so the status
		// code is read only after this check.
		if (volleyerror.networkResponse != null
				&& volleyerror.networkResponse.statusCode == 401)
			SharedPreferenceManager.setIfUpdateToken(BaseApplication
					.getContext(), true);
		if (act.mHandler != null)
			handler.sendEmptyMessage(256);
	}
}
