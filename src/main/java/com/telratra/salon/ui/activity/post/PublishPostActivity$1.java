/*
 * Handles a successful forum-detail response by copying its image ids and content into the
 * activity's re-edit fields, then calling setListData to build the editor list from them.
 */
package com.telratra.salon.ui.activity.post;

import com.android.volley.Response;
import com.telratra.salon.common.entity.ForumDetailInfo;

class PublishPostActivity$1
  implements Response.Listener<ForumDetailInfo>
{
  final PublishPostActivity this$0;

  PublishPostActivity$1(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }

  public void onResponse(ForumDetailInfo paramForumDetailInfo)
  {
    // A null response is ignored, so the re-edit fields stay unchanged and setListData is not
    // called.
    if (paramForumDetailInfo != null)
    {
      this.this$0.mReeditPhotoList = paramForumDetailInfo.getImagesId();
      this.this$0.mReeditContent = paramForumDetailInfo.getContent();
      this.this$0.setListData();
    }
  }
}
