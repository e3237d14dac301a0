/*
 * Draws one dot per page of a ViewPager's adapter, as a centred row, with the current page filled
 * white and the others as grey rings. setViewPager reads the pager's current page and listens for
 * page selection, which keeps current in step and redraws. onDraw reads the page count from the
 * adapter on every draw.
 */
package com.nortetor.agriculture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page; the current page's dot is filled.
 */
public class CircleIndicator extends View {

    private ViewPager viewPager;
    private int current;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        current = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 16dp of height and the suggested minimum width, each subject to the parent's
        // measure spec.
        int h = (int) (getResources().getDisplayMetrics().density * 16);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before setViewPager, or while the pager has no adapter or no pages.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        float r = getResources().getDisplayMetrics().density * 4;
        // Dot centres are four radii apart, so 16dp apart with a 4dp radius.
        float gap = r * 4;
        // start centres the row. With 3 pages at density 2 (r 8, gap 32) in a 200 px view, start
        // is (200 - 64) / 2 = 68, so the dots sit at 68, 100 and 132.
        float start = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == current ? Color.WHITE : Color.LTGRAY);
            canvas.drawCircle(start + i * gap, getHeight() / 2f, r, paint);
        }
    }
}
