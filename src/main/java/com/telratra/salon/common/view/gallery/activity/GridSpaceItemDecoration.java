/*
 * Adds even spacing around grid cells. Each item's column is its adapter position modulo
 * spanCount, and left and right insets are split so every column gets the same total inset. With
 * includeEdge, space also goes on the outer edges, above the first row and below every row.
 * Without it, space only goes between cells.
 */
package com.telratra.salon.common.view.gallery.activity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {  
    
    private int space;  
    private int spanCount;  
    private boolean includeEdge;  
  
    public GridSpaceItemDecoration(int spanCount, int space, boolean includeEdge) {  
        this.spanCount = spanCount;  
        this.space = space;  
        this.includeEdge = includeEdge;  
    }  
  
    @Override  
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {  
        int position = parent.getChildAdapterPosition(view); // item position  
        int column = position % spanCount; // item column  
  
        if (includeEdge) {  
            // 按列分摊间距，使左右边缘与列间距相同
            outRect.left = space - column * space / spanCount;  
            // With spanCount 3 and space 30, columns 0, 1 and 2 get left 30, 20, 10 and right 10,
            // 20, 30. Each gap between neighbours is 30, and every cell's insets total 40. Integer
            // division can leave a pixel's difference when space is not divisible by spanCount.
            outRect.right = (column + 1) * space / spanCount;  
            
            //如果是第一行还要设置上边距  
            if (position < spanCount) {  
                outRect.top = space;  
            }  
            outRect.bottom = space;  
        } else {  
            // With spanCount 3 and space 30, left is 0, 10, 20 and right is 20, 10, 0. Gaps are
            // 30, the outer edges get 0, and only rows after the first get a top inset.
            outRect.left = column * space / spanCount;  
            outRect.right = space - (column + 1) * space / spanCount;  
            if (position >= spanCount) {  
                outRect.top = space;  
            }  
        }  
    }  
}
