/*
 * Stand-in for the Tencent (Qcloud) downloader SDK class com.tencent.download.Downloader (no
 * registry serves the SDK). It downloads for real: each URL is fetched over HTTP
 * (HttpURLConnection) on a pool of at most setMaxConcurrent threads into a cache folder,
 * cache/qcloud_download under the app's cache directory, one file per URL. With HTTP Range on, a
 * partly downloaded file is continued. Listeners hear progress (0..1), success, failure and
 * cancellation on the download thread. cleanCache deletes the folder. There is no log to upload.
 */
package com.tencent.download;

import android.content.Context;

import com.tencent.download.core.DownloadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {

    public interface DownloadListener {
        void onDownloadCanceled(String url);

        void onDownloadFailed(String url, DownloadResult result);

        void onDownloadSucceed(String url, DownloadResult result);

        void onDownloadProgress(String url, long totalSize, float progress);
    }

    private final File mCacheDir;
    private ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private boolean mHttpRange;
    private boolean mKeepAlive;
    private final Map<String, List<DownloadListener>> mListeners = new HashMap<String, List<DownloadListener>>();

    public Downloader(Context context, String appId, String persistenceId) {
        mCacheDir = new File(context.getCacheDir(), "qcloud_download");
    }

    public synchronized void setMaxConcurrent(int max) {
        mExecutor.shutdown();
        mExecutor = Executors.newFixedThreadPool(max);
    }

    public void enableHTTPRange(boolean enable) {
        mHttpRange = enable;
    }

    public void enableKeepAlive(boolean enable) {
        mKeepAlive = enable;
    }

    /** Starts the download unless one for the URL is running; the listener is told either way. */
    public boolean download(final String url, DownloadListener listener) {
        synchronized (this) {
            List<DownloadListener> listeners = mListeners.get(url);
            if (listeners != null) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
                return true;
            }
            listeners = new ArrayList<DownloadListener>();
            listeners.add(listener);
            mListeners.put(url, listeners);
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    fetch(url);
                }
            });
        }
        return true;
    }

    /** The listener is dropped from the URL's download and told it was cancelled. */
    public void cancel(String url, DownloadListener listener) {
        boolean removed;
        synchronized (this) {
            List<DownloadListener> listeners = mListeners.get(url);
            removed = listeners != null && listeners.remove(listener);
        }
        if (removed) {
            listener.onDownloadCanceled(url);
        }
    }

    public void cancelAll() {
        Map<String, List<DownloadListener>> all;
        synchronized (this) {
            all = new HashMap<String, List<DownloadListener>>(mListeners);
            for (List<DownloadListener> listeners : mListeners.values()) {
                listeners.clear();
            }
        }
        for (Map.Entry<String, List<DownloadListener>> entry : all.entrySet()) {
            for (DownloadListener listener : new ArrayList<DownloadListener>(entry.getValue())) {
                listener.onDownloadCanceled(entry.getKey());
            }
        }
    }

    public boolean hasCache(String url) {
        return getCacheFile(url).exists();
    }

    public File getCacheFile(String url) {
        return new File(mCacheDir, name(url));
    }

    public synchronized void cleanCache() {
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        mCacheDir.delete();
    }

    public static boolean uploadLog(String url, Date startDate, Date endDate) {
        return false;
    }

    /** Runs on a pool thread; stops when every listener of the URL has cancelled. */
    private void fetch(String url) {
        File file = getCacheFile(url);
        File part = new File(mCacheDir, name(url) + ".part");
        HttpURLConnection connection = null;
        try {
            if (!file.exists()) {
                mCacheDir.mkdirs();
                long done = mHttpRange && part.exists() ? part.length() : 0;
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("Connection", mKeepAlive ? "keep-alive" : "close");
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0;
                }
                long length = connection.getContentLength();
                long total = length < 0 ? -1 : done + length;
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part, append);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (listeners(url).isEmpty()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        for (DownloadListener listener : listeners(url)) {
                            listener.onDownloadProgress(url, total, total > 0 ? (float) done / total : 0f);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (!part.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
            }
            DownloadResult result = new DownloadResult();
            for (DownloadListener listener : finish(url)) {
                listener.onDownloadSucceed(url, result);
            }
        } catch (IOException e) {
            DownloadResult result = new DownloadResult();
            for (DownloadListener listener : finish(url)) {
                listener.onDownloadFailed(url, result);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            finish(url);
        }
    }

    private synchronized List<DownloadListener> listeners(String url) {
        List<DownloadListener> listeners = mListeners.get(url);
        return listeners == null ? new ArrayList<DownloadListener>() : new ArrayList<DownloadListener>(listeners);
    }

    private synchronized List<DownloadListener> finish(String url) {
        List<DownloadListener> listeners = mListeners.remove(url);
        return listeners == null ? new ArrayList<DownloadListener>() : listeners;
    }

    private static String name(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(url.getBytes("UTF-8"))));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
