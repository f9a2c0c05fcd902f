package com.telratra.salon.common.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telratra.salon.common.manager.PictureUtil;
import com.telratra.salon.ui.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo files of the app.
 */
public class FileUtils {

    /**
     * Folder of the saved avatar images (files/headIcon), created when missing.
     */
    public static File getHeaderIcon() {
        File dir = new File(BaseApplication.getContext().getFilesDir(), "headIcon");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static int readPictureDegree(String path) {
        return PictureUtil.readPictureDegree(path);
    }

    /**
     * Turns the photo file by degree and writes it back in place. A file that cannot be decoded
     * is left alone.
     */
    public static void rotatingBmp(int degree, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        saveJpeg(PictureUtil.rotate(bitmap, degree), new File(path));
    }

    /**
     * Writes the bitmap to the file as a JPEG of quality 90; a failure is only printed.
     */
    static void saveJpeg(Bitmap bitmap, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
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
