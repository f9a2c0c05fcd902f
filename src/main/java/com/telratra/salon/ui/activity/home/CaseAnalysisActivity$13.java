package com.telratra.salon.ui.activity.home;

import android.view.View;
import android.view.WindowManager;

import com.telratra.salon.R;

 class  CaseAnalysisActivity$13 implements View.OnLayoutChangeListener {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$13(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
				int oldBottom) {
			// Reacts only when the bottom shrinks by more than 200 px (the keyboard came up); in
			// emoji state (18) the panel is left alone.
			if ((oldBottom - bottom) > 200) {
				if (activity.mInputStatus != 18) {
				    activity.mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					activity.emoji_iv.setImageResource(R.drawable.txl_expression_selector);
					// Only a panel that is not already gone resets the state to 16.
					if (activity.emoji_parent_ll.getVisibility() != View.GONE && null != activity.emoji_parent_ll) {
						activity.mInputStatus = 16;
						activity.emoji_parent_ll.setVisibility(View.GONE);
					}
				}
			}
		}
    }
