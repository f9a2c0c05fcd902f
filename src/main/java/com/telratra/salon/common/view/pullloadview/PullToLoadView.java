/*
 * A RecyclerView wrapped in a SwipeRefreshLayout, with a progress bar shown while paging, all
 * inflated from one layout. A swipe or initLoad() asks the PullCallback to refresh. Scrolling down
 * near the end of the list asks it to load more, but only while it reports neither loading nor
 * finished. The caller ends either kind of load with setComplete(), which hides whichever
 * indicator is showing.
 */
package com.telratra.salon.common.view.pullloadview;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telratra.salon.R;

/**
 * Pull-to-refresh list with scroll-triggered paging. Paging stays off until
 * setLoadMoreEnabled(true) is called, and nothing loads without a PullCallback.
 */
public class PullToLoadView extends FrameLayout {

    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ContentLoadingProgressBar mProgressBar;

    LinearLayoutManager layoutManager;
    PullCallback mCallback;

    /**
     * How many items from the end paging starts, 12 by default.
     */
    int mLoadMoreOffset = 12;
    boolean mIsLoadMoreEnabled = false;

    public PullToLoadView(Context context) {
        this(context, null);
    }

    public PullToLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors funnel here, and the layout is attached directly to this frame.
     */
    public PullToLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.loadview, this, true);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mProgressBar = (ContentLoadingProgressBar)findViewById(R.id.progressBar);
        init();
    }

    private void init() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a callback a swipe starts the spinner but requests nothing.
                if (mCallback !=null) {
                    mCallback.onRefresh();
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager == null) {
                    layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                }
                // The adapter and a LinearLayoutManager must be set before scrolling. For example,
                // with 50 items and offset 12, paging starts once position 38 or later is visible.
                int lastItemPosition = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // The dy > 0 test means only downward scrolls count.
                if (lastItemPosition >= mRecyclerView.getAdapter().getItemCount() -mLoadMoreOffset && dy > 0) {
                    // onScrolled fires many times per fling, so isLoading must turn true as soon
                    // as onLoadMore starts, or duplicate loads are requested.
                    if (mCallback != null && !mCallback.isLoading()
                            && !mCallback.hasLoadedAllItems()
                            && mIsLoadMoreEnabled) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mCallback.onLoadMore();
                    }
                }
            }
        });

    }

    public void setComplete() {
        if (mProgressBar.getVisibility() == VISIBLE) {
            mProgressBar.setVisibility(GONE);
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            // The spinner is stopped through post, so it runs on a later pass of the UI thread
            // queue.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    public void setRefreshEnable(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * Swiping stays disabled afterwards until setRefreshEnable(true) is called.
     */
    public void stopRefreshAnim() {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.clearAnimation();
        mSwipeRefreshLayout.destroyDrawingCache();
    }

    /**
     * Takes color resource ids, not color values.
     */
    public void setRefreshColor(@ColorRes int ... colorResIds) {
        mSwipeRefreshLayout.setColorSchemeResources(colorResIds);
    }

    /**
     * onRefresh is called at once, while the spinner is only posted and appears later; with no
     * callback nothing happens.
     */
    public void initLoad() {
        if (mCallback != null) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
            mCallback.onRefresh();
        }
    }

    public void setShowBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public synchronized RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public synchronized SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * Replaces any earlier callback, and null stops all refresh and paging requests.
     */
    public void setPullCallback(PullCallback callback) {
        mCallback = callback;
        mSwipeRefreshLayout.removeCallbacks(null);
    }

    /**
     * An offset of 1 triggers only when the last item is visible. An offset of 0 or less never
     * triggers, because positions stop at count - 1.
     */
    public void setLoadMoreOffset(int offset) {
        mLoadMoreOffset = offset;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mIsLoadMoreEnabled = enabled;
    }
}
