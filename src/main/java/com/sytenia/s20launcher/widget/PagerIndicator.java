/*
 * Draws a row of dots, one per adapter page of the attached ViewPager, with the selected page's
 * dot opaque white and the others half-transparent. setViewPager links the pager. A page-change
 * listener and a data-set observer on the adapter both only invalidate, so onDraw reads the count
 * and the current item afresh each time. Nothing is drawn until a pager with an adapter is set.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import filemanager.FileUtils;

/**
 * One dot per page of a ViewPager; the current page's dot is solid.
 */
public class PagerIndicator extends View {
    public ViewPager pager;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float dotRadius = FileUtils.dpToPx(3f);
    public final float dotSpacing = FileUtils.dpToPx(10f);
    public final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setViewPager(ViewPager pager) {
        if (this.pager != pager) {
            this.pager = pager;
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    invalidate();
                }
            });
            // The observer is registered only with the adapter present at this moment; an adapter
            // set later is not observed.
            if (pager.getAdapter() != null) {
                pager.getAdapter().registerDataSetObserver(observer);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(FileUtils.dpToPx(16f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null || pager.getAdapter() == null) return;
        int count = pager.getAdapter().getCount();
        // This centres the row: a width of 100 px with 3 dots 20 px apart gives start 30, and the
        // dots land at 30, 50 and 70.
        float start = (getWidth() - (count - 1) * dotSpacing) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(start + i * dotSpacing, getHeight() / 2f, dotRadius, paint);
        }
    }
}
