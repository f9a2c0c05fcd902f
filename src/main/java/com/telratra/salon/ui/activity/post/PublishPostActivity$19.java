/*
 * Watches the title text. Each change shows how many of the 64 allowed characters remain and, once
 * setup is done, warns with a toast when the title nears the limit.
 */
package com.telratra.salon.ui.activity.post;

import android.text.Editable;
import android.text.TextWatcher;

import com.telratra.salon.common.manager.ToastManger;

class PublishPostActivity$19
  implements TextWatcher
{
  final PublishPostActivity this$0;

  PublishPostActivity$19(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void afterTextChanged(Editable paramEditable)
  {
  }

  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    // Example: a 50-character title shows 14.
    int i = 64 - paramCharSequence.length();
    this.this$0.title_remaint_count_tv.setText(String.valueOf(i));
    // The toast fires once the length passes 59, five short of the limit; isInitFinish keeps text
    // filled in during setup from triggering it.
    if ((paramCharSequence.length() > -5 + 64) && (this.this$0.isInitFinish))
      ToastManger.showShort(this.this$0.getApplicationContext(), "标题字数最多64个字");
  }
}
