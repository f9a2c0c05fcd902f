/*
 * A list-picker dialog that shows strings in a ListView and reports taps through
 * DialogOnItemClickListener. The constructor sizes the list by its item count, binds it to the
 * inner adapter and forwards each item click to the registered listener. A listener must therefore
 * be set with setDialogOnItemClickListener before the user can tap an item.
 */
package com.telratra.salon.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;

import java.util.List;

public class MyInfoAlertDialog extends Dialog {
    private ImageView choose_iv;
    private Context mContext;
    private ListView lv;

    public MyInfoAlertDialog(Context context, List<String> mList) {
        super(context, R.style.progress_dialog);
        this.mContext = context;
        initListView(mList);
    }

    private void initListView(List<String> mList) {
        View mView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_sex_listview, null);
        // Declared as a local, so the lv field is not assigned here.
        ListView lv = (ListView) mView.findViewById(R.id.dialog_lv);

        /*按选项数量设置列表高度*/
        if (mList.size() == 3) {
            lv.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 250), Utils.dip2px(mContext, 150)));
        }
        else if (mList.size() == 5 || mList.size() == 6 || mList.size() == 7 || mList.size() == 8) {
            lv.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 250), Utils.dip2px(mContext, 350)));
        }
        else if (mList.size() == 2) {
            lv.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 250), Utils.dip2px(mContext, 100)));
        } else {
            lv.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, 250), Utils.dip2px(mContext, 450)));
        }

        lv.setAdapter(new DepartmentBaseAdapter(mContext, mList));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the click through unchanged; mlistener is read when the tap happens, not
                // when the dialog is built.
                mlistener.OnItemClick(parent, view, position, id);
            }
        });
        super.setContentView(mView);

    }


    public class DepartmentBaseAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<String> mList;

        /**
         * Holds the same list reference the dialog was given; getCount and getView read it on each
         * call.
         */
        public DepartmentBaseAdapter(Context context, List<String> mList) {
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row index, so the click callback receives id equal to position.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; a recycled row keeps its
            // ViewHolder in its tag, so findViewById runs once per row view.
            if (view == null) {
                holder = new ViewHolder();

                view = inflater.inflate(R.layout.dialog_listview_item, null);
                holder.name = (TextView) view.findViewById(R.id.name_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Only the name is set; getView is called only for positions below getCount, so a
            // non-empty list is already implied.
            if (mList.size() > 0) {
                holder.name.setText(mList.get(position).toString());
            }

            return view;
        }

        /**
         * 负责优化GetView
         *
         */
        class ViewHolder {
            /**
             * chooseIcon is never assigned by getView, so only name is used.
             */
            TextView name;
            ImageView chooseIcon;
        }
    }


    /**
     * Item点击回调
     *
     */
    public interface DialogOnItemClickListener {
        void OnItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Package-private and unset until setDialogOnItemClickListener is called.
     */
    DialogOnItemClickListener mlistener;

    public void setDialogOnItemClickListener(DialogOnItemClickListener mlistener) {
        this.mlistener = mlistener;
    }
}
