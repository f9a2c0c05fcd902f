package com.telratra.salon.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 嵌套在ScrollView里的RecyclerView使用的LinearLayoutManager，列表高度按全部条目计算，
 * 由外层的ScrollView负责滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // LinearLayoutManager (support 25) already measures wrap-content: inside a ScrollView the
        // list gets an unbounded height and lays out every item, so the outer view scrolls it.
        super(context, orientation, reverseLayout);
    }

    public FullyLinearLayoutManager(RecyclerView recyclerView, int orientation, boolean reverseLayout) {
        this(recyclerView.getContext(), orientation, reverseLayout);
    }
}
