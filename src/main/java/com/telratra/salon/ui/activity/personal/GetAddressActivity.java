/*
 * One list shows the provinces and then the cities of the tapped province. It returns the chosen
 * province, the chosen city and a code from GetAddressUtil as the activity result. The single
 * addressList field is swapped from provinces to cities, and isCityChoose records which stage the
 * list is in, so the adapter and the click handler both read the current stage. A province with
 * exactly one city entry finishes at once, without a second tap. Page timing with MobclickAgent
 * starts in onResume and ends in onPause.
 */
package com.telratra.salon.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.view.GetAddressUtil;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.List;

public class GetAddressActivity extends BaseActivity {
    /**
     * Holds the provinces until one is tapped, then that province's cities; the adapter reads it
     * on every call.
     */
    List<String> addressList;
    /**
     * False while provinces are shown and true once cities are shown, which decides how a tap is
     * handled.
     */
    boolean isCityChoose;
    String province;
    String city;

    private TextView tabText_tv;
    private final String mPageName="GetAddressActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_info);
        addressList=null;
        isCityChoose=false;
        province=null;
        city=null;
        final GetAddressUtil util=new GetAddressUtil(this);
        addressList=util.getProvinceList();

        tabText_tv=(TextView)findViewById(R.id.header_title);
        tabText_tv.setText(getResources().getString(R.string.area));
        TabBarManager.showBackBtnAndMenuBtn(this,1);

        ListView listView=(ListView)findViewById(R.id.listview);
        final ProvinceAdapter adapter=new ProvinceAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isCityChoose){
                    // The province name has to be read before addressList is replaced by the city
                    // list.
                    province=addressList.get(position);
                    addressList=util.getCityList(addressList.get(position));
                    if(addressList.size()==1){ //如果为直辖市
                        Intent data = new Intent();
                        data.putExtra("province", province);
                        // A single entry that differs from the province is returned as the city
                        // with its own code; if it equals the province, no city extra is set and
                        // the code comes from the province name.
                        if(!addressList.get(0).equals(province)) {
                            data.putExtra("city", addressList.get(0));
                            data.putExtra("code",util.getCode(addressList.get(0)));
                        }
                        else{
                            data.putExtra("code",util.getCode(province));
                        }
                        GetAddressActivity.this.setResult(RESULT_OK, data);
                        finish();
                    }
                    else {
                        // The list is redrawn with the cities, and the stage flag is set so that
                        // the next tap is treated as a city choice.
                        adapter.notifyDataSetChanged();
                        isCityChoose=true;
                    }
                }else{
                    // Here position indexes the city list, and the result code is looked up by the
                    // city name.
                    city=addressList.get(position);
                    Intent data = new Intent();
                    data.putExtra("province", province);
                    data.putExtra("city", city);
                    data.putExtra("code", util.getCode(city));
                    GetAddressActivity.this.setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();//统计时长
        // These MobclickAgent calls pair with those in onPause; keep the two in step.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
    class ProvinceAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return addressList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A new row stores itself as its tag and a reused row gets it back from the tag, so
            // view and convertView are the same object.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.activity_addressinfo_item_, null);
                view.setTag(view);
                convertView = view;
            } else
                view = (View) convertView.getTag();
            TextView txt = (TextView) view.findViewById(R.id.item_address_city);
            txt.setText(addressList.get(position));
            return convertView;
        }
    }
}
