/*
 * Text watcher on the comment input that enables the send button with its active background when
 * text appears, and disables it with the disabled background when the text becomes empty.
 */
package com.telratra.salon.ui.activity.home;

import android.text.Editable;
import android.text.TextWatcher;

import com.telratra.salon.R;

 class  CaseAnalysisActivity$15 implements TextWatcher {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$15(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				// btnEnable guards the enable path, so typing a then b updates the button only
				// once, while clearing to empty resets it every time.
				if (!activity.btnEnable) {
					activity.btnEnable = true;
					activity.send_comment_btn.setBackgroundResource(R.drawable.send_message_btn_selector);
					activity.send_comment_btn.setEnabled(activity.btnEnable);
				}
			} else if (s.length() == 0) {
				activity.btnEnable = false;
				activity.send_comment_btn.setBackgroundResource(R.drawable.send_message_btn_disable);
				activity.send_comment_btn.setEnabled(activity.btnEnable);
			}
		}
    }
