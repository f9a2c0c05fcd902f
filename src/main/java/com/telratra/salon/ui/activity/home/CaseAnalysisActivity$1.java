/*
 * Runnable that loads the emoji map into the activity's emojiResList, then signals message 64 on
 * the activity's handler when that handler exists.
 */
package com.telratra.salon.ui.activity.home;

import com.telratra.salon.common.emoji.EmojiIconHandler;

 class  CaseAnalysisActivity$1 implements Runnable {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$1(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		@Override
		public void run() {
			activity.emojiResList = EmojiIconHandler.getsEmojiMap();
			if (activity.mHandler != null) {
				activity.mHandler.sendEmptyMessage(64);
			}
		}
}
