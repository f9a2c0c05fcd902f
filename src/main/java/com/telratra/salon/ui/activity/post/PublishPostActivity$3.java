/*
 * Click handler whose only action is calling finishOrShowGiveUpDialog on the activity; any
 * decision about leaving the screen is made there.
 */
package com.telratra.salon.ui.activity.post;

import android.view.View;

class PublishPostActivity$3
  implements View.OnClickListener
{
  final PublishPostActivity this$0;

  PublishPostActivity$3(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void onClick(View paramView)
  {
    this.this$0.finishOrShowGiveUpDialog();
  }
}
