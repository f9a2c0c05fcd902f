/*
 * Runnable that hides the soft keyboard from whichever field holds focus and then shows the emoji
 * panel. It checks the title first, then the last edited body field, then any focused view.
 */
package com.telratra.salon.ui.activity.post;

class PublishPostActivity$11
  implements Runnable
{
  final PublishPostActivity this$0;

  PublishPostActivity$11(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void run()
  {
    if (this.this$0.imm != null)
    {
      if (this.this$0.publish_title_et.hasFocus())
        this.this$0.imm.hideSoftInputFromWindow(this.this$0.publish_title_et.getWindowToken(), 0);
      else if ((this.this$0.mLastEditET != null) && (this.this$0.mLastEditET.hasFocus()))
        this.this$0.imm.hideSoftInputFromWindow(this.this$0.mLastEditET.getWindowToken(), 0);
      else if (this.this$0.getCurrentFocus() != null)
        this.this$0.imm.hideSoftInputFromWindow(this.this$0.getCurrentFocus().getWindowToken(), 0);
    }
    // This runs even when imm is null, so the emoji panel (0 is VISIBLE) appears whether or not
    // the keyboard was hidden.
    this.this$0.emoji_parent_ll.setVisibility(0);
  }
}
