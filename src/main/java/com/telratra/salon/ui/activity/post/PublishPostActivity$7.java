/*
 * Runnable that loads the emoji icon map into emojiResList and then, if the handler still exists,
 * posts message 64.
 */
package com.telratra.salon.ui.activity.post;

import com.telratra.salon.common.emoji.EmojiIconHandler;

class PublishPostActivity$7
  implements Runnable
{
  final PublishPostActivity this$0;

  PublishPostActivity$7(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void run()
  {
    this.this$0.emojiResList = EmojiIconHandler.getsEmojiMap();
    if (this.this$0.mHandler != null)
      this.this$0.mHandler.sendEmptyMessage(64);
  }
}
