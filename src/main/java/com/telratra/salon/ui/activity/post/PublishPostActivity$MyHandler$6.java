/*
 * Success listener for the expert consultation request. It deletes the temp directory and closes
 * the dialog, then reads AdviceId and PostId from the JSON reply. It replaces the locally saved
 * consult with one carrying those ids and flags expert topics for update. Whatever the reply, it
 * then opens ConfirmPayIntegralActivity with the advice and expert entities and finishes this
 * screen.
 */
package com.telratra.salon.ui.activity.post;

import android.content.Intent;

import com.android.volley.Response;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Consult;
import com.telratra.salon.common.entity.ExpertAdvisoryEntity;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖----
 */
class PublishPostActivity$MyHandler$6 implements Response.Listener<String> {

	final PublishPostActivity.MyHandler handler;
	final PublishPostActivity act;

	PublishPostActivity$MyHandler$6(PublishPostActivity.MyHandler myhandler, PublishPostActivity publishpostactivity)
	{
		handler = myhandler;
		act = publishpostactivity;
	}

	@Override
	public void onResponse(String s)
	{
		try {
			// A failure to delete temp files is only logged and does not stop the rest of the
			// flow.
			Utils.delFile(new File(Utils.getTempDirectory(act)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		act.dialogDiss();
		if (s != null && !s.toString().isEmpty())
			try
			{
				JSONObject jsonobject = new JSONObject(s);
				int adviceId = jsonobject.getInt("AdviceId");
				int postId = jsonobject.getInt("PostId");
				// Deletion uses the entity as it was before the new ids are set. The save below
				// uses the updated entity.
				DbManager.getInstance().deleConsult(
						Consult.create(act.mExpertAdviseEntity));
				act.mExpertAdviseEntity.setAdviceId(adviceId);
				act.mExpertAdviseEntity.setPostId(postId);
				// Status Normal is stored together with the ids from the server.
				act.mExpertAdviseEntity.setStatus(ExpertAdvisoryEntity.Normal);
				DbManager.getInstance().saveConsult(
						Consult.create(act.mExpertAdviseEntity));
				SharedPreferenceManager.setExpertTopicUpdate(act, true);
			}
			catch (JSONException jsonexception)
			{
				// On bad JSON the old record is kept and no new one is saved.
				jsonexception.printStackTrace();
			}
		// Also reached for null, empty or unparseable replies, so the pay screen opens after every
		// success callback.
		Intent intent1 = new Intent(act,
				ConfirmPayIntegralActivity.class);
		intent1.putExtra("advice", act.mExpertAdviseEntity);
		intent1.putExtra("expert", act.mExpertEntity);
		act.startActivity(intent1);
		act.finish();
	}
}
