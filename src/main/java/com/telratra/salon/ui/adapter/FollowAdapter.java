/*
 * Lists contacts (SortModel) as rows showing an avatar and a name, and when built with isCancel
 * true, each row also shows a cancel-follow view. The adapter is itself the click listener of both
 * the row and that view, and onClick sends each tap by view id to one of two callbacks. Each
 * callback gets the tapped view, its tag (the row position set during bind) and the whole list.
 */
package com.telratra.salon.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.SortModel;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.common.view.RoundImageView;
import com.telratra.salon.ui.base.AppConfig;

import java.util.List;

public class FollowAdapter<T> extends RecyclerView.Adapter<FollowAdapter.ViewHolder> implements View.OnClickListener {

	private List<SortModel> list;
	private onRecyclerViewItemListClick mItemCallback;
	private OnRecyclerViewItemClick mCallback;
	private Activity mContext;
	/**
	 * Fixed at construction, and decides whether rows show the cancel-follow view.
	 */
	private boolean mode = false;

	public interface OnRecyclerViewItemClick<T> {
		void onItemClick(View view, T tag, List<T> items);
	}

	public interface onRecyclerViewItemListClick<T> {
		void onItemListClick(View view, T tag, List<T> items);
	}

	public FollowAdapter(List<SortModel> list, Activity mContext, boolean isCancel) {
		super();
		this.list = list;
		this.mContext = mContext;
		this.mode = isCancel;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// With a null root, the layout_* attributes of the layout's root element are not applied.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_follow, null);
		v.setOnClickListener(this);
		return new ViewHolder(v);
	}

	@Override
	public int getItemCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public void onClick(View v) {
		// Taps on the cancel view go to mCallback, and taps anywhere else, which means the row
		// itself, go to mItemCallback.
		switch (v.getId()) {
			case R.id.cancel_follow:
				if (mCallback != null) {
					mCallback.onItemClick(v, v.getTag(), list);
				}
				break;
			default:
				if (mItemCallback != null) {
					mItemCallback.onItemListClick(v, v.getTag(), list);
				}
				break;
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		final SortModel entity = list.get(position);
		assert (entity != null);

		// When mode is false the cancel view keeps whatever visibility the layout gives it.
		if (mode) {
			holder.cancel_follow.setVisibility(View.VISIBLE);
			holder.cancel_follow.setTag(position);
			holder.cancel_follow.setOnClickListener(this);
		}

		// onClick reads this position back through getTag.
		holder.itemView.setTag(position);
		// The default avatar shows first, so a recycled row does not keep the previous contact's
		// image.
		holder.icon.setImageResource(R.drawable.user_head_male);
		holder.author_name.setText("" + Utils.showName(entity.getName()));
		String image = entity.getImage();
		if (image != null && (image.indexOf("http://") != -1 || image.indexOf("https://") != -1)) {
			Utils.dispDiscussHeaderIcon(image, holder.icon, mContext);
		} else {
			if (!TextUtils.isEmpty(image)) {
				Utils.dispDiscussHeaderIcon(AppConfig.ADDRESS + "/" + image, holder.icon, mContext);
			}
		}


	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		RoundImageView icon;
		TextView author_name;
		TextView cancel_follow;

		ViewHolder(View itemView) {
			super(itemView);
			this.icon = (RoundImageView) itemView.findViewById(R.id.friend_iv);
			this.author_name = (TextView) itemView.findViewById(R.id.title);
			this.cancel_follow = (TextView) itemView.findViewById(R.id.cancel_follow);
		}

	}

	public void setOnRecyclerViewItemClick(OnRecyclerViewItemClick callback) {
		this.mCallback = callback;
	}

	public void setOnRecyclerViewItemListClick(onRecyclerViewItemListClick callback) {
		this.mItemCallback = callback;
	}
}
