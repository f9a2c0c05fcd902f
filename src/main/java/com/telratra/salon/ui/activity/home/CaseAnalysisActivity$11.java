/*
 * Back-key listener for the comment field that sets the window to keep the keyboard hidden with
 * resize, hides the emoji panel, and closes the keyboard.
 */
package com.telratra.salon.ui.activity.home;

import android.view.View;
import android.view.WindowManager;

import com.telratra.salon.R;
import com.telratra.salon.common.view.stone_richeditor.DeletableEditText;

 class  CaseAnalysisActivity$11 implements DeletableEditText.OnKeyBackListener {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$11(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		@Override
		public void onKeyBackPress() {
            activity.mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			activity.emoji_parent_ll.setVisibility(View.GONE);
			// Only states 17 and 18 ask the keyboard to close, and state 18 also swaps the emoji
			// button back to the expression icon; mInputStatus itself is left unchanged.
			if (activity.mInputStatus == 17) {
				activity.imm.hideSoftInputFromWindow(activity.comment_et.getWindowToken(), 0);
			} else if (activity.mInputStatus == 18) {
				activity.imm.hideSoftInputFromWindow(activity.comment_et.getWindowToken(), 0);
				activity.emoji_iv.setImageResource(R.drawable.txl_expression_selector);
			}
		}
}
