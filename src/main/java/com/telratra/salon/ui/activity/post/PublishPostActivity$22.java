/*
 * Runnable that inserts picked photos into the editor model. Each path becomes an image item under
 * a new key in mapList, its key is placed in idList at the insertion point, and message 336 is
 * posted when done.
 */
package com.telratra.salon.ui.activity.post;

import com.telratra.salon.common.view.stone_richeditor.EditData;

import java.util.ArrayList;
import java.util.Iterator;

class PublishPostActivity$22
  implements Runnable
{
  final PublishPostActivity this$0;
  final boolean val$isIdxZero;
  final ArrayList val$tmpPhotoList;

  PublishPostActivity$22(PublishPostActivity paramPublishPostActivity, boolean paramBoolean, ArrayList paramArrayList)
  {
    this.this$0 = paramPublishPostActivity;
    this.val$isIdxZero = paramBoolean;
    this.val$tmpPhotoList = paramArrayList;
  }

  public void run()
  {
    boolean bool = this.val$isIdxZero;
    Iterator localIterator = this.val$tmpPhotoList.iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      EditData localEditData = new EditData();
      localEditData.setType(2);
      localEditData.setContent(str);
      int j = this.this$0.getRondomId();
      this.this$0.mapList.put(String.valueOf(j), localEditData);
      // When isIdxZero is set, only the first photo lands exactly at mInsertIdx, ahead of the item
      // there; each later photo goes right after the one before it.
      if (bool)
      {
        this.this$0.idList.add(this.this$0.mInsertIdx, String.valueOf(j));
        bool = false;
      }
      else if (this.this$0.mInsertIdx >= this.this$0.idList.size())
      {
        this.this$0.idList.add(this.this$0.mInsertIdx, String.valueOf(j));
      }
      else
      {
        // Example: idList [a,b,c] with mInsertIdx 1 and photos p and q gives [a,b,p,q,c], with
        // mInsertIdx ending at 3.
        this.this$0.mInsertIdx = (1 + this.this$0.mInsertIdx);
        this.this$0.idList.add(this.this$0.mInsertIdx, String.valueOf(j));
      }
    }
    if (this.this$0.mHandler != null)
      this.this$0.mHandler.sendEmptyMessage(336);
  }
}
