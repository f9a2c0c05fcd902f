/*
 * Pull-to-load callback that turns a load-more request into a request for the next comment page.
 * Refresh does nothing, and it never reports loading or that all items are loaded.
 */
package com.telratra.salon.ui.activity.home;

import com.telratra.salon.common.view.pullloadview.PullCallback;

class CaseAnalysisActivity$8 implements PullCallback {
    final CaseAnalysisActivity activity;

    CaseAnalysisActivity$8(CaseAnalysisActivity caseAnalysisActivity) {
        this.activity = caseAnalysisActivity;
    }

    @Override
    public synchronized void onLoadMore() {
        // The page number advances only when more pages remain and a page has already arrived.
        if(!activity.hasLoadAllCommnets && activity.requestCommentFinish) {
            activity.currCommentPage++;
            activity.requestComment(activity.entityId, activity.currCommentPage);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return false;
    }
}
