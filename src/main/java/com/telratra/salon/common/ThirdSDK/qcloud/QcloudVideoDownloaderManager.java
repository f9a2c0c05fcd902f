/*
 * Wraps the Tencent cloud Downloader for video files. qcludDownLoadInit builds the downloader with
 * three concurrent tasks, HTTP Range resume and Keep-Alive, and returns this manager so calls can
 * be chained. A caller can pass its own DownloadListener. It can instead pass a Handler and let
 * this class act as the listener. In that case each SDK callback is reposted to that Handler and
 * sent as a message whose what is one of the four static codes.
 */
package com.telratra.salon.common.ThirdSDK.qcloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.download.Downloader;
import com.tencent.download.core.DownloadResult;

import java.io.File;
import java.util.Date;

public class QcloudVideoDownloaderManager implements Downloader.DownloadListener {

	 /**
	  * Null until qcludDownLoadInit runs. The null checks in the cancel, cache and download
	  * methods make them do nothing before that.
	  */
	 private  Downloader downloader;
	 public static int onDownloadCanceled=20,onDownloadFailed=21,onDownloadSucceed=22,onDownloadProgress=23;
	 /**
	  * Only the Handler overload of startDownLoadVideo sets this, and that is also the only path
	  * that registers this object as the listener, so it is set before any callback uses it. A
	  * later call replaces it for every download still running.
	  */
	 Handler handler;

	public QcloudVideoDownloaderManager qcludDownLoadInit(Context context,String appId, String appSign) {
        downloader = new Downloader(context, appId, appSign);
        // 设置最大同时下载任务数
        downloader.setMaxConcurrent(3);
        // 启用HTTP Range(断点续传)
        downloader.enableHTTPRange(true);
        // 启用Keep-Alive
        downloader.enableKeepAlive(true);
        return QcloudVideoDownloaderManager.this;
	}
	
	/**
	 * 取消下载任务
	 * @param url
	 * @param mLisener
	 */
	public  void downLoadCancel(String url,Downloader.DownloadListener mLisener) {
        if (downloader!=null) {
        	downloader.cancel(url,mLisener);
        }
	}
	/**
	 * 取消所有下载任务
	 */
	public void cancelAll() {
		if (downloader!=null) {
			downloader.cancelAll();
		}
	}
	/**
	 * 清空下载缓存
	 */
	public void cancelCache() {
		if (downloader!=null) {
			downloader.cleanCache();
		}
	}
	public boolean uploadLog(String logUploadUrl) {
	    // 前一天
	    Date startDate = new Date(System.currentTimeMillis() - 86400000L);
	    // 上传到后台
	    return Downloader.uploadLog(logUploadUrl, startDate, startDate);
	}
	
	/**
	 * 查询url对应的缓存文件
	 * @param url
	 * @return 缓存文件，没有缓存时为null
	 */
	public  File checkCache(String url) {
        File cacheFile=null;
		// A cache entry whose file is gone from disk counts as no cache, so the caller gets either
		// null or an existing file.
		if (downloader.hasCache(url)) {
            cacheFile = downloader.getCacheFile(url);
            if (cacheFile != null && !cacheFile.exists()) {
                cacheFile = null;
            }
        }
		return cacheFile;
	}

	public void startDownLoadVideo(String url,Downloader.DownloadListener mLisener) {
		if (downloader!=null) {
			downloader.download(url, mLisener);
		}
	}

	public QcloudVideoDownloaderManager() {
	}

	public void startDownLoadVideo(String url,Handler handler) {
		if (downloader!=null) {
			this.handler=handler;
			downloader.download(url, this);
		}
	}
	/**
	 * @param url
	 */
	@Override
	public void onDownloadCanceled(final String url) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(onDownloadCanceled);
				// Detaches this listener from the URL once the handler has been told.
				downLoadCancel(url,QcloudVideoDownloaderManager.this);
			}
		});

	}
	/**
	 * @param url
	 * @param result
	 */
	@Override
	public void onDownloadFailed(final String url, DownloadResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(onDownloadFailed);
				downLoadCancel(url,QcloudVideoDownloaderManager.this);
			}
		});

	}
	/**
	 * @param url
	 * @param result
	 */
	@Override
	public void onDownloadSucceed(final String url, DownloadResult result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(onDownloadSucceed);
			}
		});

	}
	/**
	 * @param url
	 * @param totalSize
	 * @param progress(0~1)
	 */
	@Override
	public void onDownloadProgress(final String url, long totalSize, final float progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = onDownloadProgress;
				// Progress arrives as a value from 0 to 1, and scaling then casting truncates it,
				// so 0.456 becomes 45.
				message.obj = (int) (progress * 100);
				handler.sendMessage(message);
			}
		});

	}
}
