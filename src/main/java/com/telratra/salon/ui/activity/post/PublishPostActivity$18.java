/*
 * Click handler that switches input to the title. It resets the emoji button icon, hides the
 * extra-options and photo/emoji bars, swaps the emoji panel for the title layout, sets
 * mInputStatus to 19 and shows the keyboard for the title field.
 */
package com.telratra.salon.ui.activity.post;

import android.view.View;

import com.telratra.salon.R;

class PublishPostActivity$18
  implements View.OnClickListener
{
  final PublishPostActivity this$0;

  PublishPostActivity$18(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void onClick(View paramView)
  {
    this.this$0.publish_emoji_iv.setImageResource(R.drawable.txl_expression_selector);
    if ((this.this$0.additional_option_layout != null) && (this.this$0.additional_option_layout.getVisibility() == 0))
      this.this$0.additional_option_layout.setVisibility(8);
    if ((this.this$0.photo_emoji_rl != null) && (this.this$0.photo_emoji_rl.getVisibility() == 0))
      this.this$0.photo_emoji_rl.setVisibility(8);
    // 19 is SOFT_INPUT_ADJUST_RESIZE (16) combined with SOFT_INPUT_STATE_ALWAYS_HIDDEN (3).
    this.this$0.mWindow.setSoftInputMode(19);
    try
    {
      // This pauses the UI thread for 200 ms before the panels below change; an interrupt is only
      // printed.
      Thread.sleep(200L);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    if ((this.this$0.mEmojiHelper != null) && (this.this$0.emoji_parent_ll.getVisibility() != 8))
    {
      this.this$0.emoji_parent_ll.setVisibility(8);
      this.this$0.publish_title_layout.setVisibility(0);
    }
    // The layout listener treats status 19 like 17, hiding the emoji panel when the keyboard
    // opens.
    this.this$0.mInputStatus = 19;
    this.this$0.imm.showSoftInput(this.this$0.publish_title_et, 1);
  }
}
