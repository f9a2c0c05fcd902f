/*
 * Error handler for the forum-detail request. A 401 response marks the token for refresh, and
 * every error, whatever its status, posts message 9 to the activity's handler after a 2000 ms
 * delay.
 */
package com.telratra.salon.ui.activity.post;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class PublishPostActivity$2
  implements Response.ErrorListener
{
  final PublishPostActivity this$0;

  PublishPostActivity$2(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void onErrorResponse(VolleyError paramVolleyError)
  {
    // Errors with no network response skip the token flag but still post the message.
    if ((paramVolleyError.networkResponse != null) && (paramVolleyError.networkResponse.statusCode == 401))
      SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
    this.this$0.mHandler.sendEmptyMessageDelayed(9, 2000L);
  }
}
