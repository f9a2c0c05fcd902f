/*
 * Builds one TextView per adapter page into a horizontal LinearLayout that is the strip's only
 * child. PageListener keeps the drag state (currentPosition and its offset) and the settled page
 * (selectedPosition) in step with the pager. onDraw draws a hairline and an indicator that slides
 * between adjacent tabs, and scrollToChild keeps the current tab near the middle. Page count and
 * titles are read only in setViewPager, so calling it again rebuilds the tabs. Tab clicks go to
 * the PageSelectedListener when one is set, otherwise straight to the pager.
 */
package com.telratra.salon.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratra.salon.R;

/**
 * 与ViewPager联动的横向标签栏：标签文字取自适配器的getPageTitle，当前页标签高亮并带下划线，
 * 标签少时平分宽度，多时可横向滑动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * 点击标签的回调，position为被点击标签的位置
     */
    public interface PageSelectedListener {
        void onPageSelectedListener(int position);
    }

    private static final int NORMAL_COLOR = Color.parseColor("#666666");

    /**
     * The strip's only direct child. The tabs live inside it, which is why removeAllViews empties
     * it instead of the strip.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;
    private final int selectedColor;

    private ViewPager pager;
    private PageSelectedListener pageSelectedListener;
    /**
     * A single listener instance, so it can be detached from a previous pager.
     */
    private final PageListener pageListener = new PageListener();
    private int tabCount;
    /**
     * The page at the left of an ongoing drag. The indicator follows it.
     */
    private int currentPosition = 0;
    /**
     * The fraction of the drag toward the next page, from 0 to 1.
     */
    private float currentPositionOffset = 0f;
    /**
     * The page the pager reports as selected. The text colour follows it.
     */
    private int selectedPosition = 0;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to the strip's width when the tabs are narrower, so the weights
        // can share the spare width.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added through super, which bypasses this class's overrides.
        super.addView(tabsContainer);

        indicatorHeight = dp(2);
        // Keeps the hairline at least 1px. At density 1, 0.5dp would truncate to 0.
        underlineHeight = Math.max(1, dp(0.5f));
        tabPadding = dp(12);
        selectedColor = getResources().getColor(R.color.tab_indicator_color);
        indicatorPaint.setColor(selectedColor);
        underlinePaint.setColor(Color.parseColor("#1A000000"));
    }

    /**
     * The result is truncated. Example: 12dp at density 1.5 gives 18px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setPageSelectedListener(PageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            // Detaches from an earlier pager so it no longer moves this strip.
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Starts from the pager's current page, with no drag in progress.
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        notifyDataSetChanged();
    }

    /**
     * Removes the tabs (not the strip's own container), so a following setViewPager builds the
     * tabs afresh.
     */
    @Override
    public void removeAllViews() {
        tabsContainer.removeAllViews();
        tabCount = 0;
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The pager must have its adapter before setViewPager is called.
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab.
            addTab(i, title != null ? title : "");
        }
        updateTabStyles();
        // Posted so the new tabs can be laid out first. Scrolling needs their left edges and
        // widths.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    /**
     * position is final because the click listener captures it.
     */
    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set listener replaces the pager switch, so the listener's owner must change
                // the page itself.
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelectedListener(position);
                } else if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        // Weight 1 shares the spare width when all tabs fit; when they do not, the container is
        // wider than the strip and scrolls.
        tabsContainer.addView(tab, position,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            // Only TextViews are recoloured, with the selected tab in the theme colour and the
            // rest grey.
            if (v instanceof TextView) {
                ((TextView) v).setTextColor(i == selectedPosition ? selectedColor : NORMAL_COLOR);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        // Ignores positions with no tab, for example while the tabs are being rebuilt.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Keeps the selected tab near the middle of the strip.
        int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        // Centres the tab. Example: a strip 360 wide and a tab at left 500, width 120, give 500 −
        // 120 = 380. The lower end is clamped here, and HorizontalScrollView's scrollTo clamps the
        // upper end.
        scrollTo(Math.max(0, newScrollX), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing in the layout editor, with no tabs, or while currentPosition has no tab.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        final int height = getHeight();

        // 底部细线
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, underlinePaint);

        // 当前标签下划线，滑动时在相邻两个标签之间过渡
        View currentTab = tabsContainer.getChildAt(currentPosition);
        // Starts from the current tab's edges. Without a drag, these are the indicator's edges.
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // The last tab has no next tab to move toward.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Blends linearly toward the next tab. Example: current 0..100, next 100..250, and
            // offset 0.4 give left 40 and right 160.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // During a drag, position is the page on the left and the offset runs toward the next
            // one.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // Scrolls the strip in step with the drag, by the same fraction of the current
                // tab's width.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                // Once the pager stops, the strip snaps to the settled page with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected page changes the tab colours. The indicator is redrawn from the
            // drag state.
            selectedPosition = position;
            updateTabStyles();
            invalidate();
        }
    }
}
