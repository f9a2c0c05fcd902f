/*
 * Runnable that, when a view holds focus and the input manager exists, forces the soft keyboard up
 * for that view and clicks it.
 */
package com.telratra.salon.ui.activity.post;

class PublishPostActivity$10
  implements Runnable
{
  final PublishPostActivity this$0;

  PublishPostActivity$10(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void run()
  {
    if ((this.this$0.getCurrentFocus() != null) && (this.this$0.imm != null))
    {
      // Flag 2 is SHOW_FORCED, so the keyboard is shown even where an implicit request would not
      // be honoured.
      this.this$0.imm.showSoftInput(this.this$0.getCurrentFocus(), 2);
      this.this$0.getCurrentFocus().performClick();
    }
  }
}
