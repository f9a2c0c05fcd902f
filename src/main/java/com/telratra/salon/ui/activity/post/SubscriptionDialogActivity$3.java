package com.telratra.salon.ui.activity.post;

import android.view.View;

/**
 * 订阅弹出框
 */
class SubscriptionDialogActivity$3 implements View.OnClickListener {

	final SubscriptionDialogActivity activity;

	SubscriptionDialogActivity$3(SubscriptionDialogActivity subscriptiondialogactivity) {
		this.activity = subscriptiondialogactivity;
	}

	@Override
	public void onClick(View view) {
		// The screen closes right after sending, so replies reach mhandler after finish; postId
		// may be -1.
		activity.subscriptionRequest.SetPostTag(activity.mhandler, activity.postId, activity.tagId);
		activity.finish();
	}
}
