/*
 * Sends one bitmap as a multipart/form-data POST on the calling thread and blocks until the server
 * answers. The JPEG is compressed straight into the connection stream between a part header and
 * the closing boundary, and the account token goes in the Authorization header.
 */
package com.telratra.salon.common.net;

import android.graphics.Bitmap;

import com.telratra.salon.common.manager.AccountManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking photo upload for worker threads: a multipart POST with one JPEG part named "file".
 */
public class FileUploadUtil {

    /**
     * Must match the boundary in the Content-Type header, or the server cannot split the body into
     * parts.
     */
    private static final String BOUNDARY = "----SalonUploadBoundary7MA4YWxkTrZu0gW";

    /**
     * @return the reply body on a 2xx answer, otherwise null
     */
    public static String uploadPic(String url, String path, Bitmap bitmap) throws IOException {
        // Keeps the last path segment, so "/sdcard/DCIM/a.jpg" gives "a.jpg"; a path without '/'
        // stays whole because lastIndexOf returns -1.
        String fileName = path == null ? "image.jpg" : path.substring(path.lastIndexOf('/') + 1);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.setRequestProperty("Authorization", "bearer " + AccountManager.getToken());
            OutputStream out = conn.getOutputStream();
            try {
                out.write(("--" + BOUNDARY + "\r\n"
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n").getBytes("utf-8"));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            // Integer division keeps the hundreds digit: 201 passes, while 304 or 404 return null.
            if (code / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                // Decoded as UTF-8 whatever charset the reply names.
                return bos.toString("utf-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs on every path, including the null return and thrown IOExceptions.
            conn.disconnect();
        }
    }
}
