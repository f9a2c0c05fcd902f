/*
 * Key listener for the progress dialog. The back key dismisses the dialog, cancels queued requests
 * tagged REQUEST_FLAG and re-enables the publish button.
 */
package com.telratra.salon.ui.activity.post;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PublishPostActivity$15
  implements DialogInterface.OnKeyListener
{
  final PublishPostActivity this$0;

  PublishPostActivity$15(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // Key code 4 is KEYCODE_BACK; there is no action check, so this runs for both the down and the
    // up event.
    if (paramInt == 4)
    {
      this.this$0.dialogDiss();
      this.this$0.mRequestQueueManager.cancle(this.this$0.REQUEST_FLAG);
      this.this$0.publish_tv.setEnabled(true);
    }
    // Returning false leaves the key to the dialog's own handling.
    return false;
  }
}
