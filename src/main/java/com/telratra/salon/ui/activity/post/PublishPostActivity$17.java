/*
 * Touch listener on the editor list that turns a tap into focusing the last item's text field. A
 * down event records the Y position, a move sets isClick, and an up event acts on isClick. Every
 * event is still passed on to the view.
 */
package com.telratra.salon.ui.activity.post;

import android.view.MotionEvent;
import android.view.View;

import com.telratra.salon.common.view.stone_richeditor.PublishAdapter;

class PublishPostActivity$17
  implements View.OnTouchListener
{
  final PublishPostActivity this$0;

  PublishPostActivity$17(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    PublishAdapter.PublishViewHolder localPublishViewHolder;
    int i;
    // Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP.
    if (paramMotionEvent.getAction() == 0)
      this.this$0.downY = paramMotionEvent.getRawY();
    else if (paramMotionEvent.getAction() == 2)
    {
      // a vertical move of 40px or more counts as a scroll, not a click
      if (Math.abs(paramMotionEvent.getRawY() - this.this$0.downY) < 40.0F)
        this.this$0.isClick = true;
      else
        this.this$0.isClick = false;
    }
    else if ((paramMotionEvent.getAction() == 1) && (this.this$0.isClick))
    {
      // Position of the last item, computed from mapList's size rather than idList's.
      i = -1 + this.this$0.mapList.size();
      localPublishViewHolder = (PublishAdapter.PublishViewHolder)this.this$0.rich_editor_list.findViewHolderForAdapterPosition(i);
      // A null holder means that position is not currently laid out, and the tap does nothing
      // further.
      if (localPublishViewHolder != null)
      {
        if (this.this$0.publish_title_et.hasFocus())
          this.this$0.publish_title_et.clearFocus();
        this.this$0.lastEditTextHasFocusHandler();
        // The last field takes focus 64 ms later, after the title's focus has been cleared above.
        this.this$0.mHandler.postDelayed(new PublishPostActivity$17$1(this, localPublishViewHolder), 64L);
      }
    }
    // Scrolling and the view's own click handling still proceed, because the event goes to the
    // view's normal handler.
    return paramView.onTouchEvent(paramMotionEvent);
  }
}
