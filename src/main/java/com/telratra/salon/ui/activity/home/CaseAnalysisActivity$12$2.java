/*
 * Deferred step for the emoji button that closes the keyboard for the comment field and makes sure
 * the emoji panel stays visible.
 */
package com.telratra.salon.ui.activity.home;

import android.view.View;

 class  CaseAnalysisActivity$12$2 implements Runnable {
	     final CaseAnalysisActivity$12 parent;
	     
	     CaseAnalysisActivity$12$2(CaseAnalysisActivity$12 parent) {
			super();
			this.parent = parent;
		}

		@Override
		public void run() {
			parent.activity.imm.hideSoftInputFromWindow(parent.activity.comment_et.getWindowToken(), 0);
			parent.activity.emoji_parent_ll.setVisibility(View.VISIBLE);
		}
    }
