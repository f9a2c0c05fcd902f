/*
 * Scroll callback that, when the scroll view asks for more, shows the progress bar and forwards to
 * mCallback's onLoadMore; the other scroll events are ignored.
 */
package com.telratra.salon.ui.activity.home;

import android.view.View;

import com.telratra.salon.common.view.MyScrollView;

class CourseOfStudyActivity$19
        implements MyScrollView.OnScrollChangedCallback {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$19(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    public void loadMore() {
        // The bar is made visible before the call, whether or not a load actually starts.
        this.activity.mProgressBar.setVisibility(View.VISIBLE);
        this.activity.mCallback.onLoadMore();
    }

    public void onScroll(int scrollX, int scrollY) {
    }

    public void onScrollOverWebView() {
    }
}
