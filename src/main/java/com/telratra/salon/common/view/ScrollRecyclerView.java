/*
 * Extends RecyclerView to handle the edges of the list and paging. On each move, it checks whether
 * the list is fully at its top or bottom; there, it lets an enclosing scroller take the gesture.
 * It calls loadMore when the last visible item is within two of the adapter's end. Once loadMore
 * is called, isLoadingMore stays true until the caller clears it with setIsLoadingMore(false), and
 * setIsHasLoadAll(true) stops further calls. The code assumes a LinearLayoutManager and an adapter
 * are set before touches arrive.
 */
package com.telratra.salon.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 消息列表添加item滑动监听，扩充加载逻辑
 */
public class ScrollRecyclerView extends RecyclerView {
    private final String TAG = ScrollRecyclerView.class.getSimpleName();  //获取当前类名作为打印log标记

    private boolean isListTop = false;    //是否完全滑动到列表顶部
    private boolean isListBottom = false;   //是否完全滑动到列表底部
    private float delta = 0;     //上下一次滑动的偏移量
    private float oldY = 0;     //上一次滑动y轴的坐标
    private onLoadMoreListener loadMoreListener;
    private boolean isHasLoadAll;     //是否完成加载全部数据
    private boolean isLoadingMore;    //是否正在加载更多数据

    public ScrollRecyclerView(Context context) {
        super(context);
    }

    public ScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isLoadingMore = false;
    }

    //设置已获取全部数据的状态
    public void setIsHasLoadAll(boolean isHas){
        isHasLoadAll = isHas;
    }

    //设置正在加载更多数据的状态
    public void setIsLoadingMore(boolean isLoading){
        isLoadingMore = isLoading;
    }

    //设置手势变化后的事件回调方法
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch(e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On touch down, the parent is told not to intercept, so this list owns the
                // gesture. oldY records the starting point for the first move.
                getParent().requestDisallowInterceptTouchEvent(true);
                requestDisallowInterceptTouchEvent(false);
                oldY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Only delta is cleared; the next touch down overwrites oldY.
                delta = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Y grows downward, so a positive delta means the finger moved down. For example,
                // oldY 300 and a new Y of 320 give delta 20.
                delta = e.getY() - oldY;
                oldY = e.getY();

                isListTop = false;
                isListBottom = false;

                //得到当初recyclerview滑动的layoutmanager,为linearlayoutmanager
                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                //获得recyclerview的第一个子View
                View topView = getChildAt(0);
                //获得recyclerview的最后一个子View
                View bottomView = getChildAt(layoutManager.getChildCount() - 1);
                // Top means the first adapter item is visible, its top edge is exactly at 0, and
                // the finger is moving down.
                if (topView != null && layoutManager.findFirstVisibleItemPosition() == 0 && topView.getTop() == 0 && delta > 0) {
                    isListTop = true;
                }
                // Bottom means the last adapter item is visible, its bottom edge is within the
                // view's height, and the finger is moving up.
                if(bottomView != null && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount()-1 && bottomView.getBottom() <= getHeight() && delta<0){
                    isListBottom = true;
                }

                // At an edge and moving outward, the parent may intercept again so an enclosing
                // scroller takes the gesture. The own flag is set first, as setting it is passed on
                // to the parent.
                if ((isListTop && delta>0) || (isListBottom && delta<0)) {
                    requestDisallowInterceptTouchEvent(true);
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                //处理加载更多
                //1. 获得recyclerview的layout的最后一个可见item所在adapter的位置
                int lastVisibleItemPosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                //2. 获取recyclerview数据的加载总数
                int totalItemCount = getAdapter().getItemCount();
                //3. 判断是否加载下一页数据
                if(loadMoreListener != null && !isLoadingMore && !isHasLoadAll){
                    // With 20 items, loading starts once the last visible position reaches 18.
                    // Setting isLoadingMore afterwards keeps later moves from calling loadMore
                    // again.
                    if(lastVisibleItemPosition >= totalItemCount-2){
                        //加载下一页数据
                        loadMoreListener.loadMore();
                        isLoadingMore = true;
                    }
                }
                break;
        }
        // Every event still goes to RecyclerView, so normal scrolling works and its return value
        // decides whether the event was consumed.
        return super.onTouchEvent(e);
    }

    //设置加载更多数据的回调接口
    public void setLoadMoreListener(onLoadMoreListener listener){
        this.loadMoreListener = listener;
    }

    public interface onLoadMoreListener{
        void loadMore();
    }
}
