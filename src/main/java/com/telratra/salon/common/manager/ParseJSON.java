package com.telratra.salon.common.manager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telratra.salon.common.entity.RealNameTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsers for server replies that screens read by hand.
 */
public class ParseJSON {

    /**
     * Replaces the list contents with the ID-document types of a JSON array [{"Id":..,"Name":..}].
     * A reply that is not such an array leaves the list empty.
     */
    public static void parseReal_Name_Type(String json, ArrayList<RealNameTypeEntity> list) {
        list.clear();
        try {
            List<RealNameTypeEntity> types = new Gson().fromJson(json,
                    new TypeToken<List<RealNameTypeEntity>>() {
                    }.getType());
            if (types != null) {
                list.addAll(types);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}
