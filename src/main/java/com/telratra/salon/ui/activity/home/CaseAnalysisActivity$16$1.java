/*
 * Deferred step that closes the keyboard for the comment field, skipped when the activity's input
 * method manager is null.
 */
package com.telratra.salon.ui.activity.home;

 class  CaseAnalysisActivity$16$1 implements Runnable {
	     final CaseAnalysisActivity$16 parent;
	     
	     CaseAnalysisActivity$16$1(CaseAnalysisActivity$16 parent) {
			super();
			this.parent = parent;
		}

		@Override
		public void run() {
			if (parent.activity.imm != null) {
				parent.activity.imm.hideSoftInputFromWindow(parent.activity.comment_et.getWindowToken(), 0);
			}
		}
    }
