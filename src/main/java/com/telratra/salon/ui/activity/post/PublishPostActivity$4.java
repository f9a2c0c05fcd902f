package com.telratra.salon.ui.activity.post;

import com.google.a.c.a_2;
import com.telratra.salon.common.view.stone_richeditor.EditData;

import java.util.List;

/**
 * Subclass of a_2 that carries the List<EditData> type argument and adds no members.
 */
class PublishPostActivity$4 extends a_2<List<EditData>>
{
  final PublishPostActivity this$0;

  PublishPostActivity$4(PublishPostActivity paramPublishPostActivity)
  {
    this.this$0 = paramPublishPostActivity;
  }
}
