package com.telratra.salon.ui.activity.post;

import com.google.gson.reflect.TypeToken;
import com.telratra.salon.common.view.stone_richeditor.EditData;

import java.util.List;

/**
 * Subclass of TypeToken that carries the List<EditData> type argument and adds no members.
 */
class PublishPostActivity$4 extends TypeToken<List<EditData>>
{
  final PublishPostActivity this$0;

  PublishPostActivity$4(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }
}
