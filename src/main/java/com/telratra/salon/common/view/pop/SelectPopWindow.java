/*
 * A popup offering two actions, each of which opens PublishPostActivity. The send option passes
 * IS_PUBLISH_POST true and the constructor's Group when it is non-null. The opinion option passes
 * IS_PUBLISH_POST false, and only for users whose stored personal status is 4 or whom
 * AccountManager.isAuthorDoctor() accepts. Both actions check connectivity first and show a
 * network error toast when offline. Every dismissal, whether from an action, a toggle or an
 * outside touch, reaches the optional OnDisListener through poponDismissListener.
 */
package com.telratra.salon.common.view.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telratra.salon.R;
import com.telratra.salon.common.db.dao.Group;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.ui.activity.post.PublishPostActivity;

public class SelectPopWindow extends PopupWindow {

	private Activity mContext;
	private LinearLayout send;
	private View contentView;
	private LinearLayout opinion;
	private RelativeLayout select_popup;

	/** 监听Popwindow dismiss */
	public interface OnDisListener {
		void onDiss();
	}

	/**
	 * Null until setCallback is called, and null means dismissals go unreported.
	 */
	private OnDisListener mCallback;

	public void setCallback(final OnDisListener callback) {
		mCallback = callback;
	}

	/**
	 * The deprecated Display getWidth and getHeight calls are why deprecation warnings are
	 * suppressed.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public SelectPopWindow(final Activity mContext, final Group group) {

		this.mContext = mContext;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.select_popup_dialog, null);
		select_popup = (RelativeLayout) contentView.findViewById(R.id.select_popup);
		int h = mContext.getWindowManager().getDefaultDisplay().getHeight();
		int w = mContext.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(contentView);
		this.setWidth(w / 2);
		// The size comes from the display, so on a 1080x1920 screen the popup is 540 wide and
		// (int)(1920 / 4.6) = 417 tall.
		this.setHeight((int) (h / 4.6));
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// A background drawable, here fully transparent, is what lets outside touches and the back
		// key dismiss a PopupWindow on older Android versions.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setAnimationStyle(R.style.AnimationPreview);
		this.setOnDismissListener(new poponDismissListener());
		send = (LinearLayout) contentView.findViewById(R.id.send);
		opinion = (LinearLayout) contentView.findViewById(R.id.opinion);
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing goes ahead only when isNotConnected returns false; a true result
				// shows the network error toast instead.
				if (!NetworkManager.isNotConnected(mContext)) {
					Intent intent = new Intent(mContext, PublishPostActivity.class);
					intent.putExtra("IS_PUBLISH_POST", true);
					// With a null group no GROUP extra is added, so the started activity gets only
					// the publish flag.
					if (group != null) {
						intent.putExtra("GROUP", group);
					}
					mContext.startActivity(intent);
					// Dismissing after the launch also fires onDiss through the dismiss listener.
					dismiss();
				} else {
					ToastManger.showShort(mContext.getApplicationContext(), R.string.network_connection_error);
				}
			};
		});
		opinion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!NetworkManager.isNotConnected(mContext)) {
					// The status value is unboxed from the preferences map, and a value of 4
					// counts as passed.
					boolean isPass = (Integer) SharedPreferenceManager.getUserPersonalStatus(mContext).get("status") == 4;
					// Either check alone lets the user through.
					if (isPass || AccountManager.isAuthorDoctor()) {
						Intent intent = new Intent(mContext, PublishPostActivity.class);
						intent.putExtra("IS_PUBLISH_POST", false);
						mContext.startActivity(intent);
						dismiss();
					} else {
						// On refusal the popup stays open and only the toast appears.
						ToastManger.showShort(mContext.getApplicationContext(), "您还不是认证的医生，暂不能发表咨询");
					}
				} else {
					ToastManger.showShort(mContext.getApplicationContext(), R.string.network_connection_error);
				}
			}
		});
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(final View parent) {
		// Acts as a toggle, closing the popup if it is already showing. The x offset is half the
		// anchor's LayoutParams width, so 200 gives 100 px right of the anchor, with a fixed 5 px
		// drop.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, (parent.getLayoutParams().width) / 2, 5);
		} else {
			this.dismiss();
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		// The alpha applies to the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		context.getWindow().setAttributes(lp);
	}

	class poponDismissListener implements OnDismissListener {

		@Override
		public void onDismiss() {
			if (mCallback != null) {
				mCallback.onDiss();
			}
		}
	}

}
