/*
 * Adapter observer bound to one RecyclerView that answers every kind of data change, whole or
 * ranged, by asking that view to lay itself out again, so its measured height can follow the item
 * count.
 */
package com.telratra.salon.common.view;

import android.support.v7.widget.RecyclerView;

/**
 * 适配器数据变化时重新测量RecyclerView；用于放在ScrollView里、高度随条目数变化的列表
 */
public class RecyclerViewAdapterDataObserver extends RecyclerView.AdapterDataObserver {
    private RecyclerView mRecyclerView;

    public RecyclerViewAdapterDataObserver(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    @Override
    public void onChanged() {
        mRecyclerView.requestLayout();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // The range arguments are unused, and every callback triggers the same full relayout.
        mRecyclerView.requestLayout();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        mRecyclerView.requestLayout();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        mRecyclerView.requestLayout();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        mRecyclerView.requestLayout();
    }
}
