/*
 * Scroll callback that acts only on the load-more event: it shows the progress bar and then hands
 * off to the activity's mCallback. Other scroll events are ignored.
 */
package com.telratra.salon.ui.activity.home;

import android.view.View;

import com.telratra.salon.common.view.MyScrollView;

class CaseAnalysisActivity$9 implements MyScrollView.OnScrollChangedCallback {
    final CaseAnalysisActivity activity;

    CaseAnalysisActivity$9(CaseAnalysisActivity caseAnalysisActivity) {
        this.activity = caseAnalysisActivity;
    }

    @Override
    public void onScroll(int deltaX, int deltaY) {
    }

    @Override
    public void onScrollOverWebView() {
    }

    @Override
    public void loadMore() {
        activity.mProgressBar.setVisibility(View.VISIBLE);
        activity.mCallback.onLoadMore();
    }
}
