package com.telratra.salon.common.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telratra.salon.ui.base.BaseApplication;

/**
 * The app's single Volley queue. Requests pushed with a name can be cancelled together by that
 * name (pop or cancle).
 */
public class RequestQueueManager {

    private static RequestQueueManager instance;
    private final RequestQueue mRequestQueue;

    private RequestQueueManager() {
        mRequestQueue = Volley.newRequestQueue(BaseApplication.getContext());
    }

    public static synchronized RequestQueueManager getInstance() {
        if (instance == null) {
            instance = new RequestQueueManager();
        }
        return instance;
    }

    /** The queue itself, for screens that add requests directly (BaseActivity.mRequestQueue). */
    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public void push(Request<?> request) {
        mRequestQueue.add(request);
    }

    public void push(Request<?> request, String tag) {
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    /** Cancels one request. */
    public void pop(Request<?> request) {
        if (request != null) {
            request.cancel();
        }
    }

    /** Cancels every request pushed with this name. */
    public void pop(String tag) {
        mRequestQueue.cancelAll(tag);
    }

    /** Same as pop(String). */
    public void cancle(String tag) {
        mRequestQueue.cancelAll(tag);
    }
}
