/*
 * Keeps a row of page-indicator dots in step with a ViewPager, but only while the weakly held
 * forum fragment exists and is not hidden. Each scroll callback highlights the dot for the
 * reported position and dims the others. It also tells an optional ChangeCurrentListener whenever
 * that position differs from the last one it reported.
 */
package com.telratra.salon.common.view.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.telratra.salon.R;
import com.telratra.salon.ui.activity.forum.ForumFragment;

import java.lang.ref.WeakReference;

public class ForumPageChangeListener implements ViewPager.OnPageChangeListener {
    /** 记录容器 */
    private ImageView[] ivList;
    private WeakReference<ForumFragment> fragment;
    /**
     * Last position handed to the listener. It starts at 0, so scrolling while on page 0 never
     * fires the callback.
     */
    private int oldPosition = 0;
    private ChangeCurrentListener listener;

    public ForumPageChangeListener(WeakReference<ForumFragment> fragment, ImageView[] imageViews) {
        this.ivList = imageViews;
        this.fragment= fragment;
    }

    @Override
    public void onPageScrolled(int selectItem, float positionOffset, int positionOffsetPixels) {
        //ifFragmentIsNotShowing
        if (fragment == null || fragment.get() == null || fragment.get().isHidden()) return;
        // 改变所有滑动点的状态
        if(listener != null && oldPosition != selectItem){
            listener.onChangeCount(selectItem);
            oldPosition = selectItem;
        }
        // ivList needs an entry for every position the pager can report; the highlighted dot is
        // indexed by selectItem directly.
        for (int j = 0; j < ivList.length; j++) {
            ivList[selectItem].setBackgroundResource(R.drawable.ic_banner_no);
            if (selectItem != j) {
                ivList[j].setBackgroundResource(R.drawable.ic_banner_off);
            }
        }

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setOnChangeCurrentListener(ChangeCurrentListener listener){
        this.listener = listener;
    }
    public  interface ChangeCurrentListener{
        void onChangeCount(int currentCount);
    }
}
