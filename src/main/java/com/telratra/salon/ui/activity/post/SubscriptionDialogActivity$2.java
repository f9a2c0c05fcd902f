package com.telratra.salon.ui.activity.post;

import android.view.View;

import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.ui.base.BaseApplication;

/**
 * 订阅弹出框
 */
class SubscriptionDialogActivity$2 implements View.OnClickListener {

	final SubscriptionDialogActivity activity;

	SubscriptionDialogActivity$2(SubscriptionDialogActivity subscriptiondialogactivity) {
		this.activity = subscriptiondialogactivity;
	}

	@Override
	public void onClick(View view) {
		// Closing from this row shows a short toast and sends no tag.
		ToastManger.showShort(BaseApplication.getContext(), "\u53D1\u5E16\u6210\u529F");
		activity.finish();
	}
}
