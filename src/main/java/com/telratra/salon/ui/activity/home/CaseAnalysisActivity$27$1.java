/*
 * Success listener that marks a comment's top reply as agreed, raises its agree count by one, and
 * updates the given text view's count, tag, color and icon.
 */
package com.telratra.salon.ui.activity.home;

import android.widget.TextView;

import com.android.volley.Response;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.CommentsEntity;
import com.telratra.salon.common.manager.Utils;

 class  CaseAnalysisActivity$27$1 implements Response.Listener<String> {
	     final CaseAnalysisActivity$27 parent;
	     final TextView tv;
	     final CommentsEntity entity;
	     
	     CaseAnalysisActivity$27$1(CaseAnalysisActivity$27 parent, CommentsEntity entity, TextView tv) {
			super();
	 		this.parent = parent;
			this.entity = entity;
			this.tv = tv;
		}

		@Override
		public void onResponse(String response) {
			entity.getTopReplies().setIsAgreed(true);
			// Example: a count of 4 becomes 5, and the view then shows 5.
			entity.getTopReplies().setAgreeCount(entity.getTopReplies().getAgreeCount() + 1);
			int agreeCount = entity.getTopReplies().getAgreeCount();
			tv.setText(String.valueOf(agreeCount));
			// The cast boxes the tag as a Byte, so code reading it must compare against a Byte;
			// the error listener sets this same tag to null instead.
			tv.setTag((byte) 68);
			tv.setTextColor(parent.activity.getResources().getColor(
					R.color.tab_indicator_color));
			//Drawable绘制
			Utils.setCompoundDrawables(tv, R.drawable.list_zambia_sel, parent.activity.getResources());
		}
    }
