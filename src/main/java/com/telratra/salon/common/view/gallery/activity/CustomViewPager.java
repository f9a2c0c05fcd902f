/*
 * A ViewPager that catches any IllegalArgumentException thrown while deciding whether to intercept
 * a touch, prints it, and declines the interception instead.
 */
package com.telratra.salon.common.view.gallery.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager
{
	public CustomViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// This stays false when the superclass call throws, so the touch goes on to the child
		// view.
		boolean flag = false;
		try
		{
			flag = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}

		return flag;
	}
}
