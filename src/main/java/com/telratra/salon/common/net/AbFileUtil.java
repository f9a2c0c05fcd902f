package com.telratra.salon.common.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Avatar image files.
 */
public class AbFileUtil {

    /** The photo file as a bitmap, null when it cannot be decoded. */
    public static Bitmap changeToHeadIcon(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Saves the avatar in FileUtils.getHeaderIcon() under the last segment of name (quotes
     * removed), e.g. "/upload/a.jpg" is saved as a.jpg.
     */
    public static void saveBitmap(String name, Bitmap bitmap) {
        if (name == null || bitmap == null) {
            return;
        }
        String fileName = name.replace("\"", "");
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1);
        FileUtils.saveJpeg(bitmap, new File(FileUtils.getHeaderIcon(), fileName));
    }
}
