/*
 * Callbacks from the rich-text editor adapter that keep the activity's model in step. Focus
 * changes record the active field and insertion point, and typing is copied into mapList. Deletes
 * and backspace merge items, image taps open a gallery of all images, and back presses go to
 * onKeyBack.
 */
package com.telratra.salon.ui.activity.post;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.gallery.PhotoGalleryActivity;
import com.telratra.salon.common.view.stone_richeditor.DeletableEditText;
import com.telratra.salon.common.view.stone_richeditor.EditData;
import com.telratra.salon.common.view.stone_richeditor.PublishAdapter;

import java.util.ArrayList;

class PublishPostActivity$6
  implements PublishAdapter.EditPostsCallback
{
  final PublishPostActivity this$0;

  PublishPostActivity$6(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void onFocusChanged(View paramView, boolean paramBoolean, String paramString)
  {
    // Only a text field gaining focus counts; focus loss and focus on other views change nothing.
    if ((paramView != null) && ((paramView instanceof EditText)) && (paramBoolean))
    {
      // The field is remembered even during setup, but the click, the handler call and the
      // insertion point wait for isInitFinish.
      this.this$0.mLastEditET = ((DeletableEditText)paramView);
      if (this.this$0.isInitFinish)
      {
        this.this$0.mLastEditET.performClick();
        this.this$0.lastEditTextHasFocusHandler();
        // This yields -1 when the key is not in idList.
        this.this$0.mInsertIdx = this.this$0.idList.indexOf(paramString);
      }
    }
  }

  public void onImageClick(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    // Image contents are gathered in idList order, so the gallery pages match the post's order.
    for (int i = 0; i < this.this$0.idList.size(); i++)
    {
      EditData localEditData2 = (EditData)this.this$0.mapList.get(this.this$0.idList.get(i));
      if ((localEditData2 == null) || (localEditData2.getType() != 2))
        continue;
      localArrayList.add(localEditData2.getContent());
    }
    Intent localIntent = new Intent(this.this$0, PhotoGalleryActivity.class);
    localIntent.putExtra("datas", localArrayList);
    EditData localEditData1 = (EditData)this.this$0.mapList.get(paramString);
    if ((localEditData1 != null) && (!Utils.isEmpty(localEditData1.getContent())))
      localIntent.putExtra("index", localArrayList.indexOf(localEditData1.getContent()));
    this.this$0.startActivity(localIntent);
  }

  public void onItemDelClick(String paramString)
  {
    this.this$0.mergeText(paramString);
    // After a delete empties the list, a blank item is added and inserts restart at position 0, so
    // the editor is not left without items.
    if (this.this$0.idList.size() == 0)
    {
      this.this$0.addEditData(null, false);
      this.this$0.mInsertIdx = 0;
    }
  }

  public void onKeyBackCallback()
  {
    this.this$0.onKeyBack();
  }

  public boolean onKeyListener(View paramView, int paramInt1, KeyEvent paramKeyEvent, String paramString, int paramInt2)
  {
    // Action 0 is ACTION_DOWN and key code 67 is KEYCODE_DEL.
    if ((paramKeyEvent.getAction() == 0) && (paramKeyEvent.getKeyCode() == 67))
    {
      // backspace at the start of a field merges it with the previous item
      if ((paramView != null) && ((paramView instanceof EditText)))
      {
        EditText localEditText = (EditText)paramView;
        // Index of the item before this field, or -1 when this field is first and there is nothing
        // to merge into. Example: idList [a,b,c] with key b gives 0, which merges into a.
        int i = -1 + this.this$0.idList.indexOf(paramString);
        if ((i != -1) && (localEditText.getSelectionStart() == 0))
          this.this$0.mergeText((String)this.this$0.idList.get(i));
      }
      // Returning false lets the field still perform its normal delete.
      return false;
    }
    // A paramInt1 of 4 matches KEYCODE_BACK.
    if (paramInt1 == 4)
      this.this$0.onKeyBack();
    return false;
  }

  /**
   * Typed text is written straight into the item's EditData, so mapList holds the body's current
   * content.
   */
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3, String paramString, int paramInt4)
  {
    ((EditData)this.this$0.mapList.get(paramString)).setContent(paramCharSequence.toString());
  }
}
