/*
 * Pull-to-load callback that fetches the next page of comments: onLoadMore advances
 * currCommentPage and calls requestComment only when not every comment has been loaded and the
 * previous request has finished.
 */
package com.telratra.salon.ui.activity.home;

import com.telratra.salon.common.view.pullloadview.PullCallback;

class CourseOfStudyActivity$10
        implements PullCallback {
    final CourseOfStudyActivity activity;

    CourseOfStudyActivity$10(CourseOfStudyActivity activity) {
        this.activity = activity;
    }

    /**
     * Being synchronized on this callback means two concurrent load-more calls cannot both
     * increment the page.
     */
    public synchronized void onLoadMore() {
        if (!this.activity.hasLoadAllCommnets) {
            if (this.activity.requestCommentFinish) {
                this.activity.currCommentPage++;
                this.activity.requestComment(this.activity.entityId, this.activity.currCommentPage);
            }
        }
    }

    public boolean isLoading() {
        return false;
    }

    public boolean hasLoadedAllItems() {
        return false;
    }

    public void onRefresh() {
    }
}
