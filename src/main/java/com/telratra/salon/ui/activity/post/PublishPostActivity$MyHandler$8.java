/*
 * Volley StringRequest whose headers and form parameters are the maps given at construction.
 * getHeaders and getParams return those same map objects each time Volley asks for them.
 */
package com.telratra.salon.ui.activity.post;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 发帖----
 */
class PublishPostActivity$MyHandler$8 extends StringRequest {

	final PublishPostActivity.MyHandler handler;
	final Map headers;
	final Map params;

	PublishPostActivity$MyHandler$8(PublishPostActivity.MyHandler myhandler, int i,
			String url, Response.Listener listener,
			Response.ErrorListener errorlistener, Map headerMap,
			Map paramMap)
			{
		// i is the HTTP method code passed straight to StringRequest. listener and errorlistener
		// receive the string reply or the failure.
		super(i, url, listener, errorlistener);
		handler = myhandler;
		headers = headerMap;
		params = paramMap;
	}

	@Override
	public Map<String, String> getHeaders()
			throws AuthFailureError
			{
		return headers;
			}

	@Override
	protected Map<String, String> getParams()
			throws AuthFailureError
			{
		return params;
			}
}
