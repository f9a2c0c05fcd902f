/*
 * Rebuilds the editor model from a saved post for re-editing. The JSON in mReeditContent is parsed
 * into items, and image items get a local file path or a full remote address. Each item is stored
 * in mapList under a fresh key and appended to idList. Message 384 is posted once parsing returns,
 * whether or not any items were added.
 */
package com.telratra.salon.ui.activity.post;

import com.google.gson.Gson;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.stone_richeditor.EditData;
import com.telratra.salon.ui.base.AppConfig;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PublishPostActivity$5
  implements Runnable
{
  final PublishPostActivity this$0;
  final Gson val$gson;
  /**
   * Element type passed to Gson, so the JSON is read as a list of EditData.
   */
  final Type val$type;

  PublishPostActivity$5(PublishPostActivity paramPublishPostActivity, Gson paramGson, Type paramType)
  {
    this.this$0 = paramPublishPostActivity;
    this.val$gson = paramGson;
    this.val$type = paramType;
  }

  public void run()
  {
    // Counts image items seen while local paths are available, which pairs the n-th image with the
    // n-th id in mReeditPhotoList.
    int i = 0;
    List localList = (List)this.val$gson.fromJson(this.this$0.mReeditContent, this.val$type);
    if ((localList != null) && (!localList.isEmpty()))
    {
      try
      {
        Map<Integer, String> localMap;
        if ((this.this$0.mReeditPhotoList != null) && (!this.this$0.mReeditPhotoList.isEmpty()))
          localMap = SharedPreferenceManager.getLocalPhotoPath(this.this$0, this.this$0.mReeditPhotoList);
        else
          localMap = null;
        // This is true only when photo ids exist and the lookup returned at least one entry;
        // otherwise every image gets its remote address.
        boolean bool = (localMap != null) && (!localMap.isEmpty());
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext())
        {
          EditData localEditData = (EditData)localIterator.next();
          int j;
          // Random keys from 0 to 999 are drawn until one is not in mapList, so keys stay unique
          // among existing items.
          do
            j = this.this$0.random.nextInt(1000);
          while (this.this$0.mapList.containsKey(String.valueOf(j)));
          if (localEditData.getType() == 2)
          {
            if (bool)
            {
              // prefer a locally cached copy of the image, otherwise use its remote address
              if (this.this$0.mReeditPhotoList.size() > i)
              {
                localEditData.setOrder(((Integer)this.this$0.mReeditPhotoList.get(i)).intValue());
                String str = localMap.get(this.this$0.mReeditPhotoList.get(i));
                // An empty path or the "no_match" marker means no local copy is recorded.
                if ((!Utils.isEmpty(str)) && (!str.equals("no_match")))
                {
                  File localFile = new File(str);
                  // A recorded path whose file is gone falls back to the remote address.
                  if (localFile.exists())
                    localEditData.setContent(localFile.getAbsolutePath());
                  else
                    localEditData.setContent(localEditData.getContent().startsWith("http") ? localEditData.getContent() : AppConfig.ADDRESS + localEditData.getContent());
                }
                else
                {
                  // Contents already starting with "http" are kept; others get AppConfig.ADDRESS
                  // in front.
                  localEditData.setContent(localEditData.getContent().startsWith("http") ? localEditData.getContent() : AppConfig.ADDRESS + localEditData.getContent());
                }
              }
              else
              {
                localEditData.setContent(localEditData.getContent().startsWith("http") ? localEditData.getContent() : AppConfig.ADDRESS + localEditData.getContent());
              }
              i++;
            }
            else
            {
              localEditData.setContent(localEditData.getContent().startsWith("http") ? localEditData.getContent() : AppConfig.ADDRESS + localEditData.getContent());
            }
          }
          // Items of every type, text included, are stored in their JSON order.
          this.this$0.mapList.put(String.valueOf(j), localEditData);
          this.this$0.idList.add(String.valueOf(j));
        }
      }
      catch (Exception localException)
      {
        // A failure partway through leaves the items added so far in place and still reaches the
        // message below.
        localException.printStackTrace();
      }
    }
    this.this$0.mHandler.sendEmptyMessage(384);
  }
}
