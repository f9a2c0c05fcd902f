/*
 * Selection callback for the location picker. The chosen index picks the Group from
 * mWhereGroupList, the chosen text is shown, and the picker dialog is closed.
 */
package com.telratra.salon.ui.activity.post;

import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.view.CustomTextView;

class PublishPostActivity$16
  implements CustomTextView.OnTextChanged
{
  final PublishPostActivity this$0;

  PublishPostActivity$16(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void onTextChanged(String paramString, int paramInt)
  {
    // paramInt indexes mWhereGroupList directly, so the picker's entries must be in the same order
    // as that list.
    this.this$0.mChoosedGroup = ((Group)this.this$0.mWhereGroupList.get(paramInt));
    this.this$0.publishWhereTv.setText(paramString);
    this.this$0.publishWhereTv.dismissDialog();
  }
}
