/*
 * Emoji button click handler that toggles between the emoji panel and the keyboard by updating
 * mInputStatus, the button image and the window's soft-input mode, then posting a follow-up
 * runnable that shows or hides the keyboard.
 */
package com.telratra.salon.ui.activity.home;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telratra.salon.R;

 class  CaseAnalysisActivity$12 implements View.OnClickListener {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$12(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		@Override
		public void onClick(View v) {
			// Nothing happens until mEmojiHelper exists; the global-layout listener is what gives
			// that helper its measured height.
			if (activity.mEmojiHelper == null)
				return ;
			
			if (activity.emoji_parent_ll.getVisibility() == View.VISIBLE) {
				activity.mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
				((ImageView)v).setImageResource(R.drawable.txl_expression_selector);
				activity.emoji_parent_ll.setVisibility(View.GONE);
				activity.mInputStatus = 17;
				// Posting with zero delay runs the keyboard step after this click callback
				// returns, rather than inline inside it.
				activity.handler.postDelayed(new CaseAnalysisActivity$12$1(this), 0L);
			} else {
				activity.mInputStatus = 18;
				activity.mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
				activity.emoji_parent_ll.setVisibility(View.VISIBLE);
				((ImageView)v).setImageResource(R.drawable.txl_keyboard_sel);
				activity.handler.postDelayed(new CaseAnalysisActivity$12$2(this), 0L);
			}
		}
    }
