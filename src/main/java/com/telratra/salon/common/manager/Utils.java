package com.telratra.salon.common.manager;

import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Contact;
import com.telratra.salon.common.view.stone_richeditor.EditData;
import com.telratra.salon.ui.base.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Shared helpers: screen sizes, dates, names, images (Glide), badge counters, directories.
 */
public class Utils {

    /** Keys of the badge counters kept by saveUpdateSign. */
    public static final String MYMESSAGESIGN = "my_message_sign";
    public static final String MYMESSAGECOUNT = "my_message_count";
    public static final String MYEXPERTTYPE = "my_expert_type";
    public static final String MYEXPERTCOUNT = "my_expert_count";

    private static final String SIGN_PREFS = "update_sign";

    /** Time layouts the server and the app write. */
    private static final String[] TIME_PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd"};

    // ---------------------------------------------------------------- screen

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width of the whole display, system bars included. */
    public static int getDeviceWidthInPixels(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /** Height of the whole display, system bars included. */
    public static int getDeviceHeightInPixels(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= 17) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * Detaches the background drawables of the view tree so a closed screen can be collected.
     */
    public static void recycleMemory(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycleMemory(group.getChildAt(i));
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundVersion(Context context, View view, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /** Puts the drawable on the left of the text. */
    @SuppressWarnings("deprecation")
    public static void setCompoundDrawables(TextView textView, int resId, Resources resources) {
        Drawable drawable = resources.getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /** Gender 1 shows the male sign, 2 the female sign right of the name, others none. */
    @SuppressWarnings("deprecation")
    public static void setExpertGeneder(TextView textView, int gender, Context context) {
        Drawable drawable = null;
        if (gender == 1) {
            drawable = context.getResources().getDrawable(R.drawable.ic_male);
        } else if (gender == 2) {
            drawable = context.getResources().getDrawable(R.drawable.ic_female);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /** "发送(3)" in the active colour, or the bare text in the idle colour when nothing is chosen. */
    public static void setChoosedPhotoCount(TextView textView, int count, String text, String activeColor, String idleColor) {
        if (count > 0) {
            textView.setText(text + "(" + count + ")");
            textView.setTextColor(Color.parseColor(activeColor));
        } else {
            textView.setText(text);
            textView.setTextColor(Color.parseColor(idleColor));
        }
    }

    // ---------------------------------------------------------------- text

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNumeric(String str) {
        return str != null && str.length() > 0 && str.matches("[0-9]+");
    }

    public static boolean valid(String str, String regex) {
        return str != null && Pattern.matches(regex, str);
    }

    /**
     * False for a character that is part of an emoji (a surrogate or a private-use char), true
     * for ordinary text.
     */
    public static boolean isContaintEmoji(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD));
    }

    /** Masks a phone number used as a name: "13812345678" becomes "138****5678". */
    public static String changeName(String name) {
        if (name != null && name.length() == 11 && isNumeric(name)) {
            return name.substring(0, 3) + "****" + name.substring(7);
        }
        return name;
    }

    /** The name to show: numeric names are masked by changeName, null shows as "". */
    public static String showName(String name) {
        if (name == null) {
            return "";
        }
        return isNumeric(name) ? changeName(name) : name;
    }

    /**
     * The message of a server error: the text after the exception name, and of a JSON body its
     * "Message" (top level or inside "Error").
     */
    public static String getError(String error) {
        if (TextUtils.isEmpty(error)) {
            return "";
        }
        int start = error.indexOf('{');
        if (start >= 0) {
            try {
                JSONObject json = new JSONObject(error.substring(start));
                JSONObject inner = json.optJSONObject("Error");
                if (inner != null && inner.has("Message")) {
                    return inner.optString("Message");
                }
                return json.optString("Message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int colon = error.indexOf(": ");
        return colon >= 0 ? error.substring(colon + 2) : error;
    }

    /** Splits a bit set into its flags: 13 gives {1, 4, 8}; null for 0. */
    public static Integer[] intToIntegerList(int value) {
        List<Integer> list = new ArrayList<Integer>();
        for (int bit = 1; bit > 0 && bit <= value; bit <<= 1) {
            if ((value & bit) != 0) {
                list.add(bit);
            }
        }
        return list.isEmpty() ? null : list.toArray(new Integer[list.size()]);
    }

    // ---------------------------------------------------------------- dates

    private static Date parseTime(String time) {
        if (time == null) {
            return null;
        }
        String value = time.trim();
        int dot = value.indexOf('.');
        if (dot > 0) {
            value = value.substring(0, dot);
        }
        for (String pattern : TIME_PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(value);
            } catch (ParseException e) {
                // next layout
            }
        }
        return null;
    }

    /** A server time as "yyyy/MM/dd HH:mm"; text that is not a time comes back unchanged. */
    public static String changeTime(String time) {
        Date date = parseTime(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String getFullTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /** The server's layout, "yyyy-MM-ddTHH:mm:ss". */
    public static String getTimeFromDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA).format(date);
    }

    public static String replaceT(String time) {
        return time == null ? "" : time.replace("T", " ");
    }

    /** An appointment as "2017-08-01 10:00-10:30"; "" when a part is missing. */
    public static String getJoinTime(String date, String beginTime, String endTime) {
        if (isEmpty(date) || isEmpty(beginTime) || isEmpty(endTime)) {
            return "";
        }
        return datePart(date) + " " + clockPart(beginTime) + "-" + clockPart(endTime);
    }

    private static String datePart(String time) {
        String value = replaceT(time).trim();
        int space = value.indexOf(' ');
        return space > 0 ? value.substring(0, space) : value;
    }

    private static String clockPart(String time) {
        String value = replaceT(time).trim();
        int space = value.lastIndexOf(' ');
        if (space >= 0) {
            value = value.substring(space + 1);
        }
        return value.length() > 5 ? value.substring(0, 5) : value;
    }

    /**
     * State of a paid advice from the seconds left before it starts: "咨询进行中" once it has
     * started, otherwise the time left.
     */
    public static String getExpertStartTime(String date, String beginTime, int totalSeconds) {
        if (totalSeconds <= 0) {
            return "咨询进行中";
        }
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int seconds = totalSeconds % 60;
        return String.format(Locale.CHINA, "距离%s %s开始还有%02d:%02d:%02d", datePart(date), clockPart(beginTime),
                hours, minutes, seconds);
    }

    /**
     * Whether the token should be refreshed: all three in "yyyy-MM-dd HH:mm:ss" (now, token
     * start, token end); true once half of the token's lifetime has passed.
     */
    public static boolean computerTokenTime(String now, String startTime, String endTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long current = format.parse(now).getTime();
            long start = format.parse(startTime).getTime();
            long end = format.parse(endTime).getTime();
            return current - start >= (end - start) / 2;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---------------------------------------------------------------- device

    /** A new random id; SharedPreferenceManager keeps the first one. */
    public static String getDevideUUID(Context context) {
        return UUID.randomUUID().toString();
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                if (packageName.equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void copyComment(String content, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("comment", content));
    }

    /** Removes the app's notifications from the status bar. */
    public static void cleanMessage(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    // ---------------------------------------------------------------- files

    private static File externalOrInternalCache(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        return dir != null ? dir : context.getCacheDir();
    }

    /** Glide's disk cache: Android/data/&lt;package&gt;/cache/photo. */
    public static File getPhotoDir(Context context) {
        File dir = new File(externalOrInternalCache(context), "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Folder of the resized photos of a post being published, ending in "/". */
    public static String getTempDirectory(Context context) {
        File dir = new File(externalOrInternalCache(context), "temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Folder of the downloaded update, ending in "/". */
    public static String getDownloadApkDirectory(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Deletes a file or a whole folder. */
    public static void delFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Writes a copy of the photo no wider than the screen into getTempDirectory as fileName and
     * returns its path; "" when the photo cannot be read or written.
     */
    public static String ratio(Context context, String srcPath, String fileName, DisplayMetrics dm) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0) {
            return "";
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= dm.widthPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return "";
        }
        if (bitmap.getWidth() > dm.widthPixels) {
            int height = Math.max(1, (int) ((long) bitmap.getHeight() * dm.widthPixels / bitmap.getWidth()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dm.widthPixels, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File out = new File(getTempDirectory(context), fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Adds blocks to the editor's map and order list under fresh random keys. For a re-edit
     * (isAddition false) the blocks are the parsed beans: photo blocks get the full address of
     * their image and their Order is added to photos. For an addition the photos are local paths
     * of new photo blocks appended at the end.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void transferPhotoToLocal(List photos, List<EditData> beans, Map<String, EditData> mapList,
                                            List<String> idList, boolean isAddition, boolean isFirstRowPhoto,
                                            Random random) {
        if (isAddition) {
            for (Object path : photos) {
                EditData data = new EditData();
                data.setType(EditData.PHOTO_TYPE);
                data.setContent(String.valueOf(path));
                putEditData(data, mapList, idList, random);
            }
        } else if (beans != null) {
            for (EditData data : beans) {
                if (data.getType() == EditData.PHOTO_TYPE) {
                    String content = data.getContent() == null ? "" : data.getContent();
                    data.setContent(content.startsWith("http") ? content : AppConfig.ADDRESS + content);
                    photos.add(data.getOrder());
                }
                putEditData(data, mapList, idList, random);
            }
        }
    }

    private static void putEditData(EditData data, Map<String, EditData> mapList, List<String> idList, Random random) {
        String key;
        do {
            key = String.valueOf(random.nextInt(1000));
        } while (mapList.containsKey(key));
        mapList.put(key, data);
        idList.add(key);
    }

    // ---------------------------------------------------------------- images (Glide 3.7)

    public static void dispHeaderIcon(String url, ImageView imageView, Fragment fragment) {
        Glide.with(fragment).load(url).placeholder(R.drawable.user_head_male).error(R.drawable.user_head_male)
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void dispDiscussHeaderIcon(String url, ImageView imageView, Context context) {
        Glide.with(context).load(url).placeholder(R.drawable.user_head_male).error(R.drawable.user_head_male)
                .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void dispAuthenHeaderIcon(String url, ImageView imageView, Context context) {
        dispDiscussHeaderIcon(url, imageView, context);
    }

    public static void dispAdvertisingPhoto(String url, ImageView imageView, Fragment fragment) {
        Glide.with(fragment).load(url).placeholder(R.drawable.ic_banner_no).error(R.drawable.ic_banner_no)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /** The server's relative picture paths are loaded from AppConfig.ADDRESS; full URLs as they are. */
    private static String listPhotoUrl(String url) {
        return url != null && url.startsWith("/") && !url.startsWith("/storage") ? AppConfig.ADDRESS + url : url;
    }

    public static void dispListPhoto(String url, ImageView imageView, Context context) {
        Glide.with(context).load(listPhotoUrl(url)).placeholder(R.drawable.default_post).error(R.drawable.default_post)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void dispListPhoto(String url, ImageView imageView, Fragment fragment) {
        Glide.with(fragment).load(listPhotoUrl(url)).placeholder(R.drawable.default_post).error(R.drawable.default_post)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void dispListPhotoFromLocal(String path, ImageView imageView, Context context) {
        Glide.with(context).load(new File(path)).placeholder(R.drawable.default_post).error(R.drawable.default_post)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
    }

    public static void dispListPhotoFromLocal(String path, ImageView imageView, Fragment fragment) {
        Glide.with(fragment).load(new File(path)).placeholder(R.drawable.default_post).error(R.drawable.default_post)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(imageView);
    }

    public static void dispCoursePhoto(String url, ImageView imageView, Context context) {
        Glide.with(context).load(url).placeholder(R.drawable.img_default01).error(R.drawable.img_default01)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    /** Like dispCoursePhoto, but always fetched anew (no memory or disk cache). */
    public static void unDispCoursePhoto(String url, ImageView imageView, Context context) {
        Glide.with(context).load(url).placeholder(R.drawable.img_default01).error(R.drawable.img_default01)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    public static void dispCasePhoto(String url, ImageView imageView, Context context) {
        Glide.with(context).load(url).placeholder(R.drawable.default_post).error(R.drawable.default_post)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void dispMydinamicIcon(String url, ImageView imageView, Context context) {
        Glide.with(context).load(url).placeholder(R.drawable.default_post).error(R.drawable.default_post)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    public static void dispSubcriptionIcon(String url, ImageView imageView, Context context) {
        dispCasePhoto(url, imageView, context);
    }

    // ---------------------------------------------------------------- contacts and badges

    /**
     * The "type" extra of the friend screen for a user id: 3 for an expert contact (type 1), 0 for
     * a followed user (type 2), 1 for anyone else.
     */
    public static int GetExpertListFriendId(long userId) {
        Contact contact = DbManager.getInstance().getContact(userId);
        if (contact != null && contact.getType() != null) {
            if (contact.getType() == 1) {
                return 3;
            } else if (contact.getType() == 2) {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Stores a badge flag and its count (kept as text). With the same key for both, the count
     * wins.
     */
    public static void saveUpdateSign(Context context, String signKey, boolean sign, String countKey, int count) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SIGN_PREFS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(signKey, sign);
        editor.putString(countKey, String.valueOf(count));
        editor.commit();
    }

    /** MYMESSAGESIGN → Boolean, MYMESSAGECOUNT → String ("0" when unset). */
    public static Map<String, Object> getMyMessageCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SIGN_PREFS, Context.MODE_PRIVATE);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(MYMESSAGESIGN, sp.getBoolean(MYMESSAGESIGN, false));
        map.put(MYMESSAGECOUNT, sp.getString(MYMESSAGECOUNT, "0"));
        return map;
    }

    /** MYEXPERTTYPE → Boolean, MYEXPERTCOUNT → String ("0" when unset). */
    public static Map<String, Object> getMyExpertMessageCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SIGN_PREFS, Context.MODE_PRIVATE);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(MYEXPERTTYPE, sp.getBoolean(MYEXPERTTYPE, false));
        map.put(MYEXPERTCOUNT, sp.getString(MYEXPERTCOUNT, "0"));
        return map;
    }

    /** Whether the signed-in user is an expert. */
    public static void saveMyExperStatu(Context context, boolean isExpert) {
        context.getSharedPreferences(SIGN_PREFS, Context.MODE_PRIVATE).edit().putBoolean("expert_statu", isExpert).commit();
    }

    /** Whether the "me" page is on screen. */
    public static void saveUserPersonal(Context context, boolean isShown) {
        context.getSharedPreferences(SIGN_PREFS, Context.MODE_PRIVATE).edit().putBoolean("user_personal", isShown).commit();
    }
}
