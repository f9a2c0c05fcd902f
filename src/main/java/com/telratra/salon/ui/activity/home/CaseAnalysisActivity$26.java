/*
 * Runnable that rebuilds the comment list adapter from the activity's current comment entity and
 * installs it on the recycler view.
 */
package com.telratra.salon.ui.activity.home;

import com.telratra.salon.ui.adapter.DiscussAdapter;

 class  CaseAnalysisActivity$26 implements Runnable {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$26(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		/**
		 * 更新评论列表
		 */
		@Override
		public void run() {
			activity.commentAdapter = new DiscussAdapter(activity.mCommentListEntity.getComments(), activity);
			// The reply dialog and callback are attached before setAdapter, so the adapter is
			// fully set up when the list first binds.
			activity.commentAdapter.setReplyCommentDialog(activity.mReplyCommentDialog);
			activity.commentAdapter.setCallback(activity.setAdapterCallback());
			activity.comment_recyclerview.setAdapter(activity.commentAdapter);
			activity.mScrollView.smoothScrollBy(0, 0);
		}
    }
