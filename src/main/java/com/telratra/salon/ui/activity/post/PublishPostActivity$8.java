/*
 * Restores the editor's default layout. It hides the emoji panel and the photo/emoji row, and
 * shows the additional-options bar and the title row, changing each view only when its visibility
 * differs.
 */
package com.telratra.salon.ui.activity.post;

/**
 * 发帖----
 */
class PublishPostActivity$8 implements Runnable {

	final PublishPostActivity activity;

	PublishPostActivity$8(PublishPostActivity publishpostactivity) {
		this.activity = publishpostactivity;
	}

	@Override
	public void run() {
		// Only emoji_parent_ll is null-checked. The other three views must already be bound when
		// this runs.
		if (activity.emoji_parent_ll != null && activity.emoji_parent_ll.getVisibility() != 8)
			activity.emoji_parent_ll.setVisibility(8);
		if (activity.additional_option_layout.getVisibility() == 8)
			activity.additional_option_layout.setVisibility(0);
		if (activity.photo_emoji_rl.getVisibility() == 0)
			activity.photo_emoji_rl.setVisibility(8);
		if (activity.publish_title_layout.getVisibility() == 8)
			activity.publish_title_layout.setVisibility(0);
	}
}
