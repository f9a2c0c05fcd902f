/*
 * Delayed step of a tap on the editor list. It fetches the last item's text field from its view
 * holder, records it as mLastEditET, focuses it and asks for the soft keyboard.
 */
package com.telratra.salon.ui.activity.post;

import com.telratra.salon.common.view.stone_richeditor.DeletableEditText;
import com.telratra.salon.common.view.stone_richeditor.PublishAdapter;

class PublishPostActivity$17$1
  implements Runnable
{
  final PublishPostActivity$17 this$1;
  final PublishAdapter.PublishViewHolder val$thisHolder;

  PublishPostActivity$17$1(PublishPostActivity$17 paramTouchListener, PublishAdapter.PublishViewHolder paramPublishViewHolder)
  {
    this.this$1 = paramTouchListener;
    this.val$thisHolder = paramPublishViewHolder;
  }

  public void run()
  {
    // The field is fetched when this runs, not when it was posted, so it reflects the holder's
    // binding at that moment.
    DeletableEditText localDeletableEditText = this.val$thisHolder.getEt(this.val$thisHolder);
    this.this$1.this$0.mLastEditET = localDeletableEditText;
    this.this$1.this$0.mLastEditET.requestFocus();
    // Flag 1 is SHOW_IMPLICIT, a softer request than the forced show used elsewhere.
    this.this$1.this$0.imm.showSoftInput(this.this$1.this$0.mLastEditET, 1);
  }
}
