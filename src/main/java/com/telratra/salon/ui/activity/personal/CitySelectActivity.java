package com.telratra.salon.ui.activity.personal;

import android.content.Intent;
import android.view.View;

import com.telratra.salon.R;
import com.telratra.salon.common.entity.City;

/**
 * The area picker DetailAddressActivity opens: AddressActivity's three wheels, answering with
 * the picked province, city and district as a City under "city", result code 8.
 */
public class CitySelectActivity extends AddressActivity {

    public static final int RESULT_CITY = 8;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_editor_tv) {
            City city = new City();
            city.setProvince(mCurrentProviceName);
            city.setCity(mCurrentCityName);
            city.setDistrict(mCurrentDistrictName);
            Intent intent = new Intent();
            intent.putExtra("city", city);
            setResult(RESULT_CITY, intent);
            finish();
        } else {
            super.onClick(v);
        }
    }
}
