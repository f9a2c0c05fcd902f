/*
 * Custom view that draws a column of text items, with the current one centred between two grey
 * lines, and turns vertical drags into changes of the current item. The row height is the padded
 * height divided by visibleItems. scrollingOffset holds the part of a drag not yet worth a whole
 * row and is added to every row's y, so the text follows the finger. setCurrentItem is the one
 * place that changes the current item and notifies listeners, so drags, snapping and outside calls
 * all report through it. Touches are consumed but ignored while there is no adapter.
 */
package com.telratra.salon.common.view.address_widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.telratra.salon.common.view.address_widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the items of an ArrayWheelAdapter, the current one in the middle.
 * Dragging up or down by one row height moves the current item by one. Every change of the
 * current item is reported to the changing listeners; a new adapter clears the current item, so
 * the next setCurrentItem is always reported.
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private float lastY;
    /**
     * Drag in pixels not yet turned into item changes, positive when dragged down. During a move
     * it stays strictly between minus and plus one row height. It is cleared on lift and when a
     * new adapter is set.
     */
    private float scrollingOffset;

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        linePaint.setColor(Color.LTGRAY);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Using -1 rather than 0 makes a following setCurrentItem(0) count as a change, so
        // listeners hear the move from -1 to 0.
        currentItem = -1;
        scrollingOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index outside the adapter's items is ignored.
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners are called over a copy of the list, so a listener may register another
            // listener during the callback without disturbing this loop.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Both divisions are guarded, so the row height is at least 1 pixel even with visibleItems
        // 0 or a very short view; with 0 the drag loops below would never end. For example, a
        // padded height of 250 with 5 visible items gives 50px rows.
        return Math.max(1, height / Math.max(1, visibleItems));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // half is one more than the rows visible on each side, so a partly scrolled row entering
        // at an edge is drawn too. With 5 visible items, rows -3 to 3 around the current one are
        // tried.
        int half = visibleItems / 2 + 1;
        // Subtracting the mean of descent and ascent moves the baseline so that each text is
        // centred vertically on its row's y.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            CharSequence text = viewAdapter.getItemText(index);
            // Indices before the first or past the last item return null from the adapter and are
            // skipped, so the ends of the list show blank rows.
            if (text == null) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            float y = centerY + i * itemHeight + scrollingOffset - textOffset;
            canvas.drawText(text.toString(), centerX, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once it has started on
                    // the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollingOffset += event.getY() - lastY;
                lastY = event.getY();
                int itemHeight = getItemHeight();
                // Dragging down shows earlier items, dragging up later ones.
                while (scrollingOffset >= itemHeight) {
                    scrollingOffset -= itemHeight;
                    // At the first item the wheel cannot move further, so the leftover offset is
                    // dropped instead of drawing past the end. For example, a 120px drag down on
                    // 50px rows moves two items back and leaves 20px.
                    if (currentItem > 0) {
                        setCurrentItem(currentItem - 1);
                    } else {
                        scrollingOffset = 0;
                    }
                }
                while (scrollingOffset <= -itemHeight) {
                    scrollingOffset += itemHeight;
                    if (currentItem < viewAdapter.getItemsCount() - 1) {
                        setCurrentItem(currentItem + 1);
                    } else {
                        scrollingOffset = 0;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest item.
                if (Math.abs(scrollingOffset) > getItemHeight() / 2f) {
                    // Leftover drag of more than half a row counts as one more step, for example
                    // 30px down on 50px rows selects the previous item. At either end,
                    // setCurrentItem rejects the out-of-range index and only the offset is
                    // cleared.
                    int next = scrollingOffset > 0 ? currentItem - 1 : currentItem + 1;
                    setCurrentItem(next);
                }
                scrollingOffset = 0;
                invalidate();
                break;
        }
        // Returns true even when disabled or without an adapter, so the gesture is never passed to
        // other views.
        return true;
    }
}
