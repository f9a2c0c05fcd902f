/*
 * Global layout listener that estimates the soft keyboard height from the visible display frame.
 * It stores the estimate in mKeyBoardHeight when it is larger than the stored value and above 350
 * px, and passes it to mEmojiHelper. It then hides the emoji panel whenever the root view is more
 * than 100 px shorter than its root.
 */
package com.telratra.salon.ui.activity.home;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

 class  CaseAnalysisActivity$14 implements ViewTreeObserver.OnGlobalLayoutListener {
	     final CaseAnalysisActivity activity;
	     
	     CaseAnalysisActivity$14(CaseAnalysisActivity activity) {
	 		super();
	 		this.activity = activity;
	 	}

		@Override
		public void onGlobalLayout() {
			final Rect r = new Rect();
			activity.root.getWindowVisibleDisplayFrame(r);
			// 获取屏幕的高度
			final int screenHeight = activity.root.getRootView().getHeight();
			// Height of the root view that lies outside the visible frame below its top
			final int otherHeight = screenHeight - (activity.root.getHeight() + r.top);
			// 计算软键盘的高度
			final int heightDifference = screenHeight - (r.bottom - r.top);

			// Example: screen 1920, root height 1800, frame top 60 and bottom 1100 give
			// otherHeight 60 and a difference of 880, so (880 - 60) * 0.95 = 779.
			int mIsKeyboardShowed = (int) ((heightDifference - otherHeight) * 0.95f);
			if ((mIsKeyboardShowed > activity.mKeyBoardHeight) && (mIsKeyboardShowed > 350) && (mIsKeyboardShowed > 350)) {
				activity.mKeyBoardHeight = mIsKeyboardShowed;

				// The listener removes itself only once a height has reached mEmojiHelper; while
				// the helper is null it keeps measuring on every layout.
				if (null != activity.mEmojiHelper) {
					activity.mEmojiHelper.setHeight(activity.mKeyBoardHeight);
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						activity.root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else {
						activity.root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			}
			if (activity.root.getRootView().getHeight() - activity.root.getHeight() > 100) {
				if (null != activity.emoji_parent_ll) {
					activity.mInputStatus = 16;
					activity.emoji_parent_ll.setVisibility(View.GONE);
				}
			}
		}
    }
