/*
 * Counts down once per second and shows the remaining days, hours, minutes and seconds as text. A
 * calculate overload seeds mTime in seconds from a Date, from a date and time string pair, or from
 * a raw count, and each later call decrements it. caclulateTime formats the value and posts
 * CountRunnable, which calls calculate again, until the count reaches zero and an end text is
 * shown. With a Handler set, raw-count ticks send what=2 with day and hour, and a countdown that
 * ends outside list mode sends what=1.
 */
package com.telratra.salon.common.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telratra.salon.R;
import com.telratra.salon.common.manager.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CountBackwardsTextView extends TextView {
	private Date date;
	private long mTime = 0;
	private boolean start;
	private Handler mHandler;
	private CountRunnable mRunnable;
	private String mText;
    private boolean isMIllCount = false;
    private boolean isList ;//是否是列表模式（红色）

    private int mDay;
    private int mHour;
    private int mMoment;
    private int mSecond;
	public CountBackwardsTextView(Context context) {
		super(context);
		
	}

	public CountBackwardsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public CountBackwardsTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public void setHandler(Handler handler){
		mHandler = handler;
	}
	
	public long getTextViewCountMillsTime() {
		return mTime;
	}

	public void setTextViewCountMillsTime(long time) {
		mTime = time;
	}

	/**
	 * An mTime of 0 means the count is not seeded, so it is recomputed from the first Date ever
	 * stored and later arguments are ignored. A tick passes null, which resolves to this overload.
	 * Both times are truncated to whole seconds before subtracting.
	 */
	public void calculate(Date date) {
		
		if (mTime == 0) {
			if(this.date == null){
				this.date = date;
			}
			
			mTime = this.date.getTime() / 1000 - System.currentTimeMillis() / 1000;

		} else {
			mTime--;
		}
        isMIllCount = false;
		caclulateTime(mTime);
	}
    //按给定的剩余时间倒计时
    public void calculate(long mill) {
        // The given seconds seed the count only while mTime is 0, and ticks pass 0, which simply
        // decrements.
        if(mTime == 0){
          mTime = mill;
        }else{
            mTime--;
        }
        isMIllCount= true;
        caclulateTime(mTime);
    }

	public void calculate(@NonNull String dateTime, @NonNull String endTime) {
		
		// A parse failure leaves mTime at 0, which shows the end text. isMIllCount is not changed
		// here, so the ticks go through calculate(Date), which reuses the parsed date.
		if (mTime == 0) {
			if(date == null){
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
				String joinTime = Utils.getJoinTime(dateTime, endTime, null);
				try {
					date = format.parse(joinTime);

					mTime = date.getTime() / 1000 - System.currentTimeMillis() / 1000;
				} catch (ParseException e) {
					e.printStackTrace();
					mTime = 0;
				}
				
			}
		} else {
			mTime--;
		}
		caclulateTime(mTime);
	}

	/**
	 * 
	 * @param mTime
	 *            剩余的秒数
	 */
	private void caclulateTime(long mTime) {
		
		if(mRunnable == null){
			mRunnable = new CountRunnable();
		}
		
		if (mTime > 0) {
			// For example, 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second.
			mSecond = (int) (mTime % 60);
			mMoment = (int) (mTime / 60 % 60);
			mHour = (int) (mTime / 60 / 60 % 24);
			mDay = (int) (mTime / 60 / 60 / 24);
			start = true;
			setEnabled(!start);
			setUpdateTime(mDay, mHour, mMoment, mSecond);
			
			// Removing first keeps a single pending tick, even when calculate is also called from
			// outside.
			removeCallbacks(mRunnable);
			postDelayed(mRunnable, 1000);

            if(isMIllCount && mHandler != null){

                Message message = new Message();
                Bundle bundle = new Bundle();
                message.what = 2;

                message.obj = this;

                bundle.putInt("hour", mHour);
                bundle.putInt("day", mDay);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
		} else {
            if(isList){
                setText("倒计时结束.");
                setTextColor(getResources().getColor(R.color.light_red));

                start = false;
                setEnabled(start);
            }else{
                setText("咨询进行中...");
                setTextColor(getResources().getColor(R.color.tab_indicator_color));

                start = false;
                setEnabled(start);

                if(mHandler != null){

                    Message message = new Message();
                    message.what = 1;
                    message.obj = this;

                    mHandler.sendMessage(message);
                }
            }
		}
	}
	
	class CountRunnable implements Runnable{
		@Override
		public void run() {
			// start turns false when the count ends and mIsStop is set by stop(), and either one
			// breaks the chain of ticks.
			if (start && !mIsStop) {
                if(isMIllCount){
                    calculate(0);
                }else{
                    calculate(null);
                }
			}
		}
	}

	public boolean isStart() {
		return start;
	}

    public void setIsList(boolean  list){
        isList = list;
    }
	private boolean mIsStop;

	/**
	 * Outside calculate(long) mode, resetting mTime makes the next calculate recompute from the
	 * stored date instead of decrementing. In calculate(long) mode the remaining seconds are kept.
	 */
	public void stop() {
		mIsStop = true;
		if (!isMIllCount) {
			mTime = 0;
		}
	}

	/**
	 * Clears the stop flag and recomputes at once, which restarts the chain of ticks.
	 */
	public void restart() {
		mIsStop = false;
        if(isMIllCount){
            calculate(0);
        }else{
            calculate(null);
        }
        }

	/**
	 * Days and hours are left out when zero, but minutes and seconds always appear.
	 */
	private void setUpdateTime(int day, int hour,
			int moment, int second) {
        mText = "";
		if (day > 0) {
			mText += day + "天";
		}
		if (hour > 0) {
			mText += hour + "小时";
		}
		mText += moment + "分";

		mText += second + "秒后开始";

        setTextColor(getResources().getColor(R.color.dialog_btn_red));
		setText(mText);
	}

}
