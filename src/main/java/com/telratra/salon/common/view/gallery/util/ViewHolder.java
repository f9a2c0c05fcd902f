/*
 * Wraps one inflated list item layout and caches its child views by id, so an adapter reuses both
 * the layout and the lookups when a row is recycled. get inflates and tags a new holder when no
 * recycled view is given; otherwise it recovers the holder from the view's tag and updates its
 * position. The setters fetch children through getView and return the holder for chaining.
 */
package com.telratra.salon.common.view.gallery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

	private final SparseArray<View> mViews;
	private View mConvertView;
	private int mPosition;


	private ViewHolder(Context context, ViewGroup parent, int layoutId,
					   int position) {
		mPosition = position;
		mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// The tag is how get finds this holder again from a recycled view.
		mConvertView.setTag(this);

	}

	public static ViewHolder get(Context context, View convertView,
								 ViewGroup parent, int layoutId, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder(context, parent, layoutId, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.mPosition = position;
		}
		return holder;
	}
	
	public View getConvertView() {
		return mConvertView;
	}

	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// Only the first request for an id searches the layout; later ones come from the
		// SparseArray.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setViewVisible(int viewId, boolean visibale) {
		View view = getView(viewId);
		// Hiding uses INVISIBLE, so the view keeps its space in the layout.
		int visi = visibale ? View.VISIBLE : View.INVISIBLE;
		view.setVisibility(visi);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}

	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageView imageView = getView(viewId);
		// Loads through the shared ImageLoader with MediaStore thumbnails and a fade-in.
		ImageLoader.getInstance().loadBitmap(url, imageView, true, true);
		return this;
	}

	public int getPosition() {
		return mPosition;
	}
}
