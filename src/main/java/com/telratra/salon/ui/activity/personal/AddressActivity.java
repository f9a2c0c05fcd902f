/*
 * Three linked wheels let the user pick a province, a city and a district, start from indices
 * passed in the launching intent, and return the choice as the activity result. onCreate reads
 * those indices and then builds the views, the listeners and the data. Filling the data sets the
 * province wheel, and the choice passes down through updateCities and updateAreas, which replace
 * the city and district adapters. Later wheel changes pass down the same way but reset the lower
 * wheels to index 0. The inherited name and map fields hold the current selection that
 * showSelectedResult reads.
 */
package com.telratra.salon.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.view.address_widget.OnWheelChangedListener;
import com.telratra.salon.common.view.address_widget.WheelView;
import com.telratra.salon.common.view.address_widget.adapters.ArrayWheelAdapter;

public class AddressActivity extends AddressBaseActivity implements View.OnClickListener,OnWheelChangedListener {


    private WheelView mViewProvince;

    private WheelView mViewCity;

    private WheelView mViewDistrict;
    private TextView header_editor_tv;


    //由上个activity传来得具体位置
    private int provice = 0;
    private int city = 0;
    private int district = 0;

    private TextView tabText_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_city);
        // A missing extra defaults to 0, which selects the first entry of that wheel.
        provice = getIntent().getIntExtra("provice", 0);
        city = getIntent().getIntExtra("city", 0);
        district = getIntent().getIntExtra("district", 0);

        // setUpData uses the wheels found in setUpViews, so this order must stay.
        setUpViews();
        setUpListener();
        setUpData();
    }

    private void setUpViews() {

        tabText_tv=(TextView)findViewById(R.id.header_title);
        tabText_tv.setText(getResources().getString(R.string.area));

        TabBarManager.showBackBtnAndMenuBtn(this,1);

        header_editor_tv= (TextView) findViewById(R.id.header_editor_tv);
        header_editor_tv.setVisibility(View.VISIBLE);
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_district);
    }

    /**
     * Listener条目变化监听事件
     */
    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
        header_editor_tv.setOnClickListener(this);
    }

    /**
     * Adapter 数据
     */
    private void setUpData() {
        // mProvinceDatas and the maps must be filled here before FirstupdateCities indexes them.
        initProvinceDatas();//生成省份 城市 以及地区信息

        FirstupdateCities();
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            // With isFirst false, the city and district wheels go back to 0, so the city index
            // passed here has no effect.
            updateCities(mViewProvince.getCurrentItem(), mViewCity.getCurrentItem(),false);
        } else if (wheel == mViewCity) {
            updateAreas(mViewCity.getCurrentItem(),false);
        } else if (wheel == mViewDistrict) {
            // The district name is taken by index from the current city's district array, and the
            // zip code is then looked up by that name.
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        }
    }

    /**
     * 根据城市列表显示区县
     * @param pCurrent
     */
    private void updateAreas(int pCurrent,boolean isFirst) {
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

        // A city with no district entry gets one empty-string item, so the wheel still has an
        // adapter.
        if (areas == null) {
            areas = new String[] { "" };
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        // Only the first pass restores the district index from the intent, and changes made by the
        // user start at the first district.
        if (isFirst)
            mViewDistrict.setCurrentItem(district);
        else
            mViewDistrict.setCurrentItem(0);
    }

    /**
     * 根据省份列表显示城市
     *
     * @param pCurrent
     *            当前选中的省份索引
     */
    private void updateCities(int pCurrent,int cityCurrent,boolean isFirst) {
        mCurrentProviceName = mProvinceDatas[pCurrent];
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[] { "" };
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));

        if (isFirst)
            mViewCity.setCurrentItem(cityCurrent);
        else
            mViewCity.setCurrentItem(0);
        // On the first pass the restored city index is passed on; otherwise 0 is passed, to match
        // the city wheel just reset to 0.
        updateAreas(isFirst ? cityCurrent : 0, isFirst);
    }

    //初始进入这个界面用
    private void FirstupdateCities() {
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        mViewProvince.setCurrentItem(provice);
        updateCities(provice, city, true);

        mViewProvince.setVisibleItems(8);
        mViewCity.setVisibleItems(8);
        mViewDistrict.setVisibleItems(8);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_editor_tv:

                showSelectedResult();
                break;
            default:
                break;
        }
    }

    private void showSelectedResult() {
        // A four-dash placeholder name becomes empty, so it is left out of the address text.
        if (mCurrentCityName.equals("----"))
            mCurrentCityName = "";
        if (mCurrentDistrictName.equals("----"))
            mCurrentDistrictName = "";

        int provice = mViewProvince.getCurrentItem();
        int city = mViewCity.getCurrentItem();
        int district = mViewDistrict.getCurrentItem();
        Intent intent = new Intent();
        // When the province and city names match, the city is left out, giving "P D" rather than
        // "P P D". Both branches return the three indices so the caller can reopen the picker at
        // this spot.
        if (mCurrentProviceName.equals(mCurrentCityName)){
            intent.putExtra("address", mCurrentProviceName + " " + mCurrentDistrictName);
            intent.putExtra("provice",provice);
            intent.putExtra("city", city);
            intent.putExtra("district", district);
        }
        else {
            intent.putExtra("provice",provice);
            intent.putExtra("city", city);
            intent.putExtra("district",district);
            intent.putExtra("address", mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
        }
        setResult(RESULT_OK, intent);
        finish();
    }


}
