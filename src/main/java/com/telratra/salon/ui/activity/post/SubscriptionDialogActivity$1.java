package com.telratra.salon.ui.activity.post;

import android.os.Handler;
import android.os.Message;

import com.telratra.salon.ui.adapter.SubscriptionTagAdapter;

import java.util.ArrayList;

/**
 * 订阅弹出框
 */
class SubscriptionDialogActivity$1 implements Handler.Callback {

	final SubscriptionDialogActivity activity;

	SubscriptionDialogActivity$1(SubscriptionDialogActivity subscriptiondialogactivity) {
		this.activity = subscriptiondialogactivity;
	}

	@Override
	public boolean handleMessage(Message message) {
		// Message 1 must carry an ArrayList of tags in obj.
		switch (message.what) {
		case 1:
			ArrayList arraylist = (ArrayList) message.obj;
			// Each reply replaces the data and builds a new adapter, dropping any earlier
			// selection.
			activity.listData = arraylist;
			activity.adapter = new SubscriptionTagAdapter(activity.listData,
					activity);
			activity.adapter.setOnRecyclerViewItemClick(activity);
			activity.gridView.setAdapter(activity.adapter);
			break;
		}
		// Returning false also passes the message on to the Handler's own handleMessage.
		return false;
	}
}
