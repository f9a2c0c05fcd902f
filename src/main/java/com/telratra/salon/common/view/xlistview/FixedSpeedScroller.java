/*
 * A Scroller whose every scroll runs for mDuration milliseconds (1500 unless setmDuration changes
 * it), whatever duration the caller gives or leaves out.
 */
package com.telratra.salon.common.view.xlistview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定滑动时间的Scroller，通过反射替换ViewPager的mScroller后，每次翻页都使用mDuration
 */
public class FixedSpeedScroller extends Scroller {
    //翻页时间（毫秒）
    private int mDuration = 1500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration ViewPager asks for is ignored; every page change takes mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without an override, this four-argument form would use Scroller's default duration, so
        // it is routed to mDuration too.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int time) {
        // Takes effect from the next startScroll; a scroll already running keeps the duration it
        // started with.
        mDuration = time;
    }
}
