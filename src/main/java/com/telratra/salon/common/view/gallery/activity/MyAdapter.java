/*
 * Fills grid cells with image paths through CommonAdapter, each with a tick icon. The selection
 * lives in the static mSelectedImage, shared by every instance and kept after an adapter is gone.
 * Tapping the tick toggles a path's membership, swaps the icon and border, and reports the new
 * count. Tapping the image reports the path only when isClickToResultData is set. setDatas
 * replaces the whole selection.
 */
package com.telratra.salon.common.view.gallery.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telratra.salon.R;
import com.telratra.salon.common.view.gallery.util.CommonAdapter;
import com.telratra.salon.common.view.gallery.util.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String>
{
	/**
	 * Static, so selections persist across adapters and screens. The LinkedList keeps selection
	 * order, and contains and remove scan it linearly.
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	private GalleryActivity GalleryActivity;
	private String mDirPath;
	OnItemSelectedListener mItemSelectedListener = null;
	/**
	 * The first constructor leaves this false, so image taps then do nothing.
	 */
	boolean isClickToResultData = false;
	OnItemClickToReturnListener mItemClick = null;	
	
	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
	}
	
	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath,boolean isClickToResultData)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.isClickToResultData = isClickToResultData;
	}

	@Override
	public void convert(final ViewHolder holder, final String item)
	{
		// Resets to the unticked look first, because a recycled holder may still show a tick. The
		// block at the end re-applies it for selected paths.
		holder.setImageResource(R.id.id_item_select,
				R.drawable.img_check_nor);
		holder.setImageByUrl(R.id.id_item_image, item);
		final ImageView imageView = (ImageView) holder.getView(R.id.id_item_image);
		final ImageView mImageView = (ImageView) holder.getView(R.id.id_item_select);
		holder.setViewVisible(R.id.id_board, false);
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggle. The count passed is the size after the change, so ticking a third path
				// with two already selected reports 3, and unticking it reports 2.
				if (mSelectedImage.contains(item))
				{
					mSelectedImage.remove(item);
					mImageView.setImageResource(R.drawable.img_check_nor);
					holder.setViewVisible(R.id.id_board, false);
					if(mItemSelectedListener != null){
						mItemSelectedListener.onItemSelected(mSelectedImage.size(),item, false);
					}

				} else
				{
					mSelectedImage.add(item);
					mImageView
							.setImageResource(R.drawable.gallery_ic_tick_on_s);
					holder.setViewVisible(R.id.id_board, true);
					if(mItemSelectedListener != null){
						mItemSelectedListener.onItemSelected(mSelectedImage.size(),item, true);
					}
				}

			}
		});
		imageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(isClickToResultData){
					if(mItemClick != null){
						mItemClick.onItemClickToReturn(item);
					}
				}
			}
		});
		

		// 已选中的图片显示选中状态
		if (mSelectedImage.contains(item))
		{
			mImageView.setImageResource(R.drawable.gallery_ic_tick_on_s);
			holder.setViewVisible(R.id.id_board, true);
		}

	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener){
		this.mItemSelectedListener = listener;
	}
	
	/**
	 * Clears, then copies, so the shared selection becomes exactly list for every adapter. Cells
	 * already drawn keep their look until rebound.
	 */
	public static void setDatas(List<String> list){
		mSelectedImage.clear();
		mSelectedImage.addAll(list);
	}
	
	public void clear(){
		// Although this is an instance method, it empties the static list, so every adapter loses
		// its selection.
		mSelectedImage.clear();
	}
	
	public interface OnItemSelectedListener{
		public void onItemSelected(int num,String path,boolean isChecked);
	}
	
	public void setOnItemClickToReturn(OnItemClickToReturnListener listener){
		this.mItemClick = listener;
	}
	
	public interface OnItemClickToReturnListener{
		public void onItemClickToReturn(String path);
	}
}
