/*
 * A ScrollView that reports every scroll change. It calls the hide callback first, then the main
 * callback with the position, then checks whether the visible bottom has passed the page's WebView
 * and whether the end of the content has been reached. loadMore is held back only by the two
 * flags, which the caller maintains through setIsLoadingMore and setIsHasLoadAll. The WebView is
 * looked up on the first scroll that has a main callback and a child, and is then cached.
 */
package com.telratra.salon.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.telratra.salon.common.view.pullloadview.PullCallback;

/**
 * 帖子详情页的外层滚动控件：滚动回调、滚到底部时加载更多评论、滚动时隐藏视频控制条
 */
public class MyScrollView extends ScrollView {

    /**
     * 滚动回调
     */
    public interface OnScrollChangedCallback {
        /** Every scroll change, with the new scroll position. */
        void onScroll(int l, int t);

        /** The bottom was reached while not loading and not everything is loaded. */
        void loadMore();

        /** The visible area has moved past the bottom of the page's WebView. */
        void onScrollOverWebView();
    }

    /**
     * 滚动时隐藏视频控制条
     */
    public interface OnScrollHideChangedCallback {
        void onScroll();
    }

    private OnScrollChangedCallback mCallback;
    private OnScrollHideChangedCallback mHideCallback;
    //是否正在加载更多数据
    private boolean isLoadingMore = false;
    //是否已加载全部数据
    private boolean isHasLoadAll = false;
    private WebView mWebView;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(OnScrollChangedCallback callback) {
        this.mCallback = callback;
    }

    /**
     * The older screens' form (CaseAnalysisActivity): the starting has-loaded-all state and the
     * callback.
     */
    public void initInside(boolean hasLoadAll, OnScrollChangedCallback callback) {
        setIsHasLoadAll(hasLoadAll);
        setCallback(callback);
    }

    /** The older screens' form (CourseOfStudyActivity); this view calls no PullCallback. */
    public void setCallback(PullCallback callback) {
    }

    public void setOnScrollHideChangedCallback(OnScrollHideChangedCallback callback) {
        this.mHideCallback = callback;
    }

    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    public void setIsLoadingMore(boolean isLoading) {
        this.isLoadingMore = isLoading;
    }

    public boolean isHasLoadAll() {
        return isHasLoadAll;
    }

    public void setIsHasLoadAll(boolean isHas) {
        this.isHasLoadAll = isHas;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mHideCallback != null) {
            mHideCallback.onScroll();
        }
        // Without the main callback, the WebView and bottom checks are skipped entirely.
        if (mCallback == null) {
            return;
        }
        mCallback.onScroll(l, t);

        if (getChildCount() == 0) {
            return;
        }
        // The content y of the visible bottom edge. Example: scrolled to 1200 with a height of 800
        // gives 2000.
        int visibleBottom = t + getHeight();
        if (mWebView == null) {
            // If no WebView exists, the field stays null and the search runs again on each scroll.
            mWebView = findWebView(getChildAt(0));
        }
        // Fires on every scroll change while the visible bottom is past the WebView, not just
        // once.
        if (mWebView != null && visibleBottom > bottomInContent(mWebView)) {
            mCallback.onScrollOverWebView();
        }
        // 滚动到底部，加载更多
        if (visibleBottom >= getChildAt(0).getMeasuredHeight() && !isLoadingMore && !isHasLoadAll) {
            // Called on each scroll change at the bottom until the caller sets one of the flags.
            // Example: with content measured at 2000, a visible bottom of 2000 qualifies.
            mCallback.loadMore();
        }
    }

    /**
     * A depth-first search that returns the first WebView in child order.
     */
    private WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Bottom of the view in the coordinates of the scrolled content. */
    private int bottomInContent(View v) {
        // getBottom is relative to the parent, so each ancestor's top is added up to this
        // ScrollView. Example: a bottom of 900 inside a layout at top 150 gives 1050.
        int bottom = v.getBottom();
        View parent = (View) v.getParent();
        while (parent != null && parent != this) {
            bottom += parent.getTop();
            // Stops when a parent is not a View, such as the window's root.
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return bottom;
    }
}
