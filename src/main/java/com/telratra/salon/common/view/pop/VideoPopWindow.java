/*
 * A wrap-content popup with two clarity options, low and high. A tap on either is passed to the
 * listener set by setOnItemClickListener, and then the popup closes. With no listener set, taps do
 * nothing and the popup stays open. The popup also closes when its content view loses focus.
 */
package com.telratra.salon.common.view.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telratra.salon.R;

public class VideoPopWindow extends PopupWindow {

	private TextView videoLowClear;
	private TextView videoHighClear;
	/**
	 * Null until setOnItemClickListener is called.
	 */
	onItemClickListener onclick;
	private View mainView;

	public interface onItemClickListener {
		public void onClickListener(View view);
	}

	@SuppressLint("InflateParams")
	public VideoPopWindow(final Activity context, final TextView clear_btn) {

		super(context);
		mainView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.video_popwindow, null);
		videoLowClear = (TextView) mainView.findViewById(R.id.videoLowClear);
		videoHighClear = (TextView) mainView.findViewById(R.id.videoHighClear);
		// Measuring with UNSPECIFIED specs fills in the content's measured width and height before
		// the popup is first shown.
		mainView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		videoLowClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onclick != null) {
					// The tapped view is handed to the listener, so the listener can tell the two
					// options apart by id.
					switch (v.getId()) {
					case R.id.videoLowClear:
						onclick.onClickListener(v);
						VideoPopWindow.this.dismiss();
						break;
					case R.id.videoHighClear:
						onclick.onClickListener(v);
						VideoPopWindow.this.dismiss();
						break;
					default:
						break;
					}
				}
			}
		});
		videoHighClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onclick != null) {
					switch (v.getId()) {
					case R.id.videoLowClear:
						onclick.onClickListener(v);
						VideoPopWindow.this.dismiss();
						break;
					case R.id.videoHighClear:
						onclick.onClickListener(v);
						VideoPopWindow.this.dismiss();
						break;
					default:
						break;
					}
				}
			}
		});

		this.setContentView(mainView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 失去焦点时关闭弹出窗体
		this.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					dismiss();
				}
			}
		});
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置控件获取焦点
		this.setFocusable(true);

	};

	/**
	 * Replaces any earlier listener, and passing null turns taps into no-ops.
	 */
	public void setOnItemClickListener(onItemClickListener listener) {
		this.onclick = listener;
	}

}
