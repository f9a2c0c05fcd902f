/*
 * Another runnable that only calls notifyDataSetChanged on the activity's mAdapter. Its stored
 * MyHandler reference is not used either.
 */
package com.telratra.salon.ui.activity.post;

/**
 * 发帖----
 */
class PublishPostActivity$MyHandler$3 implements Runnable {

	final PublishPostActivity.MyHandler handler;
	final PublishPostActivity act;

	PublishPostActivity$MyHandler$3(PublishPostActivity.MyHandler myhandler, PublishPostActivity publishpostactivity)
	{
		handler = myhandler;
		act = publishpostactivity;
	}

	@Override
	public void run()
	{
		act.mAdapter.notifyDataSetChanged();
	}
}
