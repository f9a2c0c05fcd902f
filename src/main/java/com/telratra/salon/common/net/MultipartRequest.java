/*
 * Builds a Volley POST whose multipart/form-data body is assembled in memory when Volley asks for
 * it. The body has one part per text field, then the file's bytes as an image/jpeg part, then the
 * closing boundary. The reply is decoded by parseText, which UploadImageRequest also uses, and is
 * delivered as a String.
 */
package com.telratra.salon.common.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * POSTs one file, and optional text fields, as multipart/form-data. The reply body is handed
 * over as text.
 */
public class MultipartRequest extends Request<String> {

    /**
     * Must not occur inside any field value or the file data, or the server would split the body
     * there.
     */
    private static final String BOUNDARY = "----SalonFormBoundary7MA4YWxkTrZu0gW";

    private final Response.Listener<String> mListener;
    private final String mFilePartName;
    private final File mFilePart;
    private final Map<String, String> mStringPart;

    /**
     * @param filePartName name of the file part
     * @param stringPart   text fields, may be null
     */
    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String filePartName, File file, Map<String, String> stringPart) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePartName = filePartName;
        mFilePart = file;
        mStringPart = stringPart;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Each text field becomes its own part ahead of the file. A map {"uid": "7"} gives a
            // part named uid with content 7, ended by CRLF before the next delimiter.
            if (mStringPart != null) {
                for (Map.Entry<String, String> entry : mStringPart.entrySet()) {
                    bos.write(("--" + BOUNDARY + "\r\n"
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                            + entry.getValue() + "\r\n").getBytes("utf-8"));
                }
            }
            bos.write(("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + mFilePartName + "\"; filename=\"" + mFilePart.getName() + "\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("utf-8"));
            // The file is copied whole into the in-memory body each time Volley calls getBody.
            InputStream in = new FileInputStream(mFilePart);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // The trailing "--" after the boundary marks the last part.
            bos.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
        } catch (IOException e) {
            // A missing or unreadable file surfaces as an AuthFailureError, the only checked
            // exception getBody's signature allows.
            throw new AuthFailureError("cannot read " + mFilePart, e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return parseText(response);
    }

    /**
     * The reply body as text in its charset (utf-8 when the headers name none).
     */
    static Response<String> parseText(NetworkResponse response) {
        String parsed;
        try {
            // Uses the charset named in Content-Type, so "text/html; charset=gbk" decodes as GBK;
            // when none is named, UTF-8 is used.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset when the named one is unknown, so the
            // reply still succeeds.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
