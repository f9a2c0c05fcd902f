package com.telratra.salon.common.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Volley request whose reply is parsed with Gson into T. A JSONObject body is sent as JSON;
 * without one, getParams() is sent as a form. A reply read as String is handed over as text.
 */
public class GsonRequest<T> extends Request<T> {

    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    private final Gson gson = new Gson();
    private final Type type;
    private final JSONObject jsonBody;
    private final Response.Listener<T> listener;
    private Map<String, String> headers;
    private Map<String, String> params;

    /**
     * @param clazz type of the reply; when null it is taken from the listener's type argument
     * @param body  JSON body, or null for none
     */
    public GsonRequest(int method, String url, Class<T> clazz, JSONObject body,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.type = clazz != null ? clazz : listenerType(listener);
        this.jsonBody = body;
        this.listener = listener;
    }

    /**
     * Form request: the reply type is the listener's type argument, params are the form.
     */
    public GsonRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener,
                       Map<String, String> headers, Map<String, String> params) {
        super(method, url, errorListener);
        this.type = listenerType(listener);
        this.jsonBody = null;
        this.listener = listener;
        this.headers = headers;
        this.params = params;
    }

    /** The T of an anonymous Response.Listener&lt;T&gt;, String when it cannot be read. */
    private static Type listenerType(Object listener) {
        if (listener != null) {
            for (Type itf : listener.getClass().getGenericInterfaces()) {
                if (itf instanceof ParameterizedType
                        && ((ParameterizedType) itf).getRawType() == Response.Listener.class) {
                    return ((ParameterizedType) itf).getActualTypeArguments()[0];
                }
            }
        }
        return String.class;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public String getBodyContentType() {
        return jsonBody != null ? JSON_CONTENT_TYPE : super.getBodyContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (jsonBody != null) {
            try {
                return jsonBody.toString().getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        return super.getBody();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            T result = type == String.class ? (T) text : (T) gson.fromJson(text, type);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
