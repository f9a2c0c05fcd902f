/*
 * Edits the user's delivery address: phone number, area and street. On create the fields are
 * filled from the locally saved address, and the server is asked for its stored copy; when that
 * reply arrives, it overwrites both the fields and the local copy. The area comes from a city
 * picker. The header button checks phone, area and street in turn and, once all pass, posts them;
 * the reply either closes the screen with the address as the result or shows a failure toast.
 * Focus changes recolor the underline beneath each input.
 */
package com.telratra.salon.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telratra.salon.R;
import com.telratra.salon.common.entity.City;
import com.telratra.salon.common.entity.UserAddress;
import com.telratra.salon.common.manager.NetworkManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.TabBarManager;
import com.telratra.salon.common.manager.ToastManger;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.activity.personal.data.MyInfoRequest;
import com.telratra.salon.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细地址编辑
 */
public class DetailAddressActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Page name reported to the analytics agent when the page starts and ends.
     */
    private final String mPageName = "DetailAddressActivity";
    private TabBarManager tabBarManager;

    EditText address_phone_et, detail_address_info_et;
    private TextView editor_tv;

    TextView address_tv, address_phone_line_tv, address_info_line_tv, detail_info_line_tv;
    private LinearLayout choose_address_ll;

    /**
     * Last city chosen, sent to the picker as the "city" extra; it starts as an empty City.
     */
    private City city;
    private ArrayList<City> toCitys;

    private MyInfoRequest infoRequest;
    private int code;
    /**
     * Working copies of the three address parts: first loaded from local storage, then replaced by
     * the field contents when the user saves. The area and street also form the result text.
     */
    private String phone;
    private String area;
    private String strretNumber;

    private UserAddress address = new UserAddress();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_address);
        code=getIntent().getIntExtra("code",1);
        infoRequest = new MyInfoRequest();
        // initView must run before initChange and initUserAddress, which use the views it looks
        // up. The server request is sent first, but its reply is handled later on the main thread,
        // so the local values appear first and are then replaced.
        initView();
        initChange();
        city = new City();
        toCitys = new ArrayList<>();
        initInfo();
        initUserAddress();
    }

    /**
     * 获取地址信息
     */
    private void initInfo() {
        infoRequest.getUserAddressInfo(handler);
    }

    private void initUserAddress() {
        // Reads the locally saved address; any empty part leaves its field as laid out.
        address = SharedPreferenceManager.getUserAddress(DetailAddressActivity.this);
        phone = address.getPhone();
        area = address.getArea();
        strretNumber = address.getStreetNumber();
        if (!TextUtils.isEmpty(phone)) {
            address_phone_et.setText(phone);
            // Puts the cursor after the last digit.
            address_phone_et.setSelection(phone.length());
        }

        if (!TextUtils.isEmpty(area)) {
            address_tv.setText(area);
        }
        if (!TextUtils.isEmpty(strretNumber)) {
            detail_address_info_et.setText(strretNumber);
        }
    }

    private void initView() {
        tabBarManager = TabBarManager.create(DetailAddressActivity.this, 2, getResources().getString(R.string.detail_area));
        editor_tv = (TextView) findViewById(R.id.header_editor_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        choose_address_ll = (LinearLayout) findViewById(R.id.choose_address_ll);
        address_phone_et = (EditText) findViewById(R.id.address_phone_et);
        detail_address_info_et = (EditText) findViewById(R.id.detail_address_info_et);
        address_phone_line_tv = (TextView) findViewById(R.id.address_phone_line_tv);
        address_info_line_tv = (TextView) findViewById(R.id.address_info_line_tv);
        detail_info_line_tv = (TextView) findViewById(R.id.detail_info_line_tv);
        address_phone_line_tv.setOnClickListener(this);
        address_info_line_tv.setOnClickListener(this);
        detail_info_line_tv.setOnClickListener(this);
        choose_address_ll.setOnClickListener(this);
        address_tv.setOnClickListener(this);
        editor_tv.setOnClickListener(this);
        // A one-shot timer opens the keyboard for the phone field 500 ms after setup;
        // TimerTask.run executes on the Timer's own thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                InputMethodManager inputManager = (InputMethodManager) address_phone_et.getContext().getSystemService(INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(address_phone_et, 0);

            }

        }, 500);

    }

    private void initChange() {
        // Each input's underline takes the login_line color while it has focus and view_gaey when
        // it loses focus.
        address_phone_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Utils.setBackgroundVersion(DetailAddressActivity.this, address_phone_line_tv, R.color.login_line);
                } else {
                    Utils.setBackgroundVersion(DetailAddressActivity.this, address_phone_line_tv, R.color.view_gaey);
                }
            }
        });

        detail_address_info_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Utils.setBackgroundVersion(DetailAddressActivity.this, detail_info_line_tv, R.color.login_line);
                } else {
                    Utils.setBackgroundVersion(DetailAddressActivity.this, detail_info_line_tv, R.color.view_gaey);
                }
            }
        });
        // The area row colors the middle underline, address_info_line_tv.
        choose_address_ll.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Utils.setBackgroundVersion(DetailAddressActivity.this, address_info_line_tv, R.color.login_line);
                } else {
                    Utils.setBackgroundVersion(DetailAddressActivity.this, address_info_line_tv, R.color.view_gaey);
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_tv:
                // Request code 1 is the case onActivityResult handles when the picker returns
                // RESULT_CITY.
                Intent intent = new Intent(DetailAddressActivity.this, CitySelectActivity.class);
                intent.putExtra("city", city);
                startActivityForResult(intent, 1);
                break;
            case R.id.header_editor_tv:
                // Only the area is trimmed; phone and street are taken as typed, so a space in the
                // phone makes the pattern check fail.
                area=address_tv.getText().toString().trim();
                phone=address_phone_et.getText().toString();
                strretNumber=detail_address_info_et.getText().toString();
                // Checks run in order and only the first failure shows a toast; the address is
                // posted only when every check passes.
                if (!NetworkManager.isConnnected(DetailAddressActivity.this)) {
                    ToastManger.showShort(DetailAddressActivity.this, "请检查您的网络是否有问题");
                } else if(Utils.isEmpty(phone)){
                    ToastManger.showShort(DetailAddressActivity.this, "手机号不能为空");
                }else if(!Utils.valid(phone,"^1[3-9]\\d{9}$")){
                    ToastManger.showShort(DetailAddressActivity.this, "请输入正常手机号");
                }else if(Utils.isEmpty(area)){
                    ToastManger.showShort(DetailAddressActivity.this, "地区不能为空");
                }else if(Utils.isEmpty(strretNumber)){
                    ToastManger.showShort(DetailAddressActivity.this,"街道号不能为空");
                }else{
                    infoRequest.setUserAddress(handler,phone,area,strretNumber);
                }
                break;
        }
    }


    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 17 saves, hands the area and street back as "name" and closes the screen; 18 keeps it
            // open so the user can retry; 19 carries the stored address as a JSON string.
            switch (msg.what) {
                case 17:
                    ToastManger.showShort(DetailAddressActivity.this,"保存收货地址成功");
                    // The result text uses the values captured when save was tapped, joined by one
                    // space.
                    setResult(RESULT_OK, new Intent().putExtra("name", area + " " + strretNumber));
                    finish();
                    break;
                case 18:
                    ToastManger.showShort(DetailAddressActivity.this,"保存收货地址失败");
                    break;
                case 19://获取顾客的信息
                    String rspInfo = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(rspInfo);
                        // optString gives an empty string for a missing key, so an absent part
                        // clears its field and the saved copy instead of throwing.
                        String strPhone = jsonObject.optString("PhoneNo");
                        String strArea = jsonObject.optString("Area");
                        String strStreetNumber = jsonObject.optString("Address");
                        UserAddress address=new UserAddress();
                        address.setPhone(strPhone);
                        address.setArea(strArea);
                        address.setStreetNumber(strStreetNumber);
                        // Caching the server copy lets the next opening show it at once from local
                        // storage.
                        SharedPreferenceManager.setUserAddress(DetailAddressActivity.this,address);
                        address_phone_et.setText(strPhone);
                        address_tv.setText(strArea);
                        detail_address_info_et.setText(strStreetNumber);
                        address_phone_et.setSelection(strPhone.length());
                    } catch (JSONException e) {
                        // A reply that is not valid JSON leaves the fields and the saved copy
                        // untouched.
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancel, leaves the screen unchanged.
        if (resultCode == CitySelectActivity.RESULT_CITY) {
            switch (requestCode) {
                case 1:
                    city = data.getParcelableExtra("city");
                    String province = city.getProvince();
                    String city2 = city.getCity();
                    String district = city.getDistrict();
                    // The area text changes only when province, city and district are all
                    // non-empty, joined by single spaces, e.g. "Guangdong Shenzhen Nanshan".
                    if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city2) && !TextUtils.isEmpty(district)) {
                        address_tv.setText(province + " " + city2 + " " + district);
                    }

                    break;
                case 2:
                    toCitys = data.getParcelableArrayListExtra("toCitys");
                    StringBuffer toCity = new StringBuffer();
                    for (int i = 0; i < toCitys.size(); i++) {
                        if (i == toCitys.size() - 1) {
                            toCity.append(toCitys.get(i).getCity());
                        } else {
                            toCity.append(toCitys.get(i).getCity() + "， ");
                        }
                    }


                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The tab bar manager is released before the base class teardown runs.
        if(tabBarManager!=null){
            tabBarManager.onDestroy();
        }
        super.onDestroy();
    }
}
