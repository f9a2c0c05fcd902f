package com.telratra.salon.common.manager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsers for the account-binding replies.
 */
public class ParserUtils {

    /**
     * From the bound-state array [{"Source":..,"Name":..,"IsBound":..}]: the Name of the "local"
     * (phone) entry when it is bound, "0" when no phone is bound, null for a reply that is not
     * such an array.
     */
    public static String parseTel(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                if ("local".equals(object.optString("Source")) && object.optBoolean("IsBound")) {
                    return object.optString("Name");
                }
            }
            return "0";
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The SMS-code reply as a number (quotes allowed): 0 failed, 1 sent, other = refused. A
     * reply that is not a number counts as 0.
     */
    public static int parseUidBoundState(String body) {
        if (body == null) {
            return 0;
        }
        try {
            return Integer.parseInt(body.replace("\"", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
