/*
 * A text view that opens a dialog listing publishData when clicked and reports a tapped row's text
 * and position through OnTextChanged. The dialog is built on the first click and reused. Its
 * adapter holds the same list instance that setList refills, so new data appears through
 * notifyDataSetChanged without a rebuild. A listener on each row's text view handles taps, and
 * onItemClick does nothing.
 */
package com.telratra.salon.common.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;

import java.util.ArrayList;
import java.util.List;

public class CustomTextView extends TextView implements AdapterView.OnItemClickListener{

	public Dialog dialog = null;
	private TextView TitleTv;
	private List<String> publishData = new ArrayList<String>();
	private ListView listview = null;
	private  LinearLayout dialog_listview;
	
	String tit = "";
	

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the cached dialog and builds it on first use. It does not call super, so an
	 * OnClickListener set on this view is not invoked from here.
	 */
	@Override
	public boolean performClick() {
		
		if (dialog == null) {
			dialog = buildDialog(getContext());
			dialog.show();
		}else{
			dialog.show();
		}
		return true;
	}

	/**
	 * The dialog is 70% of the screen width, with its height from
	 * setListViewHeightBasedOnChildren. tit is read only here, so calling setTitle after the first
	 * click does not change the dialog.
	 */
	@SuppressWarnings("deprecation")
	public Dialog buildDialog(Context context) {

		View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_listview, null);
		listview = (ListView) dialogView.findViewById(R.id.dialog_lv);
		TitleTv = (TextView) dialogView.findViewById(R.id.title_tv);
		TitleTv.setText(tit);
		ListviewAdapterToUploadDocument AdapterToUploadDocument =new ListviewAdapterToUploadDocument(context, R.layout.record_friend_list_item, getList());
		listview.setAdapter(AdapterToUploadDocument);
    	listview.setOnItemClickListener(this);   
    	Dialog dialog = new Dialog(context, R.style.dialog);
    	int width = Math.round(Utils.getDeviceWidthInPixels(context)*0.7f);
    	int height = setListViewHeightBasedOnChildren(context, listview);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
		dialog.setCanceledOnTouchOutside(true);
		dialog.addContentView(dialogView, lp);
		return dialog;
	}

	/**
	 * Adding 0.5 before the cast rounds to the nearest pixel, so 41dp at density 1.5 is 61.5 +
	 * 0.5, which gives 62.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Allows a fixed 48dp plus one divider for each row, up to four rows, plus 41dp. At density 2
	 * with three rows and a 1px divider this is 3 × (96 + 1) + 82 = 373 px. An empty list gives
	 * only the 41dp.
	 */
	public int setListViewHeightBasedOnChildren(Context context, ListView listView) {
		int totalHeight = 0;
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		int dp2px = Dp2Px(context, 41);
		if(listAdapter ==null){
			return dp2px;
		}else if (listAdapter != null&&listAdapter.getCount()!=0) {

			int size = 4;
			if (listAdapter.getCount() < 4) {
				size = listAdapter.getCount();
			}
			
			for (int i = 0; i < size; i++) {
				 // listAdapter.getCount()返回数据项的数目
				int height=48;
				totalHeight +=  Dp2Px(context, height);
				totalHeight += listView.getDividerHeight();
				
			}
		}
		return (totalHeight+dp2px);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	
	/**
	 * Reuses row views through ViewHolder, and the list it shows is the same publishData instance.
	 */
	class ListviewAdapterToUploadDocument extends BaseAdapter {
			
			private List<String> list;
			
			int resID;
			
			private Context context;

			public ListviewAdapterToUploadDocument(Context context,
					int resID, List<String> inforList) {
				this.context = context;
				this.list = inforList;
				this.resID = resID;
			}
			
			
			@Override
			public int getCount() {
				return list.size();
			}
		
			@Override
			public Object getItem(int position) {
				return list.get(position);
			}
		
			@Override
			public long getItemId(int position) {
				return position;
			}
		
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				ViewHolder holder = null;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(this.resID, null);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.item_tv);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tvTitle.setText(list.get(position).toString());
				// A new listener is attached on each bind and captures that row's position. The
				// dialog stays open after a tap, and dismissDialog closes it.
				holder.tvTitle.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(textChanged!=null){
							TextView tv=(TextView) v;
							textChanged.onTextChanged(tv.getText().toString(),position);
						}
					}

				});
				return convertView;
			}
		
			class ViewHolder {
				public TextView tvTitle;
			}
			 
		}
	
	public List<String> getList() {
		return publishData;
	}
	/**
	 * Fills the existing list instead of replacing it, so the adapter, which shares that instance,
	 * sees the change.
	 */
	public void setList(List<String> inforList) {
		this.publishData.clear();
		this.publishData.addAll(inforList);
		if(listview!=null){
			if(listview.getAdapter()!=null){
				((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
			}
		}
	}
	public void dismissDialog(){
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	public void setTitle(String title){
		tit = title;
	}
	
	OnTextChanged textChanged;
	public void setOnTextChanged(OnTextChanged listener){
		this.textChanged = listener;
	}
	public interface OnTextChanged{
		
        /**
         * 
         * @param mText 条目文字
         * @param index 条目位置
         */
        public void onTextChanged(String mText,int index);
	}
}
