/*
 * Keeps one child view per pager page in an inner strip. setViewPager clears the strip, registers
 * a page-change listener on the pager and builds the tabs from its adapter. As the pager scrolls,
 * the strip gets the page and fraction and redraws an indicator blended between two tabs. On
 * selection the row scrolls to centre the tab and marks it selected. Custom tab layout and even
 * spacing are read only while tabs are built, so they must be set before setViewPager.
 */
package com.nortetor.agriculture.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one tab per page, titled with the adapter's page title, either as
 * a plain TextView or from a custom tab layout; the selected tab is underlined and a tap selects
 * its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The strip is the scroll view's only child and holds one tab per page.
     */
    private final TabStrip strip;
    private ViewPager viewPager;
    /**
     * 0 means tabs are plain TextViews created in code.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport lets the strip stretch to the full width, which weighted tabs need
        // in order to share it.
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Only the first colour is used; with none the indicator is blue.
     */
    public void setSelectedIndicatorColors(int... colors) {
        strip.indicatorColor = colors.length > 0 ? colors[0] : Color.BLUE;
        strip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        strip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    strip.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    strip.onPageScrolled(position, 0f);
                    View tab = strip.getChildAt(position);
                    if (tab != null) {
                        // Scrolls so the tab is centred: with width 400, a tab at left 500 and
                        // width 100 scrolls to 350.
                        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                    }
                    for (int i = 0; i < strip.getChildCount(); i++) {
                        strip.getChildAt(i).setSelected(i == position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            populateTabStrip();
        }
    }

    /**
     * Builds the tabs for the adapter's pages; does nothing if the pager has no adapter.
     */
    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (tabViewLayoutId != 0) {
                // Inflating against the strip without attaching gives the view layout params
                // suited to the strip; it is added at the end of the loop.
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, strip, false);
                // May be null if the layout lacks that id; the title step below checks for this.
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                titleView = new TextView(getContext());
                titleView.setGravity(Gravity.CENTER);
                int pad = (int) (16 * getResources().getDisplayMetrics().density);
                titleView.setPadding(pad, pad, pad, pad);
                tabView = titleView;
            }
            // Weight 1 with zero width splits the strip equally; without it each tab wraps its
            // content.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                tabView.setLayoutParams(lp);
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Selection and, after the loop, the indicator start at the pager's current page.
            tabView.setSelected(i == viewPager.getCurrentItem());
            strip.addView(tabView);
        }
        strip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private static class TabStrip extends LinearLayout {
        int indicatorColor = Color.BLUE;
        private int position;
        private float offset;
        private final Paint paint = new Paint();

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; clearing that flag lets the indicator be
            // drawn.
            setWillNotDraw(false);
        }

        /**
         * Stores the page and fraction for onDraw and schedules a redraw.
         */
        void onPageScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Nothing is drawn until tabs exist.
            if (getChildCount() == 0) {
                return;
            }
            View tab = getChildAt(position);
            float left = tab.getLeft();
            float right = tab.getRight();
            // Blends toward the next tab by the scroll fraction: a tab left of 0 and a next left
            // of 200 at offset 0.25 gives 50; the last tab never blends.
            if (offset > 0f && position < getChildCount() - 1) {
                View next = getChildAt(position + 1);
                left = offset * next.getLeft() + (1f - offset) * left;
                right = offset * next.getRight() + (1f - offset) * right;
            }
            paint.setColor(indicatorColor);
            // The indicator is a 3dp bar along the bottom edge.
            float h = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(left, getHeight() - h, right, getHeight(), paint);
        }
    }
}
