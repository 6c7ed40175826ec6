/*
 * Measures its own height as the bottom system-window inset, so a layout can reserve room under
 * the navigation bar. onApplyWindowInsets records the inset and onMeasure applies it.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

/**
 * A spacer as tall as the navigation bar, for the edge-to-edge home screen.
 */
public class NavigationView extends View {
    public int inset;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Only a changed inset triggers a relayout. The insets are returned unconsumed, so other
        // views still receive them.
        if (insets.getSystemWindowInsetBottom() != inset) {
            inset = insets.getSystemWindowInsetBottom();
            requestLayout();
        }
        return insets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), inset);
    }
}
