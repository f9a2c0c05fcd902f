package com.telratra.salon.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.VideoListEntity;

import java.util.ArrayList;

/**
 * Lessons of a video course, one row each from the given item layout, which holds a TextView
 * video_item_title_tv. The row of the lesson playing has that TextView selected, so the layout's
 * colour selector can mark it.
 */
public class VideoPlayListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<VideoListEntity> list;
    private int layoutId;
    private int playPosition;

    public VideoPlayListAdapter(Context context, ArrayList<VideoListEntity> list, int layoutId) {
        this.context = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    public void setPlayPosition(int position) {
        playPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        TextView title_tv = (TextView) convertView.findViewById(R.id.video_item_title_tv);
        title_tv.setText(list.get(position).getTitle());
        title_tv.setSelected(position == playPosition);
        return convertView;
    }
}
