/*
 * Layout-change listener that uses the change in a view's bottom edge to track the soft keyboard
 * and keep the emoji panel, photo/emoji bar and extra-options bar in step with mInputStatus. If
 * the bottom grows by over 200px, input ends through onKeyBack. If it shrinks by over 200px, the
 * extra options are hidden, the photo/emoji bar follows the focused field, and the emoji panel
 * follows the status.
 */
package com.telratra.salon.ui.activity.post;

import android.view.View;

class PublishPostActivity$20
  implements View.OnLayoutChangeListener
{
  final PublishPostActivity this$0;

  PublishPostActivity$20(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void onLayoutChange(View paramView, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
  {
    // the bottom edge moving by more than 200px means the soft keyboard was hidden or shown
    if ((paramInt4 - paramInt8 > 200) && (this.this$0.mInputStatus != 18))
    {
      this.this$0.mInputStatus = 16;
      this.this$0.onKeyBack();
    }
    else if (paramInt8 - paramInt4 > 200)
    {
      if ((this.this$0.additional_option_layout != null) && (this.this$0.additional_option_layout.getVisibility() == 0))
        this.this$0.additional_option_layout.setVisibility(8);
      if ((this.this$0.mLastEditET != null) && (this.this$0.mLastEditET.hasFocus()))
      {
        // Status 17 is set while a body field has focus, and it brings up the photo/emoji bar (8
        // is GONE, 0 is VISIBLE).
        this.this$0.mInputStatus = 17;
        if ((this.this$0.photo_emoji_rl != null) && (this.this$0.photo_emoji_rl.getVisibility() == 8))
          this.this$0.photo_emoji_rl.setVisibility(0);
      }
      else if ((this.this$0.publish_title_et.hasFocus()) && (this.this$0.photo_emoji_rl != null) && (this.this$0.photo_emoji_rl.getVisibility() == 0))
      {
        this.this$0.photo_emoji_rl.setVisibility(8);
      }
      // Statuses 17 and 19 hide a shown emoji panel and leave the status at 17; status 18 instead
      // shows the panel if it was gone.
      if ((this.this$0.mInputStatus != 17) && (this.this$0.mInputStatus != 19))
      {
        if ((this.this$0.mInputStatus == 18) && (this.this$0.emoji_parent_ll != null) && (this.this$0.emoji_parent_ll.getVisibility() == 8))
        {
          this.this$0.emoji_parent_ll.setVisibility(0);
          this.this$0.mInputStatus = 18;
        }
      }
      else if ((this.this$0.emoji_parent_ll != null) && (this.this$0.emoji_parent_ll.getVisibility() != 8))
      {
        this.this$0.emoji_parent_ll.setVisibility(8);
        this.this$0.mInputStatus = 17;
      }
    }
  }
}
