/*
 * Parses a bundled JSON file of provinces, cities and districts into arrays and name-keyed maps
 * for subclasses' address pickers, and picks a default selection. A subclass must call
 * initProvinceDatas before reading the fields, because mProvinceDatas is null until then. The maps
 * are keyed by name, so a city or district name that repeats under another parent overwrites the
 * earlier entry.
 */
package com.telratra.salon.ui.activity.personal;

import com.telratra.salon.R;
import com.telratra.salon.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Province, city and district data of the address pickers, read from res/raw/province_data.json:
 * an array of {name, city:[{name, district:[{name, zipcode}]}]}.
 */
public abstract class AddressBaseActivity extends BaseActivity {

    /** All provinces. */
    protected String[] mProvinceDatas;
    /** Province name -> its cities. */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /** City name -> its districts. */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /** District name -> zip code. */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    /**
     * The province and city names stay null until a province with a city is found, while the
     * district and zip code start as empty strings.
     */
    protected String mCurrentProviceName;
    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";

    /**
     * Fills the arrays and maps; the current names start at the first province, its first city
     * and that city's first district.
     */
    protected void initProvinceDatas() {
        try {
            // readData returns the whole file as one string before any parsing starts.
            JSONArray provinces = new JSONArray(readData());
            mProvinceDatas = new String[provinces.length()];
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                mProvinceDatas[i] = province.getString("name");
                JSONArray cities = province.getJSONArray("city");
                String[] cityNames = new String[cities.length()];
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    cityNames[j] = city.getString("name");
                    JSONArray districts = city.getJSONArray("district");
                    String[] districtNames = new String[districts.length()];
                    for (int k = 0; k < districts.length(); k++) {
                        JSONObject district = districts.getJSONObject(k);
                        districtNames[k] = district.getString("name");
                        // A district without a zipcode field maps to an empty string.
                        mZipcodeDatasMap.put(districtNames[k], district.optString("zipcode"));
                    }
                    mDistrictDatasMap.put(cityNames[j], districtNames);
                }
                mCitisDatasMap.put(mProvinceDatas[i], cityNames);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a failure, entries already put into the maps stay there, but the empty array
            // leaves the current names at their starting values.
            mProvinceDatas = new String[0];
        } catch (IOException e) {
            e.printStackTrace();
            mProvinceDatas = new String[0];
        }
        // For example, with data [{name:"A", city:[{name:"B", district:[{name:"C",
        // zipcode:"1"}]}]}], the current names become A, B and C, and the zip code becomes "1".
        if (mProvinceDatas.length > 0) {
            mCurrentProviceName = mProvinceDatas[0];
            String[] cities = mCitisDatasMap.get(mCurrentProviceName);
            if (cities != null && cities.length > 0) {
                mCurrentCityName = cities[0];
                String[] districts = mDistrictDatasMap.get(mCurrentCityName);
                if (districts != null && districts.length > 0) {
                    mCurrentDistrictName = districts[0];
                    mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
                }
            }
        }
    }

    private String readData() throws IOException {
        // The resource is read as raw bytes and decoded only once all of it is collected.
        InputStream in = getResources().openRawResource(R.raw.province_data);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once all bytes are collected keeps a multi-byte UTF-8 character that is
            // split across two 4096-byte reads intact.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even if a read throws, and the IOException still reaches
            // initProvinceDatas.
            in.close();
        }
    }
}
