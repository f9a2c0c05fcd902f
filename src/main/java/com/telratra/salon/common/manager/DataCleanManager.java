/*
 * Measures and empties the app's cache folders for the settings screen. CheckSystemPhotoCache adds
 * up the internal cache folder and, when external storage is mounted, the external cache folder
 * through the recursive getFolderSize, then turns the byte count into text with getFormatSize.
 * Each clean method hands one folder to deleteFilesByDirectory, which removes every entry through
 * Utils.delFile but leaves the folder itself in place.
 */
package com.telratra.salon.common.manager;

import android.content.Context;
import android.os.Environment;

import com.telratra.salon.common.net.FileUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * Cache size and clean-up for the settings screen.
 */
public class DataCleanManager {

    /**
     * Size of the internal and external cache folders (the image cache, Utils.getPhotoDir, is inside
     * one of them), e.g. "1.25MB".
     */
    public static String CheckSystemPhotoCache(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // getExternalCacheDir can give null even when mounted; getFolderSize then counts 0.
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /** Deletes the saved avatar images. */
    public static void cleanMainIcon(Context context) {
        deleteFilesByDirectory(FileUtils.getHeaderIcon());
    }

    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    public static void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath));
    }

    /** Deletes everything inside the directory; the directory itself stays. */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            // Utils.delFile removes sub-folders with all their contents, so nested cache folders
            // go too.
            for (File item : directory.listFiles()) {
                Utils.delFile(item);
            }
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] files = file.listFiles();
        // No listing means a plain file, so its own length is the size.
        if (files == null) {
            return file.length();
        }
        for (File item : files) {
            // Sub-folders recurse, so the total covers the whole tree.
            size += item.isDirectory() ? getFolderSize(item) : item.length();
        }
        return size;
    }

    private static String getFormatSize(double size) {
        // Each step divides by 1024 until the value is under 1 of the next unit; below 1024 bytes
        // the text is "0K". Example: 1310720 bytes is 1280 KB, then 1.25 MB, giving "1.25MB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Rounds half-up to two places: 1536 bytes gives 1.5 KB, shown as "1.50KB".
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
