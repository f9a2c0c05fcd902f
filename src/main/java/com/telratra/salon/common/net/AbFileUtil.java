package com.telratra.salon.common.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(FileUtils.getHeaderIcon(), fileName));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
