/*
 * Success listener for a request that replies with an Integer post id. On a non-null id, while the
 * activity's handler exists, it builds a PostsEntity from idList, mapList, the title and the
 * chosen group. It stores the entity and id on the activity, broadcasts the entity locally, then
 * posts message 264 carrying the id.
 */
package com.telratra.salon.ui.activity.post;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.telratra.salon.common.entity.PostsEntity;

/**
 * 发帖----
 */
class PublishPostActivity$MyHandler$4 implements Response.Listener<Integer> {

	final PublishPostActivity.MyHandler handler;
	final PublishPostActivity act;

	PublishPostActivity$MyHandler$4(PublishPostActivity.MyHandler myhandler, PublishPostActivity publishpostactivity)
	{
		handler = myhandler;
		act = publishpostactivity;
	}

	@Override
	public void onResponse(Integer integer)
	{
		if (integer != null && act.mHandler != null) {
			// Errors while building or broadcasting the entity are only logged, and message 264 is
			// still sent afterward.
			try
			{
				act.entity = PostsEntity.catePostsEntity(act.idList,
						act.mapList, integer,
						act.publish_title_et.getText().toString(),
						act.mChoosedGroup.getId().intValue());
				act.postId = integer;
				LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(act);
				Intent intent1 = new Intent("addititional_forum_posts");
				intent1.putExtra("additional", act.entity);
				broadcastManager.sendBroadcast(intent1);
			} catch (Exception exception)
			{
				exception.printStackTrace();
			}
			Message message = act.mHandler.obtainMessage(264);
			message.obj = integer;
			message.sendToTarget();
		}
	}
}
