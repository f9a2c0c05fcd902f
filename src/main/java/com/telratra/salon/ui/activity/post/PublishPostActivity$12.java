/*
 * Error handler for one image upload. A 401 response marks the token for refresh, and every error
 * posts message 274 whose obj is the failed image's position in idList.
 */
package com.telratra.salon.ui.activity.post;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.ui.base.BaseApplication;

class PublishPostActivity$12
  implements Response.ErrorListener
{
  final PublishPostActivity this$0;
  /**
   * Map key of the image whose upload failed; it is turned into a list position only when the
   * error arrives.
   */
  final String val$key;

  PublishPostActivity$12(PublishPostActivity paramPublishPostActivity, String paramString)
  {
    this.this$0 = paramPublishPostActivity;
    this.val$key = paramString;
  }

  public void onErrorResponse(VolleyError paramVolleyError)
  {
    if ((paramVolleyError.networkResponse != null) && (paramVolleyError.networkResponse.statusCode != 0) && (paramVolleyError.networkResponse.statusCode == 401))
      SharedPreferenceManager.setIfUpdateToken(BaseApplication.getContext(), true);
    Message localMessage = this.this$0.mHandler.obtainMessage(274);
    // indexOf is evaluated at error time, so the position reflects items inserted or removed since
    // the upload started; a key no longer in idList yields -1.
    localMessage.obj = Integer.valueOf(this.this$0.idList.indexOf(this.val$key));
    localMessage.sendToTarget();
  }
}
