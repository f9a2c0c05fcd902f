/*
 * Global-layout listener that measures the soft keyboard from the window's visible frame and keeps
 * the largest plausible height in keyboardHeight. Once the emoji helper exists, it sizes the emoji
 * panel to that height and unregisters itself.
 */
package com.telratra.salon.ui.activity.post;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewTreeObserver;

class PublishPostActivity$21
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final PublishPostActivity this$0;

  PublishPostActivity$21(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void onGlobalLayout()
  {
    // estimate the soft keyboard height from the visible display frame
    Rect localRect = new Rect();
    this.this$0.root.getWindowVisibleDisplayFrame(localRect);
    int i = this.this$0.root.getRootView().getHeight() - (localRect.top + this.this$0.root.getHeight());
    // Example: a root view 1920 tall, frame top 60 and bottom 1100, and a root 1860 tall give i =
    // 0 and j = 0.933 × 880 ≈ 821.
    int j = (int)(0.933F * (this.this$0.root.getRootView().getHeight() - (localRect.bottom - localRect.top) - i));
    // Only heights above 350px that beat the stored maximum are taken, so small layout shifts are
    // ignored.
    if ((j > this.this$0.keyboardHeight) && (j > 350))
    {
      this.this$0.keyboardHeight = j;
      // Without an emoji helper the height is still stored but the listener stays registered, so a
      // later, larger measurement can apply it.
      if (this.this$0.mEmojiHelper == null)
        return;
      this.this$0.mEmojiHelper.setHeight(this.this$0.keyboardHeight);
      // API 16 added removeOnGlobalLayoutListener; older versions use the deprecated name.
      if (Build.VERSION.SDK_INT >= 16)
      {
        this.this$0.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        return;
      }
      this.this$0.root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
  }
}
