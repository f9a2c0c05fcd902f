/*
 * Success handler for one image upload. It reads a numeric id out of the response text, stores it
 * as the image item's order, and posts 273 on success or 274 when the id cannot be read.
 */
package com.telratra.salon.ui.activity.post;

import com.android.volley.Response;
import com.telratra.salon.common.view.stone_richeditor.EditData;

class PublishPostActivity$13
  implements Response.Listener<String>
{
  final PublishPostActivity this$0;
  final EditData val$uploadImg;

  PublishPostActivity$13(PublishPostActivity paramPublishPostActivity, EditData paramEditData)
  {
    this.this$0 = paramPublishPostActivity;
    this.val$uploadImg = paramEditData;
  }

  public void onResponse(String paramString)
  {
    // A null body sends no message at all.
    if (paramString != null)
    {
      // the uploaded image id sits between offset 7 and the first comma of the response
      int i = paramString.indexOf(",");
      // This covers both a missing comma (indexOf gives -1) and a comma too early to leave room
      // for the id; unlike the error handler, 274 here carries no obj.
      if (i < 7) {
        this.this$0.mHandler.sendEmptyMessage(274);
        return;
      }
      // Example: if the first comma is at index 10, characters 7 to 9 are taken, so " 42" trims
      // and parses to order 42.
      String str = paramString.substring(7, i);
      try {
        this.val$uploadImg.setOrder(Integer.parseInt(str.trim()));
      } catch (NumberFormatException e) {
        this.this$0.mHandler.sendEmptyMessage(274);
        return;
      }
      this.this$0.mHandler.sendEmptyMessage(273);
    }
  }
}
