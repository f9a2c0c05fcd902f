/*
 * Stores and reads app state in Android SharedPreferences files; each method opens a named file
 * (such as "users", "userInfo", "ad", "userAuthInfo", "user" or "third") and commits its own
 * edits. Setters and getters come in pairs that must agree on file name and key, and the getters
 * return defaults such as -1, null, false or true when nothing is stored. Ads are kept as a JSON
 * array string built with org.json, and experts as a JSON string that Gson reads back.
 * cleanUserAuthInfo empties eight login-related files at once, so the matching getters return
 * their defaults until their setters run again.
 */
package com.telratra.salon.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telratra.salon.common.emoji.Emoji;
import com.telratra.salon.common.emoji.EmojiIcon;
import com.telratra.salon.common.entity.AdEntity;
import com.telratra.salon.common.entity.ExpertEntity;
import com.telratra.salon.common.entity.UserAddress;
import com.telratra.salon.common.entity.UserAuthInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:分享文件管理类SharePreference
 */
public class SharedPreferenceManager {

    /**
     * 判断是否是第一次打开
     *
     * @return 如果是返回true，否则返回false
     */
    public static boolean ifFristOpenSalonAPP(Context context) {
        // A fresh install has no "isFirst" key, so the default true marks the first launch.
        SharedPreferences sharedPreferences = context.getSharedPreferences("users",
                context.MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
        if (isFirst == true) {
            // This runs on the first launch only: it flips the flag and stores a device UUID in
            // one commit, so later calls return false and getSharedDevideUUID finds the UUID
            // already saved.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirst", false);
            /*取到设备的UUID，并保存*/
            editor.putString("UUID", Utils.getDevideUUID(context));
            // commit() writes synchronously, so the flag is on disk before this method returns
            // true.
            editor.commit();
        }
        return isFirst;
    }

    /**
     * 保存用户ID
     */
    public static void saveUserId(Context context, Long userId) {
        // Mode 0 is MODE_PRIVATE. cleanUserAuthInfo also clears this "userInfo" file.
        SharedPreferences userinfo = context.getSharedPreferences("userInfo", 0);//获取SP对象
        SharedPreferences.Editor editor = userinfo.edit();//使用Editor来储存内容
        // The Long is unboxed here, so a null userId throws NullPointerException.
        editor.putLong("userId", userId);
        editor.commit();
    }

    /**
     * 获取用户ID
     *
     * @param context
     * @return
     */
    public static Long getUserId(Context context) {
        SharedPreferences userinfo = context.getSharedPreferences("userInfo", 0);//获取SP对象
        // Returns -1 when no id was saved, or after cleanUserAuthInfo has cleared "userInfo".
        return userinfo.getLong("userId", -1);
    }


    /**
     * @return 设备的唯一标识
     */
    public static String getSharedDevideUUID(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("users",
                context.MODE_PRIVATE);
        String DevideUUID = sharedPreferences.getString("UUID", "");
        if (DevideUUID == "") {
            // Saves the UUID under the same "users" key that ifFristOpenSalonAPP writes, so later
            // reads get the stored value.
            DevideUUID = Utils.getDevideUUID(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("UUID", DevideUUID);
            editor.commit();
        }
        return DevideUUID;
    }

    /**
     * Rebuilds the ad list from the JSON array string written by setAd. The result is empty, not
     * null, when no file or key exists.
     */
    public static List<AdEntity> getAd(Context context) {
        List<AdEntity> list = new ArrayList<AdEntity>();
        SharedPreferences mSharedPreferences = context.getSharedPreferences("ad",
                Context.MODE_APPEND);

        if (mSharedPreferences == null) {
            return list;
        }

        // The key is missing when setAd was last given an empty list, because that call clears the
        // file and writes nothing.
        String string = mSharedPreferences.getString("adList", null);

        if (string == null || string.isEmpty()) {
            return list;
        }
        try {
            JSONArray jsonArray = new JSONArray(string);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                AdEntity ad = new AdEntity();
                // setAd stores every field as text, so the numeric ones go back through
                // Integer.parseInt. A value that is not a number throws NumberFormatException,
                // which reaches the caller.
                ad.setId(Integer.parseInt(object.getString("Id")));
                ad.setImageUrl(object.getString("ImageUrl"));
                ad.setTarget(object.getString("Target"));
                ad.setType(Integer.parseInt(object.getString("Type")));
                ad.setLocation(Integer.parseInt(object.getString("Location")));
                ad.setExtension(object.getString("Extension"));

                list.add(ad);
            }
        } catch (JSONException e) {
            // On a JSON error, the ads parsed before the bad entry are still returned.
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Replaces the whole "ad" file in one commit. The Editor applies clear() before any put, so
     * earlier ads never linger.
     */
    public static void setAd(Context context, List<AdEntity> ads) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ad", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < ads.size(); i++) {
            AdEntity ad = ads.get(i);
            // Every field becomes a string. Extension goes through String.valueOf, so a null
            // extension is stored as the text "null".
            Map<String, String> map = new HashMap<String, String>();
            map.put("Id", String.valueOf(ad.getId()));
            map.put("ImageUrl", ad.getImageUrl());
            map.put("Target", ad.getTarget());
            map.put("Type", String.valueOf(ad.getType()));
            map.put("Location", String.valueOf(ad.getLocation()));
            map.put("Extension", String.valueOf(ad.getExtension()));

            JSONObject jsonObject = new JSONObject(map);

            jsonArray.put(jsonObject);
        }

        // With an empty input list no key is written, so after the clear getAd returns an empty
        // list.
        if (jsonArray.length() > 0) {
            editor.putString("adList", jsonArray.toString());
        }

        editor.commit();
    }

    /**
     * 设置玩转收藏标志
     *
     * @param context
     * @param state   0：未登陆 1:未收藏  2：已收藏
     */
    public static void setFavoriteState(Context context, int state) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("favorite", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("state", state);
        editor.commit();
    }

    /**
     * 获取玩转收藏标志
     *
     * @param context
     * @return 0：未登陆 1:未收藏  2：已收藏
     */
    public static int getFavoriteState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("favorite", context.MODE_PRIVATE);
        // Returns 0, the not-logged-in state, when no state has been stored.
        return sharedPreferences.getInt("state", 0);
    }

    /**
     * 把用户地址存入SP
     *
     * @param context
     * @param address
     */
    public static void setUserAddress(Context context, UserAddress address) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("useraddress", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only non-null fields are written, so a null field keeps the value already in the file
        // instead of erasing it.
        if (address.getPhone() != null) {
            editor.putString("phone", address.getPhone());
        }
        if (address.getArea() != null) {
            editor.putString("area", address.getArea());
        }
        if (address.getStreetNumber() != null) {
            editor.putString("streetNumber", address.getStreetNumber());
        }
        editor.commit();
    }

    /**
     * 获取用户地址
     *
     * @param context
     * @return
     */
    public static UserAddress getUserAddress(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("useraddress", context.MODE_PRIVATE);
        // Missing keys come back as null, the same null-means-unset rule that setUserAddress uses.
        UserAddress userAddress = new UserAddress();
        userAddress.setPhone(sharedPreferences.getString("phone", null));
        userAddress.setArea(sharedPreferences.getString("area", null));
        userAddress.setStreetNumber(sharedPreferences.getString("streetNumber", null));
        return userAddress;
    }

    /**
     * 把用户登陆后的信息存入SP
     *
     * @param context
     * @param userAuthInfo
     */
    public static void setUserAuthInfo(Context context, UserAuthInfo userAuthInfo) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userAuthInfo", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // This is a partial update: null fields are skipped, so earlier stored values survive.
        if (userAuthInfo.getPhone() != null) {
            editor.putString("phone", userAuthInfo.getPhone());
        }
        if (userAuthInfo.getCardTypeName() != null) {
            editor.putString("CardTypeName", userAuthInfo.getCardTypeName());
        }
        if (userAuthInfo.getCardTypeId() != null) {
            editor.putString("CardTypeId", userAuthInfo.getCardTypeId());
        }
        if (userAuthInfo.getName() != null) {
            editor.putString("name", userAuthInfo.getName());
        }
        if (userAuthInfo.getPracticeImagePath() != null) {
            editor.putString("practiceImagePath", userAuthInfo.getPracticeImagePath());
        }
        if (userAuthInfo.getAuth_failcause() != null) {
            editor.putString("failCause", userAuthInfo.getAuth_failcause());
        }
        if (userAuthInfo.getPracticeNo() != null) {
            editor.putString("PracticeNo", userAuthInfo.getPracticeNo());
        }
        // -1 is the unset status used by saveUserAuthInfo and getUserAuthInfo. It is never
        // written, so an earlier stored status survives.
        if (userAuthInfo.getAuthenticationStatus() != -1) {
            editor.putInt("IsAuthenticated", userAuthInfo.getAuthenticationStatus());
        }
        editor.commit();
    }

    /**
     * 把服务器返回的认证信息存入SP
     * The verification-state reply is a JSON object with the keys Phone, CardTypeId,
     * CardTypeName, Name, PracticeNo, PracticeImagePath, FailCause and AuthenticationStatus; it is
     * stored through setUserAuthInfo. A reply that is not a JSON object stores nothing.
     */
    public static void saveUserAuthInfo(Context context, String json) {
        try {
            JSONObject object = new JSONObject(json);
            UserAuthInfo userAuthInfo = new UserAuthInfo();
            // A missing key gives null, and setUserAuthInfo then skips that field and keeps
            // whatever is already stored.
            userAuthInfo.setPhone(object.optString("Phone", null));
            userAuthInfo.setCardTypeId(object.optString("CardTypeId", null));
            userAuthInfo.setCardTypeName(object.optString("CardTypeName", null));
            userAuthInfo.setName(object.optString("Name", null));
            userAuthInfo.setPracticeNo(object.optString("PracticeNo", null));
            userAuthInfo.setPracticeImagePath(object.optString("PracticeImagePath", null));
            userAuthInfo.setAuth_failcause(object.optString("FailCause", null));
            // A missing or non-numeric AuthenticationStatus gives -1, which setUserAuthInfo does
            // not store.
            userAuthInfo.setAuthenticationStatus(object.optInt("AuthenticationStatus", -1));
            setUserAuthInfo(context, userAuthInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从SP获取用户信息
     *
     * @param context
     * @return
     */
    public static UserAuthInfo getUserAuthInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("userAuthInfo", context.MODE_PRIVATE);
        // Reads the same keys that setUserAuthInfo writes, including "failCause" and
        // "IsAuthenticated". Unset fields come back as null and the status as -1.
        UserAuthInfo userAuthInfo = new UserAuthInfo();
        userAuthInfo.setPhone(sharedPreferences.getString("phone", null));
        userAuthInfo.setCardTypeId(sharedPreferences.getString("CardTypeId", null));
        userAuthInfo.setCardTypeName(sharedPreferences.getString("CardTypeName", null));
        userAuthInfo.setName(sharedPreferences.getString("name", null));
        userAuthInfo.setPracticeNo(sharedPreferences.getString("PracticeNo", null));
        userAuthInfo.setPracticeImagePath(sharedPreferences.getString("practiceImagePath", null));
        userAuthInfo.setAuth_failcause(sharedPreferences.getString("failCause", null));
        userAuthInfo.setAuthenticationStatus(sharedPreferences.getInt("IsAuthenticated", -1));
        return userAuthInfo;
    }

    /**
     * 返回登录界面清除用户认证信息
     *
     * @param context
     */
    public static void cleanUserAuthInfo(Context context) {
        // Opens editors on the eight login-related files, then clears and commits each one. The
        // "users" file, which holds the first-launch flag and the UUID, is left as it is, and so
        // are "token", "favorite", "ad", "expert_list", "expert_time", "match_local_id" and the
        // per-user "expert_" files.
        SharedPreferences.Editor userInfoSp = context.getSharedPreferences("userAuthInfo", 0)//获取SP对象
                .edit();//使用Editor来储存内容
        SharedPreferences.Editor userAddressSp = context.getSharedPreferences("useraddress", 0)//获取SP对象
                .edit();
        SharedPreferences.Editor userNameCodeSp = context.getSharedPreferences("user", 0)//获取SP对象
                .edit();
        SharedPreferences.Editor thirdFlagSp = context.getSharedPreferences("third", 0)//获取SP对象
                .edit();
        SharedPreferences.Editor personalStatusSp = context.getSharedPreferences("personal", 0)//获取SP对象
                .edit();
        SharedPreferences.Editor relationCountSp = context.getSharedPreferences("relation", 0)//获取SP对象
                .edit();
        SharedPreferences.Editor userIdSp = context.getSharedPreferences("userInfo", 0)//获取SP对象
                .edit();
        SharedPreferences.Editor timeSp = context.getSharedPreferences("time", 0)//获取SP对象
                .edit();
        // Each file has its own clear and commit, so a failed commit on one file does not stop the
        // others from being cleared.
        userInfoSp.clear();
        userInfoSp.commit();
        userAddressSp.clear();
        userAddressSp.commit();
        userNameCodeSp.clear();
        userNameCodeSp.commit();
        thirdFlagSp.clear();
        thirdFlagSp.commit();
        personalStatusSp.clear();
        personalStatusSp.commit();
        relationCountSp.clear();
        relationCountSp.commit();
        userIdSp.clear();
        userIdSp.commit();
        timeSp.clear();
        timeSp.commit();
    }

    /**
     * @param context
     * @param userName 存入登录取到的用户名
     */
    public static void setUserNameAndCode(Context context, String userName, String code, String startTime, String refresh_token) {
        // All four values are written with no null check. Passing null to putString removes that
        // key.
        SharedPreferences userinfo = context.getSharedPreferences("user", 0);//获取SP对象
        SharedPreferences.Editor editor = userinfo.edit();//使用Editor来储存内容
        editor.putString("userName", userName);
        editor.putString("code", code);
        editor.putString("startTime", startTime);
        editor.putString("refresh_token", refresh_token);
        editor.commit();
    }

    /**
     * @param context
     * @param qq      当用户名为qq时
     * @param weiXin  当用户名为微信时
     * @param sina    当用户名为微博时
     */
    public static void setThridFlag(Context context, String qq, String weiXin, String sina) {
        SharedPreferences third = context.getSharedPreferences("third", 0);//获取SP对象
        SharedPreferences.Editor editor = third.edit();//使用Editor来储存内容
        // The weibo flag is stored under "Sina" with a capital S, and getThirdFlag and
        // getUserNameAndCode read the same spelling. A null argument removes that key.
        editor.putString("qq", qq);
        editor.putString("weiXin", weiXin);
        editor.putString("Sina", sina);
        editor.commit();
    }

    /**
     * @return HashMap
     * 返回保存的第三方标志
     */
    public static HashMap<String, String> getThirdFlag(Context context) {
        // The map always holds all three keys, with null for any flag that is not stored.
        HashMap<String, String> third = new HashMap<>();
        SharedPreferences userinfo = context.getSharedPreferences("third", 0);//获取SP对象
        third.put("qq", userinfo.getString("qq", null));
        third.put("weiXin", userinfo.getString("weiXin", null));
        third.put("Sina", userinfo.getString("Sina", null));
        return third;
    }

    /**
     * @param context 保存传入的关注人数
     */
    public static void setRelationCount(Context context, int relationCount) {
        // A null context makes the call do nothing instead of throwing.
        if (context != null) {
            SharedPreferences userPersonalStatusSP = context.getSharedPreferences("relation", 0);//获取SP对象
            SharedPreferences.Editor editor = userPersonalStatusSP.edit();//使用Editor来储存内容
            editor.putInt("relation", relationCount);
            editor.commit();
        }
    }

    /**
     * @return hashmap
     * 获取存入的关注人数
     */
    public static HashMap<String, Integer> getRelationCount(Context context) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        SharedPreferences userPersonalStatusSP = context.getSharedPreferences("relation", 0);//获取SP对象
        // Gives -1 when no count is stored, for example after cleanUserAuthInfo has cleared
        // "relation".
        hashMap.put("relation", userPersonalStatusSP.getInt("relation", -1));
        return hashMap;
    }

    /**
     * @return HashMap
     * 获取保存的用户名与功能码
     */
    public static HashMap<String, String> getUserNameAndCode(Context context) {
        // Merges the four login values from "user" with the three flags from "third" into one map
        // of seven entries, with null where a value is absent.
        HashMap<String, String> hashMap = new HashMap<>();
        SharedPreferences userinfo = context.getSharedPreferences("user", 0);//获取SP对象
        hashMap.put("userName", userinfo.getString("userName", null));
        hashMap.put("code", userinfo.getString("code", null));
        hashMap.put("startTime", userinfo.getString("startTime", null));
        hashMap.put("refresh_token", userinfo.getString("refresh_token", null));
        SharedPreferences thirdSp = context.getSharedPreferences("third", 0);//获取SP对象
        hashMap.put("qq", thirdSp.getString("qq", null));
        hashMap.put("weiXin", thirdSp.getString("weiXin", null));
        hashMap.put("Sina", thirdSp.getString("Sina", null));
        return hashMap;
    }

    /**
     * 保存是否更新token
     *
     * @param context
     * @param IfUpdateToken 是否更新token的标志
     */
    public static void setIfUpdateToken(Context context, boolean IfUpdateToken) {
        // A null context skips the write. cleanUserAuthInfo does not clear the "token" file, so
        // this flag survives logout.
        if (context != null) {
            SharedPreferences userinfo = context.getSharedPreferences("token", 0);//获取SP对象
            SharedPreferences.Editor editor = userinfo.edit();//使用Editor来储存内容
            editor.putBoolean("update", IfUpdateToken);
            editor.commit();
        }
    }

    /**
     * 获取是否更新token
     *
     * @param context
     * @return 是否更新token的标志，默认false
     */

    public static boolean getIfUpdateToken(Context context) {
        SharedPreferences userinfo = context.getSharedPreferences("token", 0);//获取SP对象
        return userinfo.getBoolean("update", false);
    }


    /**
     * Describe:保存个人中心 标签 等状态
     *
     * @param context
     * @param msgTag    消息标签状态
     * @param follow    关注标签状态
     * @param share     分享标签状态
     * @param positions 社区标签状态
     */
    public static void saveUserPersonalStatus(Context context, int msgTag, int follow, int share, int positions) {
        SharedPreferences userPersonalStatusSP = context.getSharedPreferences("personal", 0);//获取SP对象
        SharedPreferences.Editor editor = userPersonalStatusSP.edit();//使用Editor来储存内容
        // The parameters map to keys by position: msgTag to "integral", follow to "fans", share to
        // "attention" and positions to "status". getUserPersonalStatus returns them under these
        // key names.
        editor.putInt("integral", msgTag);
        editor.putInt("fans", follow);
        editor.putInt("attention", share);
        editor.putInt("status", positions);
        editor.commit();
    }

    /**
     * Describe:获取个人中心状态值
     */
    public static HashMap<String, Integer> getUserPersonalStatus(Context context) {
        HashMap<String, Integer> hashMap = new HashMap<>();
        SharedPreferences userPersonalStatusSP = context.getSharedPreferences("personal", 0);//获取SP对象
        // Each value is -1 when nothing is stored, for example after cleanUserAuthInfo has cleared
        // "personal".
        hashMap.put("integral", userPersonalStatusSP.getInt("integral", -1));
        hashMap.put("fans", userPersonalStatusSP.getInt("fans", -1));
        hashMap.put("attention", userPersonalStatusSP.getInt("attention", -1));
        hashMap.put("status", userPersonalStatusSP.getInt("status", -1));
        return hashMap;
    }

    /**
     * 保存玩转医学未上传成功的的照片id
     *
     * @param match_localIds
     */
    public static void additionalPostPhotoId(@NonNull Context context, List<String> match_localIds, List<Integer> match_photoIds) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("match_local_id", Context.MODE_PRIVATE);
        if (sharedPreferences == null || sharedPreferences.edit() == null) {
            throw new IllegalArgumentException("不知道什么原因sp为空");
        }else {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The lists are paired by index: the photo id, as a string, is the key, and the local
            // id at the same index is the value. match_photoIds must be at least as long as
            // match_localIds, or get(i) throws IndexOutOfBoundsException. Entries are only added
            // here, never removed.
            for(int i=0;i<match_localIds.size();i++){
                editor.putString(String.valueOf(match_photoIds.get(i)),match_localIds.get(i));
            }
            if (!editor.commit()) {
                editor.apply();
            }
        }
    }

    /**
     * 获取未上传成功的照片的路径
     *
     * @param context
     * @return
     */
    public static Map<Integer,String> getLocalPhotoPath(@NonNull Context context,List<Integer> match_photoIds) {
        Map<Integer,String> path = new HashMap<>();
        SharedPreferences sharedPreferences =  context.getSharedPreferences("match_local_id", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            throw new IllegalArgumentException("不知道什么原因sp为空");
        } else {
            // Gives one entry per requested id: the stored path, or "no_match" when the key is
            // missing or Utils.isEmpty judges the value empty. For example, ids [5, 7] with only 5
            // stored give {5: path, 7: "no_match"}. A duplicate id collapses into one map entry.
            for(Integer photoId : match_photoIds){
                String localPath = sharedPreferences.getString(String.valueOf(photoId),"");
                if(!Utils.isEmpty(localPath)){
                    path.put(photoId,localPath);
                }else {
                    path.put(photoId,"no_match");
                }
            }
        }
        return path;
    }

    /**
     * 存入专家列表
     *
     * @param context
     * @param experts
     */
    public static void saveAllExpert(@NonNull Context context, @NonNull List<ExpertEntity> experts) {
        // A null or empty list writes nothing, so any earlier stored list stays in place.
        if (experts != null && !experts.isEmpty()) {
            SharedPreferences sharedpreferences = context.getSharedPreferences("expert_list", Context.MODE_PRIVATE);
            // Joins each entity's toString() into a bracketed list by hand. Gson in getAllExpert
            // can parse the result only as far as each toString() yields a JSON object.
            StringBuilder json = new StringBuilder();
            json.append("[");
            for (ExpertEntity entity : experts) {
                json.append(entity.toString()).append(",");
            }
            // Drops the comma after the last entity, so two entities a and b give "[a,b]".
            if (json.toString().endsWith(",")) {
                json.deleteCharAt(json.length() - 1);
            }
            json.append("]");
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("experts", json.toString());
            if (!editor.commit()) {
                editor.apply();
            }
        }
    }

    /**
     * 取出专家列表
     *
     * @param context
     * @return
     */
    public static List<ExpertEntity> getAllExpert(@NonNull Context context) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("expert_list", Context.MODE_PRIVATE);

        if (sharedpreferences == null) {
            throw new IllegalArgumentException("不知道什么原因sp为空");
        }

        String json = sharedpreferences.getString("experts", "");
        // Returns null, not an empty list, when nothing is stored or when parsing fails with JsonSyntaxException.
        List<ExpertEntity> experts = null;
        if (!Utils.isEmpty(json)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the List<ExpertEntity> element type, which
            // erasure would otherwise lose, so Gson builds ExpertEntity objects.
            Type listType = new TypeToken<List<ExpertEntity>>() {
            }.getType();
            try {
                experts = gson.fromJson(json, listType);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return experts;
    }

    /**
     * 保存专家中心是否刷新时间标志
     *
     * @param context
     * @param IfUpdateTime 是否刷新时间的标志
     */
    public static void setExpertIsTimeTag(Context context, boolean IfUpdateTime) {
        if (context != null) {
            // cleanUserAuthInfo clears the "time" file, so after logout getExpertIsTimeTag falls
            // back to true.
            SharedPreferences userinfo = context.getSharedPreferences("time", 0);//获取SP对象
            SharedPreferences.Editor editor = userinfo.edit();//使用Editor来储存内容
            editor.putBoolean("time", IfUpdateTime);
            editor.commit();
        }
    }

    /**
     * 获取专家中心是否刷新时间标志
     *
     * @param context
     * @return 是否刷新时间的标志，默认true，context为空时返回false
     */

    public static boolean getExpertIsTimeTag(Context context) {
        if (context != null) {
            SharedPreferences userinfo = context.getSharedPreferences("time", 0);//获取SP对象
            // Returns true when no flag is stored.
            return userinfo.getBoolean("time", true);
        } else {
            return false;
        }
    }

    /**
     * 存储专家是否给我评论或回复
     *
     * @param context
     * @param isHaveNewTopic
     */
    public static void setExpertTopicUpdate(Context context, boolean isHaveNewTopic) {
        if (context != null) {
            // Uses the "expert_time" file, which cleanUserAuthInfo does not clear, so the flag
            // survives logout.
            SharedPreferences userinfo = context.getSharedPreferences("expert_time", 0);//获取SP对象
            SharedPreferences.Editor editor = userinfo.edit();//使用Editor来储存内容
            editor.putBoolean("update", isHaveNewTopic);
            editor.commit();
        }
    }

    /**
     * 获取存储专家是否给我评论或回复的结果
     *
     * @param context
     * @return
     */
    public static boolean getExpertTopicUpdate(Context context) {
        if (context != null) {
            SharedPreferences userinfo = context.getSharedPreferences("expert_time", 0);//获取SP对象
            // Returns false when no flag is stored.
            return userinfo.getBoolean("update", false);
        } else {
            return false;
        }
    }

    /**
     * 存入当前用户是否是专家
     *
     * @param context
     * @param isExpert
     */
    public static void saveUserIsExpert(Context context, int userId, boolean isExpert) {
        if (context != null) {
            try {
                // Each user id gets its own file, so id 42 uses "expert_42". Flags for several
                // accounts coexist, and cleanUserAuthInfo leaves them in place.
                SharedPreferences userinfo = context.getSharedPreferences("expert_" + userId, 0);//获取SP对象
                SharedPreferences.Editor editor = userinfo.edit();//使用Editor来储存内容
                editor.putBoolean("is_expert", isExpert);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前用户是否是专家
     */
    public static boolean getCurUserIsExpert(Context context, int userId) {
        // Any exception, including the one from a null context, is caught and the result stays
        // false.
        boolean isExpert = false;
        try {
            SharedPreferences userinfo = context.getSharedPreferences("expert_" + userId, 0);//获取SP对象
            isExpert = userinfo.getBoolean("is_expert", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExpert;
    }

    /**
     * 表情分页
     * The picker's emojis (Emoji.DATA) in pages of 20, keyed 0, 1, 2 ..., each page ending with
     * the delete key (code point 127).
     */
    public static Map<Integer, ArrayList<EmojiIcon>> get160Emoji(Context context) {
        Map<Integer, ArrayList<EmojiIcon>> pages = new HashMap<Integer, ArrayList<EmojiIcon>>();
        int pageSize = 20;
        // With 45 emojis the loop starts at 0, 20 and 40. That gives pages 0, 1 and 2 with 20, 20
        // and 5 emojis, or 21, 21 and 6 entries once the delete key is added.
        for (int start = 0; start < Emoji.DATA.length; start += pageSize) {
            ArrayList<EmojiIcon> page = new ArrayList<EmojiIcon>();
            // The second bound stops the last page at the end of the array.
            for (int i = start; i < start + pageSize && i < Emoji.DATA.length; i++) {
                page.add(Emoji.DATA[i]);
            }
            page.add(EmojiIcon.fromChar((char) 127));
            pages.put(start / pageSize, page);
        }
        return pages;
    }
}
