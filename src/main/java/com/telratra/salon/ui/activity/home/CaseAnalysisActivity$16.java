/*
 * Touch listener that sets the window to pan mode, queues the keyboard to close, and hides the
 * emoji panel with the input state set to 16.
 */
package com.telratra.salon.ui.activity.home;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

 class  CaseAnalysisActivity$16 implements View.OnTouchListener {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$16(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			activity.mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
			activity.handler.postDelayed(new CaseAnalysisActivity$16$1(this), 0L);
			if (activity.emoji_parent_ll != null) {
				activity.mInputStatus = 16;
				activity.emoji_parent_ll.setVisibility(View.GONE);
			}
			// Returning false leaves the touch unconsumed, so the view's normal touch handling
			// still runs.
			return false;
		}
    }
