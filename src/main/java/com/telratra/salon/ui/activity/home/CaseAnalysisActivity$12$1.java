/*
 * Deferred step for the emoji button that, when a view has focus, forces the soft keyboard open
 * for that view and sends it a click.
 */
package com.telratra.salon.ui.activity.home;

import android.view.inputmethod.InputMethodManager;

 class  CaseAnalysisActivity$12$1 implements Runnable {
	     final CaseAnalysisActivity$12 parent;
	     
	     CaseAnalysisActivity$12$1(CaseAnalysisActivity$12 parent) {
			super();
			this.parent = parent;
		}

		@Override
		public void run() {
			if (parent.activity.getCurrentFocus() != null) {
				parent.activity.imm.showSoftInput(parent.activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
				parent.activity.getCurrentFocus().performClick();
			}
		}
    }
