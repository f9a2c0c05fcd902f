/*
 * Binds local photo paths into grid cells, each with an image and a checkbox, for a RecyclerView
 * photo picker. An entry equal to "拍照" is drawn as a camera tile with no checkbox, and avatar mode
 * hides every checkbox. Taps on an image and checkbox toggles are only forwarded to the
 * OnPhotoChecked callback. Which boxes show as ticked is read from checkedPhotoList on each bind,
 * and the adapter never edits that list itself.
 */
package com.telratra.salon.common.view.gallery.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册界面具体内容视图适配器
 * 
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>
{
	/**
	 * Paths in display order. getItemCount treats a null list as empty, but onBindViewHolder
	 * indexes it directly.
	 */
	List<String> list;                  
    private Activity activity;
    OnPhotoChecked mCallback = null;
    
    /**
     * When true, every cell hides its checkbox, so a choice can only come back through a tap on
     * the image.
     */
    private boolean justChoosedIcon = false;
    
    /**
     * Queried with contains() on every bind, so it must be non-null before the first cell is
     * bound.
     */
    private ArrayList<String> checkedPhotoList;
    
    /**
     * 
     * @param list 本地图片数据
     * @param justChoosedIcon 是否是选取头像
     * @param checkedPhotoList 已经被选中的图片路径,防止重复选取
     * @param activity
     */
    public GalleryAdapter(List<String> list,boolean justChoosedIcon,ArrayList<String> checkedPhotoList,Activity activity)  
    {  
        this.list = list; 
        this.justChoosedIcon = justChoosedIcon;
        this.checkedPhotoList = checkedPhotoList;
        this.activity = activity;  
    }  
    
    public void setCallback(OnPhotoChecked callback){
    	mCallback = callback;
	}
    
    /**
     * This only swaps the reference. Cells already on screen keep their old checkbox state until
     * they are bound again.
     */
    public void setCheckedPhotoList(ArrayList<String> checkedPhotoList){
    	this.checkedPhotoList = checkedPhotoList;
    } 

	@Override
	public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		GalleryViewHolder holder = null;
		try {
			View view = LayoutInflater.from(activity).inflate(R.layout.gallery_grids_item, parent, false);
			holder = new GalleryViewHolder(view);
		} catch (Exception e) {
			e.printStackTrace();
			// If inflating against the parent throws, inflation is retried with no parent. The
			// item root's layout_ attributes are then not applied.
			holder = new GalleryViewHolder(LayoutInflater.from(activity).inflate(R.layout.gallery_grids_item, null));
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final GalleryViewHolder holder, final int position) {
		//是否显示选择按钮，如果是选取头像界面则不显示选择按钮
		if(justChoosedIcon){
			holder.id_item_select.setVisibility(View.GONE);
		}else{
			holder.id_item_select.setVisibility(View.VISIBLE);
		}
		
		String filePath = list.get(position);
		// Clears the bitmap a recycled cell still holds from its previous path before the new
		// image is set.
		holder.photo_iv.setImageBitmap(null);
		// The camera placeholder entry gets a drawable and loses the checkbox.
		if(filePath.equals("拍照")){
			holder.photo_iv.setImageResource(R.drawable.fabiao_camera_selector);
			holder.id_item_select.setVisibility(View.GONE);
			
		}else{
			// A recycled holder may have been a camera tile with its checkbox hidden, so the
			// checkbox is shown again here unless in avatar mode.
			if(holder.id_item_select.getVisibility() == View.GONE && !justChoosedIcon){
				holder.id_item_select.setVisibility(View.VISIBLE);
			}
			Utils.dispListPhotoFromLocal(list.get(position), holder.photo_iv, activity);
		}
		
		//点击图片返回选择结果
		holder.photo_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCallback != null){
					mCallback.onItemClickToReturn(list.get(position));					
				}
			}
		});
		
		// The old listener is detached before the state is restored. Otherwise setChecked on a
		// recycled cell would report a spurious onItemChecked, using the previous binding's path.
		holder.id_item_select.setOnCheckedChangeListener(null);
		holder.id_item_select.setChecked(checkedPhotoList.contains(filePath));
		//复选框选取
		holder.id_item_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(mCallback != null){
					mCallback.onItemChecked(list.get(position), isChecked);
				}
			}
		});
		
		//检查图片是否已经被选取
		if(checkedPhotoList.contains(filePath)){
			// The state was already set above with no listener attached, so this setChecked
			// does not flip the box.
			if(holder.id_item_select != null){
				holder.id_item_select.setChecked(true);
			}
		}else {
			if(holder.id_item_select != null){
				holder.id_item_select.setChecked(false);
			}
		}
		
	}
	
	@Override
	public int getItemCount() {
		// Returns 0 for a null list, so nothing is bound.
		return list != null ? list.size() : 0;
	}
	
	/**
	 * 图片选取
	 * 
	 */
	public interface OnPhotoChecked{
		/**
		 * onItemClickToReturn fires on any image tap, camera tile included, with that entry's
		 * string. onItemChecked fires on every checkbox toggle with the new state.
		 */
		public void onItemClickToReturn(String path);
		public void onItemChecked(String path,boolean isChecked);
	}
	
	/**
	 * Holds the image, checkbox and border views, looked up once by id when the cell is inflated.
	 */
	static class GalleryViewHolder extends RecyclerView.ViewHolder {
		
		private ImageView photo_iv; //照片
		private CheckBox id_item_select; //选择复选框
		private View border; //照片边框(选中适颜色)
		
		GalleryViewHolder(View view) {
			super(view);
			photo_iv = (ImageView) view.findViewById(R.id.id_item_image);
			id_item_select = (CheckBox) view.findViewById(R.id.id_item_select);
			border = view.findViewById(R.id.id_board);
		}
		
		/**
		 * Sets the checkbox and shows the border only while checked. The listener from bind is
		 * still attached, so calling this after bind also reaches onItemChecked.
		 */
		public void onChecked(GalleryViewHolder holder,boolean isChecked){
			if(isChecked){
				holder.id_item_select.setChecked(isChecked);
				holder.border.setVisibility(View.VISIBLE);
			}else{
				holder.id_item_select.setChecked(isChecked);
				holder.border.setVisibility(View.GONE);
			}
		}
	}	
}
