/*
 * Volley counterpart of FileUploadUtil.uploadPic: it sends the same single "file" part, quality
 * and Authorization header. The JPEG is compressed into an in-memory body when Volley asks for it,
 * and the reply is decoded by MultipartRequest.parseText.
 */
package com.telratra.salon.common.net;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.telratra.salon.common.manager.AccountManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * POSTs a bitmap as a JPEG file part named "file" (multipart/form-data) with the bearer token.
 * The reply body is handed over as text.
 */
public class UploadImageRequest extends Request<String> {

    /**
     * Must match the boundary announced by getBodyContentType.
     */
    private static final String BOUNDARY = "----SalonImageBoundary7MA4YWxkTrZu0gW";

    private final Bitmap mBitmap;
    private final String mFileName;
    private final Response.Listener<String> mListener;

    /**
     * @param path local path of the photo; its last segment is sent as the file name
     */
    public UploadImageRequest(String url, Bitmap bitmap, String path, Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mBitmap = bitmap;
        // "/sdcard/a.jpg" gives "a.jpg"; a null path gives "image.jpg".
        mFileName = path == null ? "image.jpg" : path.substring(path.lastIndexOf('/') + 1);
        mListener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Built on each call, so the token current when Volley sends the request is used.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "bearer " + AccountManager.getToken());
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bos.write(("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + mFileName + "\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("utf-8"));
            // Compressed again every time getBody runs, so the bitmap must still be usable then,
            // not recycled.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            // CRLF ends the image bytes, and the trailing "--" closes the body.
            bos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
        } catch (IOException e) {
            // AuthFailureError is the only checked exception getBody may throw, so an encoding
            // failure is reported through it.
            throw new AuthFailureError("cannot encode the image", e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return MultipartRequest.parseText(response);
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
