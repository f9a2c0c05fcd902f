/*
 * A ViewPager whose height comes from its children instead of the parent. onMeasure measures each
 * child with unconstrained height and takes the tallest. In the mode set by setViewPagerHeight,
 * the first height found is latched in leftHeight and used in place of taller ones.
 */
package com.telratra.salon.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.telratra.salon.common.manager.Utils;

public class CustomViewPager extends ViewPager{
    private Context mContext;
    
    private boolean ifleft = false;
    private int leftHeight=0;
    
    public CustomViewPager(Context context) {
        super(context);
        this.mContext = context;
    }
    public CustomViewPager(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.mContext = context;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for(int i = 0; i<getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            // For example, children of 300 and 500 px give 300, because 300 is stored first and
            // then replaces 500, and later passes keep 300.
            if(ifleft){
            	if(h>height){
            		if(leftHeight!=0){
            			height=leftHeight;
            		}else{
            			leftHeight=h;
            			height=h;
            		}
            	}
            }else{
            	if(h>height){
            		height=h;
            	}
            }
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    }
    
    public void setViewPagerHeight(boolean leftOrRight){
        int deviceWidthInPixels = Utils.getDeviceWidthInPixels(mContext);
		int deviceHeightInPixels = Utils.getDeviceHeightInPixels(mContext);
		// A 480×800 screen always uses the tallest-child rule, whatever the argument.
		if(deviceWidthInPixels==480&&deviceHeightInPixels==800){
			ifleft=false;
		}else{
			ifleft=leftOrRight;
		}
		postInvalidate();
    }
}
