/*
 * The constructor reads the whole raw resource into memory and parses it as a JSON array once.
 * Each query then walks that array linearly, matching names exactly. If reading or parsing fails,
 * the array is left empty, so every list comes back empty and getCode returns an empty Bundle.
 */
package com.telratra.salon.common.view;

import android.content.Context;
import android.os.Bundle;

import com.telratra.salon.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Provinces and cities for GetAddressActivity, read from res/raw/province_data.json: an array of
 * {name, city:[{name, district:[{name, zipcode}]}]}.
 */
public class GetAddressUtil {

    private JSONArray provinces;

    public GetAddressUtil(Context context) {
        try {
            InputStream in = context.getResources().openRawResource(R.raw.province_data);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Copies the resource in 4096-byte chunks until read returns -1.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decodes all the bytes at once, so a UTF-8 character split across two chunks
                // still decodes correctly.
                provinces = new JSONArray(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // The empty fallback makes every later loop run zero times instead of failing on a
            // missing array.
            provinces = new JSONArray();
        }
    }

    public List<String> getProvinceList() {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < provinces.length(); i++) {
            // optString gives "" for a province without a name.
            list.add(provinces.optJSONObject(i).optString("name"));
        }
        return list;
    }

    /** The cities of the named province; empty for an unknown name. */
    public List<String> getCityList(String province) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject p = provinces.optJSONObject(i);
            // Every province whose name matches has its cities appended, in file order.
            if (p.optString("name").equals(province)) {
                JSONArray cities = p.optJSONArray("city");
                for (int j = 0; j < cities.length(); j++) {
                    list.add(cities.optJSONObject(j).optString("name"));
                }
            }
        }
        return list;
    }

    /**
     * The code of a city, or of a province (a city-level municipality), under "zipcode": the zip
     * code of its first district. Empty for an unknown name.
     */
    public Bundle getCode(String name) {
        Bundle code = new Bundle();
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject p = provinces.optJSONObject(i);
            JSONArray cities = p.optJSONArray("city");
            for (int j = 0; j < cities.length(); j++) {
                JSONObject c = cities.optJSONObject(j);
                // A city matches by its own name. A province name matches at its first city, so a
                // province resolves to its first city's first district. Provinces and cities are
                // checked in file order, and the first hit returns.
                if (c.optString("name").equals(name) || (j == 0 && p.optString("name").equals(name))) {
                    // Only the first district's zipcode is stored, under the key "zipcode".
                    code.putString("zipcode", c.optJSONArray("district").optJSONObject(0).optString("zipcode"));
                    return code;
                }
            }
        }
        return code;
    }
}
