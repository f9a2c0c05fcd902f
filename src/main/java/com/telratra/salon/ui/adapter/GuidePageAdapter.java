package com.telratra.salon.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页/广告图/课程图片的ViewPager适配器，每一页就是列表里同一位置的View
 */
public class GuidePageAdapter extends PagerAdapter {
    private ArrayList<? extends View> pageViews;
    /**
     * true: a page view that still has a parent (e.g. it was shown by an earlier adapter of the
     * same pager) is taken off that parent before it is added again.
     */
    private boolean isDetachFromParent = false;

    public GuidePageAdapter(ArrayList<? extends View> pageViews) {
        this.pageViews = pageViews;
    }

    public GuidePageAdapter(ArrayList<? extends View> pageViews, boolean isDetachFromParent) {
        this.pageViews = pageViews;
        this.isDetachFromParent = isDetachFromParent;
    }

    @Override
    public int getCount() {
        return pageViews != null ? pageViews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews.get(position);
        if (isDetachFromParent && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
