/*
 * Measures its own height as the top system-window inset, reserving room under the status bar.
 * onApplyWindowInsets stores the value and requests a layout, and onMeasure applies it.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

/**
 * A spacer as tall as the status bar, for the edge-to-edge home screen.
 */
public class StatusView extends View {
    public int inset;

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (insets.getSystemWindowInsetTop() != inset) {
            inset = insets.getSystemWindowInsetTop();
            requestLayout();
        }
        return insets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores heightMeasureSpec and is exactly the inset, which stays zero until
        // insets first arrive.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), inset);
    }
}
