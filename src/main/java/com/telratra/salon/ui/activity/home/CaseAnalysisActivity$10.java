/*
 * Click listener that puts the input into the keyboard state 17, then restores the expression icon
 * and hides the emoji panel.
 */
package com.telratra.salon.ui.activity.home;

import android.view.View;

import com.telratra.salon.R;

 class  CaseAnalysisActivity$10 implements View.OnClickListener {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$10(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		@Override
		public void onClick(View v) {
			activity.mInputStatus = 17;// 当前为键盘
			// Because the status is set to 17 just before this check, each click ends with the
			// expression icon shown and the panel gone.
			if (activity.mInputStatus == 17) {
				activity.emoji_iv.setImageResource(R.drawable.txl_expression_selector);
				activity.emoji_parent_ll.setVisibility(View.GONE);
			} else if (activity.mInputStatus == 18) {
				activity.emoji_iv.setImageResource(R.drawable.txl_keyboard_sel);
				activity.emoji_parent_ll.setVisibility(View.VISIBLE);
			}
		}
}
