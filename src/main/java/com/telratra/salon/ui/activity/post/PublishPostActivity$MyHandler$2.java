/*
 * Runnable that refreshes the editor's list by calling notifyDataSetChanged on act.mAdapter. The
 * handler reference is stored but not used.
 */
package com.telratra.salon.ui.activity.post;

/**
 * 发帖----
 */
class PublishPostActivity$MyHandler$2 implements Runnable {

	final PublishPostActivity.MyHandler handler;
	final PublishPostActivity act;

	PublishPostActivity$MyHandler$2(PublishPostActivity.MyHandler myhandler, PublishPostActivity publishpostactivity)
	{
		handler = myhandler;
		act = publishpostactivity;
	}

	@Override
	public void run() {
		act.mAdapter.notifyDataSetChanged();
	}
}
