/*
 * Click handler that opens the expert list screen for a result under request code 87, passing the
 * activity's expert-advice entity as the "advice" extra.
 */
package com.telratra.salon.ui.activity.post;

import android.content.Intent;
import android.view.View;

class PublishPostActivity$14
  implements View.OnClickListener
{
  final PublishPostActivity this$0;

  PublishPostActivity$14(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.this$0, AdviceExpertListActivity.class);
    // transferToEntity runs before the extra is read, so whatever it writes to mExpertAdviseEntity
    // is what gets sent.
    this.this$0.transferToEntity();
    localIntent.putExtra("advice", this.this$0.mExpertAdviseEntity);
    this.this$0.startActivityForResult(localIntent, 87);
  }
}
