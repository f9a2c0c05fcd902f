/*
 * Hooks a PullToLoadView calls to refresh, page and check state.
 */
package com.telratra.salon.common.view.pullloadview;

public interface PullCallback {

    void onLoadMore();
    void onRefresh();
    boolean isLoading();
    boolean hasLoadedAllItems();

}
