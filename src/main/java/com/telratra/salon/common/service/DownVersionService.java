/*
 * Downloads an update APK on a background thread, shows its progress in one notification, then
 * either opens the system installer or shows a failure notice. onStartCommand prepares the target
 * file, the notification and a DownHandler, then starts myRunnable, which calls downloadUpdateFile
 * and checks the result. The outcome returns as a DOWNLOAD_COMPLETE or DOWNLOAD_FAIL message, and
 * DownHandler updates the notification, calls installAPK on success and stops the service. The
 * worker thread and the handler share updateFile, updateTotalSize, upgradeNotification,
 * upgradePendingIntent and the static isDownloadUpgradeApk flag of the settings screen.
 */
package com.telratra.salon.common.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;

import com.telratra.salon.R;
import com.telratra.salon.common.db.DbManager;
import com.telratra.salon.common.db.dao.Account;
import com.telratra.salon.common.manager.AccountManager;
import com.telratra.salon.common.manager.SharedPreferenceManager;
import com.telratra.salon.common.manager.Utils;
import com.telratra.salon.ui.activity.MainActivity;
import com.telratra.salon.ui.activity.personal.settings.SalonSystemSettingsActivity;
import com.telratra.salon.ui.base.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class DownVersionService extends Service {
	private File updateFile = null;  
	private String version=null;  
	private NotificationManager updateNotificationManager = null;  
	/**
	 * Each setupNotification call rebuilds this, and it is always posted under id 0, so the
	 * progress, success and failure notices replace one another in a single entry.
	 */
	private Notification upgradeNotification = null;  
	
	private Intent updateIntent = null;  
	private PendingIntent upgradePendingIntent = null;  
	private DownHandler upgradeHandler=null;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent, and such a start stops at once instead of
		// downloading with no version.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// The handler must be assigned before myRunnable is constructed, because myRunnable takes
		// its Message from it in a field initializer. It is created on the main thread, so
		// handleMessage runs there.
		upgradeHandler = new DownHandler(DownVersionService.this);
		version = intent.getStringExtra("version");
		// If the version extra is missing, the file name still forms, with the text null in place
		// of the version.
		updateFile=new File(Utils.getDownloadApkDirectory(this)+"Salon_V"+version+".apk");
		try {
			updateFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		updateNotificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);  	
		updateIntent = new Intent(this,MainActivity.class);
		// Until the download ends, a tap on the notification opens MainActivity, and DownHandler
		// swaps in an install intent on success.
		upgradePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);  
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			setupNotification("放射沙龙","开始下载更新");
		}else{
			setupNotification4("放射沙龙","开始下载更新");
		}
		updateNotificationManager.notify(0, upgradeNotification);
		Thread updateThread = new Thread(new myRunnable());
		updateThread.start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Streams path into updateFile and returns the number of bytes written. It stores the
	 * Content-Length in updateTotalSize, which is -1 when the server sends none. A 404 throws,
	 * while other IOExceptions, including those getInputStream raises for error responses, are
	 * logged and the partial count is returned, which run treats as a size mismatch.
	 */
	private long downloadUpdateFile(String path,File updateFile) throws Exception {
		InputStream inputStream = null;
		HttpURLConnection connection = null;
		OutputStream outputStream = null;
		long totalByteSize = 0L;
		try {
			connection = (HttpURLConnection) new URL(path).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			updateTotalSize = connection.getContentLength();
			if (connection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			inputStream = connection.getInputStream();
			outputStream = new FileOutputStream(updateFile);
			byte[] buffer = new byte[1024*4];
			int byteSize = 0;
			int lastPercent = -1;
			int percent = 0;
			while ((byteSize = inputStream.read(buffer)) > 0) {   
				outputStream.write(buffer,0,byteSize);
				totalByteSize += byteSize;
				// A content length of 0 makes this division throw ArithmeticException, which
				// leaves the method and is reported by run as a failure.
				percent = (int) (totalByteSize*100/updateTotalSize);
				// 进度明显增加时才刷新通知
				if(lastPercent==-1||(percent-1)>lastPercent){
					lastPercent=percent;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
						setupNotification("正在下载","已下载"+percent+"%");
					}else{
						setupNotification4("正在下载","已下载"+percent+"%");
					}
					updateNotificationManager.notify(0, upgradeNotification);
				}
			}
			return totalByteSize;
		} catch (IOException e) {
			e.printStackTrace();
		}  finally {
			if (connection != null){
				connection.disconnect();
			}
			if(inputStream!=null){
				inputStream.close();
			}
			if(outputStream!=null){
				outputStream.close();
			}
		}  
		return totalByteSize;
	}
	
	private int updateTotalSize = -1;
	
	private static final int DOWNLOAD_COMPLETE = 20;  
	private static final int DOWNLOAD_FAIL = 21;  

	/**
	 * Accepts the APK only if it parses, has signatures and this app's package name, and its
	 * signature array equals the installed app's element by element, in order. A missing installed
	 * package returns false.
	 */
	private boolean isSignedLikeInstalledApp(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override  
	public IBinder onBind(Intent intent) {  
		return null;  
	}  

	/**
	 * Rebuilds upgradeNotification so that a tap fires the current upgradePendingIntent, so that
	 * field must be set before the call.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) 
	private void setupNotification(String title,String content){
		upgradeNotification = new Notification.Builder(this)  
		.setAutoCancel(true)
		.setContentIntent(upgradePendingIntent)
		.setContentTitle(title)
		.setContentText(content)
		.setSmallIcon(R.drawable.ic_logo)
		.setTicker("放射沙龙")
		.build();
	}  
	
	@SuppressWarnings("deprecation")
	private void setupNotification4(String title,String content){
		upgradeNotification = new Notification(R.drawable.ic_logo, title, System.currentTimeMillis());  
		upgradeNotification.setLatestEventInfo(this, title, content, upgradePendingIntent);  
	}
	/**
	 * Success requires a known non-zero length, a byte count equal to it, and an APK that passes
	 * isSignedLikeInstalledApp. Every other outcome, a thrown exception included, clears
	 * isDownloadUpgradeApk and sends DOWNLOAD_FAIL.
	 */
	private class myRunnable implements Runnable{
			Message message = upgradeHandler.obtainMessage();
			@Override
			public void run() {
				try {
					long downloadSize=downloadUpdateFile(AppConfig.GET_DOWNLOAD_APK_URL,updateFile); 
					if ((updateTotalSize == -1||updateTotalSize==0)||downloadSize!=updateTotalSize
							||!isSignedLikeInstalledApp(updateFile)){
						SalonSystemSettingsActivity.isDownloadUpgradeApk = false;
						message.what=DOWNLOAD_FAIL;
						upgradeHandler.sendMessage(message);
					}else{
						message.what=DOWNLOAD_COMPLETE;
						upgradeHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what=DOWNLOAD_FAIL;
					SalonSystemSettingsActivity.isDownloadUpgradeApk = false;
					upgradeHandler.sendMessage(message);
				}   
			}  
	}
	
	/**
	 * Static, and it holds the service only weakly, so a queued message does not keep a destroyed
	 * service reachable. Messages that arrive after the service is collected are ignored.
	 */
	private static class DownHandler extends Handler {
				
				public WeakReference<DownVersionService> service =null;
				
				public DownHandler(DownVersionService service){
					this.service = new WeakReference<DownVersionService>(service);
				}
				
				@Override  
				public void handleMessage(Message msg) {  
					super.handleMessage(msg);
					if(service!=null&&service.get()!=null){
						DownVersionService DownService = service.get();
						switch (msg.what) {
						case DOWNLOAD_COMPLETE:  
							//点击安装PendingIntent  
							SalonSystemSettingsActivity.isDownloadUpgradeApk = false; 
							// Points the notification tap at the package installer for the
							// downloaded file, then rebuilds the notification so it picks up the
							// new PendingIntent.
							Uri uri = Uri.fromFile(DownService.updateFile);  
							Intent installIntent = new Intent(Intent.ACTION_VIEW);  
							installIntent.setDataAndType(uri, "application/vnd.android.package-archive");  
							DownService.upgradePendingIntent = PendingIntent.getActivity(DownService, 0, installIntent, 0);  
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
								DownService.setupNotification("放射沙龙","下载完成,点击安装");
							}else{
								DownService.setupNotification4("放射沙龙","下载完成,点击安装");
							}
							DownService.upgradeNotification.defaults |= Notification.DEFAULT_SOUND;    
							DownService.upgradeNotification.sound = Uri.parse("file:///sdcard/notification/ringer.mp3");  
							DownService.upgradeNotification.sound=Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,"1");    
							DownService.updateNotificationManager.notify(0, DownService.upgradeNotification);  
							// Opens the installer directly as well, so the notification remains a
							// second way to install after the service stops.
							DownService.installAPK();
							DownService.stopSelf();
							break;  
						case DOWNLOAD_FAIL:  
							//下载失败  
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
								DownService.setupNotification("放射沙龙","下载失败，请检查网络设置");
							}else{
								DownService.setupNotification4("放射沙龙","下载失败，请检查网络设置");
							}
							DownService.updateNotificationManager.notify(0, DownService.upgradeNotification);
							DownService.stopSelf();
							break;  
						default:  
							DownService.stopSelf();  
						}  
					}
				}
				
	}
	
	/**
	 * Signs in an empty Account and wipes the stored contacts, account, posts, messages and auth
	 * info before opening the installer. FLAG_ACTIVITY_NEW_TASK is required because the activity
	 * is started from a Service context.
	 */
	private void installAPK(){
		AccountManager.login(new Account());
		DbManager.getInstance().cleanContact();
		DbManager.getInstance().cleanAccount();
		DbManager.getInstance().cleanAllPost();
		DbManager.getInstance().cleanMessage();
		SharedPreferenceManager.cleanUserAuthInfo(this);
		Intent installIntent = new Intent(Intent.ACTION_VIEW);  
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		installIntent.addCategory(Intent.CATEGORY_DEFAULT);  
		installIntent.setDataAndType(Uri.fromFile(updateFile),  
		"application/vnd.android.package-archive");  
		startActivity(installIntent);  
	}
	
}
