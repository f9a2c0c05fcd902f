/*
 * Exposes show to page JavaScript in a WebView. It turns a comma-separated list of image links
 * into absolute URLs and opens PhotoGalleryActivity at the given index. The Activity is held
 * through a WeakReference, and once onDestroy has dropped it, show still builds the list but
 * starts nothing.
 */
package com.telratra.salon.ui.activity.home.data;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.telratra.salon.common.view.gallery.PhotoGalleryActivity;
import com.telratra.salon.ui.base.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WebViewJS {
    private WeakReference<Activity> context;

    public WebViewJS(Activity context) {
        this.context = new WeakReference<Activity>(context);
    }

    public void onDestroy() {
        context.clear();
        context = null;
    }

    @JavascriptInterface
    public void show(int index, String links) {
        if (!TextUtils.isEmpty(links)) {
            String[] linkValues = links.split(",");
            if (linkValues == null || linkValues.length < 1) {
                return;
            }
            ArrayList<String> photos = new ArrayList<String>();
            for (int i = 0; i < linkValues.length; i++) {
                String link = linkValues[i];
                // Links not starting with "http", which also covers "https", are treated as
                // relative and prefixed with AppConfig.ADDRESS.
                if (!link.startsWith("http")) {
                    link = AppConfig.ADDRESS + link;
                }
                photos.add(link);
            }

            // Read into a local because JavaScript interface calls run on a WebView thread while
            // onDestroy may null the field.
            WeakReference<Activity> ref = context;
            Activity activity = ref != null ? ref.get() : null;
            if (photos.size() > 0 && activity != null) {
                Intent intent = new Intent(activity, PhotoGalleryActivity.class);
                intent.putExtra("datas", photos);
                intent.putExtra("index", index);
                activity.startActivity(intent);
            }
        }
    }
}
