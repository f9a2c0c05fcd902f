/*
 * Static helpers for a video player screen: they format play times, keep a full-screen flag in the
 * "video" SharedPreferences, resize the video surface, and turn swipe distances into seek, volume
 * and brightness changes. Each gesture shows a centered Toast overlay. The two Toasts and the
 * views inside them are static: each is inflated on its first use and then reused, so later calls
 * only update text and icons. changeVideoSize reads the saved flag and writes its opposite, so
 * successive calls alternate between a fitted size and a filled size.
 */
package com.telratra.salon.common.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.videoview.VideoView;
import com.telratra.salon.R;
import com.telratra.salon.ui.activity.home.video.VideoForwarImageView;
import com.telratra.salon.ui.activity.home.video.VideoForwarTextView;
import com.telratra.salon.ui.activity.home.video.VideoVolumeSeekBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class VideoUtils {
	/**
	 * Holds the value read before the latest gesture. For a seek it is the playback position in
	 * ms; videoVolumeDown writes the starting stream volume into it. It is -1 until one of these
	 * runs.
	 */
	public static int playPosition = -1;
	public static int showTime = 3000;
	private static Canvas canvas;
	public static Canvas getCanvas() {
		return canvas;
	}

	public static void setCanvas(Canvas canvas) {
		VideoUtils.canvas = canvas;
	}

	static Toast toast;
	static Toast volumeToast;
	static VideoForwarTextView forwar_volume = null;
	static VideoForwarTextView forwar_time = null;
	static VideoForwarTextView line = null;
	static VideoForwarTextView allforwar_time = null;
	static VideoForwarImageView imageview;
	static RelativeLayout forwar_ll;
	static LinearLayout volume_ll;
	static VideoVolumeSeekBar volumeSeekbar;

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
	 * 0.5 = 5 px.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (0.5F + dpValue * scale);
	}

	public static void saveIfFullScreen(Context context, boolean isFullScreen) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"video", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("full", isFullScreen);
		// commit() writes synchronously; its boolean result is ignored.
		editor.commit();
	}

	public static boolean getIfFullScreen(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"video", Context.MODE_PRIVATE);
		// Defaults to true when nothing has been saved, so the first changeVideoSize call takes
		// the fit-inside branch.
		return sharedPreferences.getBoolean("full", true);
	}

	public static String getShowTime(long time) {
		SimpleDateFormat dateFormat;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		// Hours appear from 60 whole minutes, i.e. from 3,600,000 ms on; shorter times use
		// "mm:ss".
		if ((time / 1000 / 60) >= 60) {
			dateFormat = new SimpleDateFormat("HH:mm:ss");
		} else {
			dateFormat = new SimpleDateFormat("mm:ss");
		}
		// Formatting in UTC makes the millisecond count read as a plain duration. A local time
		// zone would add its offset to the hours.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * @param wholesecond 时间秒
	 * @return
	 */
	public static String getShowVideoTime(int wholesecond) {
		// Splits whole seconds into h/m/s and zero-pads each part: 3725 gives "01:02:05 分钟", 125
		// gives "02:05 分钟" and 45 gives "45 秒". When hours and minutes are both zero, only seconds
		// are returned.
		int hour = wholesecond / 3600;
		int minute = (wholesecond - hour * 3600) / 60;
		int second = wholesecond - hour * 3600 - minute * 60;

		String hourTime = (hour < 10) ? ("0" + hour) : "" + hour;
		String minuteTime = (minute < 10) ? ("0" + minute) : "" + minute;
		String secondTime = (second < 10) ? ("0" + second) : "" + second;
		if (hourTime.equals("00")) {
			if (minuteTime.equals("00")) {
				if (secondTime.equals("00")) {
					return secondTime + " 秒";
				}
				return secondTime + " 秒";
			}
			return minuteTime + ":" + secondTime + " 分钟";
		}
		return hourTime + ":" + minuteTime + ":" + secondTime + " 分钟";
	}

	/**
	 * 转换成mp4格式进行使用
	 * @param originMp4
	 * @param addSuffix
	 * @return
	 */
	public static String videoConvertmp4(String originMp4,
			String addSuffix) {
		String suffix = addSuffix;
		// A null or empty suffix falls back to ".f20.mp4".
		if (suffix == null || suffix.isEmpty())
			suffix = ".f20.mp4";
		// The match is a substring search anywhere in the string, so "x.mp4?a=1" comes back
		// unchanged while "x/y" becomes "x/y.f20.mp4".
		if (originMp4.indexOf(".mp4") == -1)
			return originMp4 + suffix;
		return originMp4;
	}



	/**
	 * 点击显示或隐藏top布局和bottom布局
	 * 
	 * @param context
	 * @param videoplay_play
	 * @param controlbar_ll
	 */
	public static void showOrHide(Activity context, ImageButton videoplay_play,
			final LinearLayout controlbar_ll, boolean isTopAndBottom,
			final LinearLayout viewtop_ll) {
		// Only the bottom bar's visibility decides the toggle; the top bar just follows it.
		if (controlbar_ll.getVisibility() == View.VISIBLE) {// 消失
			hideTopAndBottom(context, videoplay_play, controlbar_ll,
					isTopAndBottom, viewtop_ll);
		} else {
			// 显示
			showTopAndBottom(context, videoplay_play, controlbar_ll,
					isTopAndBottom, viewtop_ll);
		}
	}

	/**
	 * 正在运行和屏幕显示时,隐藏top布局和bottom布局
	 * 
	 * @param context
	 * @param videoplay_play
	 * @param controlbar_ll
	 * @param isTopAndBottom
	 * @param viewtop_ll
	 */
	public static void hideTopAndBottom(Activity context,
			ImageButton videoplay_play, final LinearLayout controlbar_ll,
			boolean isTopAndBottom, final LinearLayout viewtop_ll) {
		// The play button hides at once, but each bar is set INVISIBLE only in onAnimationEnd, so
		// it stays visible while it slides out.
		videoplay_play.setVisibility(View.INVISIBLE);
		Animation closeBottom = AnimationUtils.loadAnimation(context,
				R.anim.option_leave_from_bottom);
		closeBottom.setAnimationListener(new AnimationImp() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
				controlbar_ll.setVisibility(View.INVISIBLE);
			}
		});
		controlbar_ll.startAnimation(closeBottom);
		if (isTopAndBottom && viewtop_ll != null) {
			// Cancels any entry animation still running on the top bar before the exit animation
			// starts.
			viewtop_ll.clearAnimation();
			Animation closeTop = AnimationUtils.loadAnimation(context,
					R.anim.option_leave_from_top);
			closeTop.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					viewtop_ll.setVisibility(View.INVISIBLE);
				}
			});
			viewtop_ll.startAnimation(closeTop);
		}
	}

	/**
	 * 显示正在在下的top和bottom布局
	 * 
	 * @param context
	 * @param videoplay_play
	 * @param controlbar_ll
	 * @param isTopAndBottom
	 * @param viewtop_ll
	 */
	public static void showTopAndBottom(Activity context,
			ImageButton videoplay_play, final LinearLayout controlbar_ll,
			boolean isTopAndBottom, final LinearLayout viewtop_ll) {
		videoplay_play.setVisibility(View.VISIBLE);
		// The bar is made visible before its entry animation starts, so the animation is seen from
		// its first frame.
		controlbar_ll.setVisibility(View.VISIBLE);
		controlbar_ll.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.option_entry_from_bottom));
		if (isTopAndBottom && viewtop_ll != null) {
			viewtop_ll.setVisibility(View.VISIBLE);
			viewtop_ll.clearAnimation();
			viewtop_ll.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.option_entry_from_top));
		}
	}

	/**
	 * 显示或隐藏点 视频中间控制按钮播放和播放计时,只做显示和隐藏,工作交给其它的方法
	 * 
	 * @param videoplay_play
	 * @param videoplay_state
	 */
	public static void showOrhideSmallScreenView(ImageButton videoplay_play,
			LinearLayout videoplay_state) {
		// The toggle is decided by the state panel's visibility; the play button is set to match
		// it.
		if (videoplay_state.getVisibility() == View.VISIBLE) {// 消失
			hideSmallScreenView(videoplay_play, videoplay_state);
		} else {
			// 显示
			showSmallScreenView(videoplay_play, videoplay_state);
		}
	}

	public static void hideSmallScreenView(ImageButton videoplay_play,
			LinearLayout videoplay_state) {
		videoplay_play.setVisibility(View.INVISIBLE);
		videoplay_state.setVisibility(View.INVISIBLE);
	}

	public static void showSmallScreenView(ImageButton videoplay_play,
			LinearLayout videoplay_state) {
		videoplay_play.setVisibility(View.VISIBLE);
		videoplay_state.setVisibility(View.VISIBLE);
	}

	/**
	 * 视频全屏和缩小切换
	 * 
	 * @param context
	 * @param player
	 * @param width
	 * @param height
	 * @param videoView
	 */
	public static void changeVideoSize(Context context, MediaPlayer player,
			int width, int height, SurfaceView videoView) {
		// A stored true means the view is currently full, so this call shrinks it and stores
		// false; otherwise it fills and stores true.
		boolean isfullScreen = getIfFullScreen(context);
		int video_width = 0, video_height = 0;
		video_width = player.getVideoWidth();
		video_height = player.getVideoHeight();
		if (isfullScreen) {// 缩小处理
			VideoUtils.saveIfFullScreen(context, false);
			// A video that fits is kept at its native size. A larger one is divided by its biggest
			// overflow ratio, which keeps the aspect ratio: 1920x1080 in 1000x1000 gives max 1.92
			// and a result of 1000x563.
			if ((video_width > width || video_height > height)) {
				float max = Math.max((float) video_width / (float) width,
						(float) video_height / (float) height);
				video_width = (int) Math.ceil((float) video_width / max);
				video_height = (int) Math.ceil((float) video_height / max);
			}
			// These RelativeLayout params and CENTER_IN_PARENT only take effect when the view's
			// parent is a RelativeLayout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(video_width, video_height);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoView.setLayoutParams(params);
		} else {// 全屏处理
			VideoUtils.saveIfFullScreen(context, true);
			// The filled size ignores the video's aspect ratio.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoView.setLayoutParams(params);
		}
	}

	/**
	 * @param context
	 * @param voiceX 手指滑动距离
	 * @param total 总的屏幕可以滑动距离
	 * @param videoView
	 */
	public static void videoBackFward(Context context, float voiceX,
			float total, VideoView videoView) {
		int currentTime = videoView.getCurrentPosition();
		int startTime = currentTime;
		int allTotalTime = videoView.getDuration();
		// The swipe's share of the total distance becomes the same share of the duration. With
		// voiceX 100, total 1000 and duration 600,000 ms, dt is 60,000, so a seek from 90,000
		// lands at 30,000, shown as "00:30".
		int dt = (int) (voiceX / total * allTotalTime);

		currentTime = currentTime - dt;
		// This label is built before clamping; the branch below replaces it with "00:00" when the
		// target is at or before the start.
		String currentTimeStr = getShowTime(currentTime);
		if (currentTime <= 0) {
			currentTime = 0;
			currentTimeStr = "00:00";
			String totalTimeStr = getShowTime(allTotalTime);
			showForwardView(context, currentTimeStr, totalTimeStr, false);
			videoView.seekTo(0);
		} else {
			String totalTimeStr = getShowTime(allTotalTime);
			showForwardView(context, currentTimeStr, totalTimeStr, false);
			videoView.seekTo(currentTime);
		}
		// Set in both branches, including the clamped one.
		playPosition = startTime;
	}

	/**
	 * @param context
	 * @param voiceX //手指滑动的距离
	 * @param total //总共可以滑动的距离
	 * @param videoView
	 */
	public static void videoForward(Context context, float voiceX, float total,
			VideoView videoView) {
		int currentTime = videoView.getCurrentPosition();
		int startTime = currentTime;
		int allTotalTime = videoView.getDuration();
		int dt = (int) (voiceX / total * allTotalTime);
		currentTime = currentTime + dt;
		String currentTimeStr = getShowTime(currentTime);
		// When the target is past the duration, nothing happens: there is no seek, no overlay, and
		// playPosition is left unchanged.
		if (currentTime <= allTotalTime) {//判断是否大于总时间
			videoView.seekTo(currentTime);
			String totalTimeStr = getShowTime(allTotalTime);
			showForwardView(context, currentTimeStr, totalTimeStr, true);
			playPosition = startTime;
		}
	}

	/**
	 * @param context
	 * @param voiceX //手指滑动的距离
	 * @param total //总共可以滑动的距离
	 * @param audio
	 */
	public static void videoVolumeDown(Context context, float voiceX,
			float total, AudioManager audio) {
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		int startVolume = currentVolume;
		// The factor of 3 lets a swipe over a third of the total distance span the whole volume
		// range. For example, max 15 with voiceX 100 and total 900 gives 100/900 × 45 = 5 steps.
		int dv = (int) (voiceX / total * maxVolume * 3);
		currentVolume = currentVolume - dv;
		if (currentVolume < 0) {
			currentVolume = 0;
		}
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		// Integer percentage: 7 of 15 gives 46.
		int volume = 100 * currentVolume / maxVolume;
		showVolumeView(context, volume);
		playPosition = startVolume;
	}

	public static void videoVolumeUp(Context context, float voiceX,
			float total, AudioManager audio) {
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Same scaling as videoVolumeDown; here the result is capped at the maximum, and
		// playPosition is not touched.
		int dv = (int) (voiceX / total * maxVolume * 3);
		currentVolume = currentVolume + dv;
		if (currentVolume > maxVolume) {
			currentVolume = maxVolume;
		}
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		int volume = 100 * currentVolume / maxVolume;
		showVolumeView(context, volume);
	}

	/**
	 * The Toast and its view are built once on first call and reused; later calls only update the
	 * text and show again, keeping the application context.
	 */
	public static void showVolumeView(Context context, int percent) {
		if (volumeToast == null) {
			volumeToast = new Toast(context.getApplicationContext());
			View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_video_forwar_view, null);
			forwar_volume = (VideoForwarTextView) v.findViewById(R.id.forwar_volume);
			volume_ll = (LinearLayout) v.findViewById(R.id.volume_ll);
			volume_ll.setVisibility(View.VISIBLE);
			volumeToast.setView(v);
			volumeToast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
			volumeToast.setDuration(Toast.LENGTH_SHORT);
		}
		// The percent is shown followed by " %".
		forwar_volume.setTextTime(percent + " %");
		volumeToast.show();
	}

	public static void showForwardView(Context context, String currentTimeStr,String totalTimeStr, boolean isForward) {
		// Built once from its own layout, apart from volumeToast. Using the application context
		// means the static Toast holds no reference to the calling Activity.
		if (toast == null) {
			toast = new Toast(context.getApplicationContext());
			View v = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_video_forwar_centent_view, null);
			forwar_ll = (RelativeLayout) v.findViewById(R.id.forwar_ll);
			forwar_time = (VideoForwarTextView) v.findViewById(R.id.forwar_time);
			line = (VideoForwarTextView) v.findViewById(R.id.allforwar_time);
			allforwar_time = (VideoForwarTextView) v.findViewById(R.id.allforwar_time);
			imageview = (VideoForwarImageView) v.findViewById(R.id.forwar_iv);
			forwar_ll.setVisibility(View.VISIBLE);
			toast.setView(v);
			toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		// The icon tells direction: fast-forward for forward seeks, rewind otherwise.
		if (isForward) {
			imageview.setVideoImageResource(R.drawable.video_fastforward);
		} else {
			imageview.setVideoImageResource(R.drawable.video_rewind);
		}
		forwar_time.setTextTime(currentTimeStr);
		allforwar_time.setTextTime(totalTimeStr);
		toast.show();
	}

	public static void lightDown(Activity context,float voiceX,float total) {
		int currentscreen = LightnessController.getLightness(context);
		// The factor of 4 × 255 lets a swipe over a quarter of the total distance span 255 steps;
		// voiceX 50 over total 1000 gives 51. The raw result goes to setLightness without any
		// range check here.
		int dv = (int) (voiceX / total * 255 * 4);
		currentscreen -= dv;
		LightnessController.setLightness(context, currentscreen);
	}

	public static void lightUp(Activity context,float voiceX,float total) {
		int currentscreen = LightnessController.getLightness(context);
		int dv = (int) (voiceX / total * 255 * 4);
		currentscreen += dv;
		LightnessController.setLightness(context, currentscreen);
	}

	/**
	 * A listener whose methods do nothing, so the anonymous listeners above override only
	 * onAnimationEnd; their super calls have no effect.
	 */
	static class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

}
