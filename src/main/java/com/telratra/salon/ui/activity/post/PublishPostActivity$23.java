/*
 * Runnable that hands the current idList to the editor adapter and asks it to redraw every item.
 */
package com.telratra.salon.ui.activity.post;

class PublishPostActivity$23
  implements Runnable
{
  final PublishPostActivity this$0;

  PublishPostActivity$23(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void run()
  {
    this.this$0.mAdapter.setIdList(this.this$0.idList);
    this.this$0.mAdapter.notifyDataSetChanged();
  }
}
