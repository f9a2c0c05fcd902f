/*
 * Error listener that reports a failed request to MyHandler as message 256 with a Boolean payload.
 * A 401 status marks the token for refresh. A 410 status makes the payload true. Every other case,
 * including no HTTP response, sends false.
 */
package com.telratra.salon.ui.activity.post;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

/**
 * 发帖----
 */
class PublishPostActivity$MyHandler$7 implements Response.ErrorListener {

	final PublishPostActivity.MyHandler handler;
	final PublishPostActivity act;

	PublishPostActivity$MyHandler$7(PublishPostActivity.MyHandler myhandler, PublishPostActivity publishpostactivity)
	{
		handler = myhandler;
		act = publishpostactivity;
	}

	@Override
	public void onErrorResponse(VolleyError volleyerror)
	{
		boolean flag = false;
		// The else belongs to the inner 401 test, so 410 is checked only when a response exists
		// and its code is not 401.
		if (volleyerror.networkResponse != null)
			if (volleyerror.networkResponse.statusCode == 401)
				SharedPreferenceManager.setIfUpdateToken(BaseApplication
						.getContext(), true);
			else
			if (volleyerror.networkResponse.statusCode == 410)
				flag = true;
		if (act.mHandler != null)
		{
			Message message = handler.obtainMessage(256);
			message.obj = Boolean.valueOf(flag);
			message.sendToTarget();
		}
	}
}
