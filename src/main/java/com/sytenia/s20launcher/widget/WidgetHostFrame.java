/*
 * Wraps an AppWidgetHostView that fills the frame and watches the touches going to it without
 * taking them. A press held still for the long-press timeout triggers performLongClick on the
 * frame. bindWidget is a separate static helper that reports a widget's size in dp to
 * AppWidgetManager, derived from the current desktop page's cell grid and the item's span.
 */
package com.sytenia.s20launcher.widget;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.sytenia.s20launcher.activity.HomeActivity;

import model.DockItem;

/**
 * Holds a widget's host view on the desktop. The widget's own views take the touches, so this
 * watches them for a long press, which starts dragging the widget.
 */
public class WidgetHostFrame extends FrameLayout {
    public final DockItem item;
    public final AppWidgetHostView hostView;
    public float downX;
    public float downY;
    /**
     * Kept as a single instance so that removeCallbacks cancels the exact Runnable that was
     * posted.
     */
    public final Runnable longPress = this::performLongClick;

    public WidgetHostFrame(Context context, AppWidgetHostView hostView, DockItem item) {
        super(context);
        this.item = item;
        this.hostView = hostView;
        addView(hostView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // A move farther than the touch slop from the down point cancels the pending long
                // press; smaller jitter keeps it.
                if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    removeCallbacks(longPress);
                }
                break;
            // Up, cancel and every other action also cancel the pending long press.
            default:
                removeCallbacks(longPress);
                break;
        }
        // Always false, so events keep flowing to the widget's own views.
        return false;
    }

    /**
     * Tells the widget the size of its cells (in dp), as widgets lay themselves out by it.
     */
    public static void bindWidget(Activity activity, DockItem item) {
        HomeActivity home = HomeActivity.instance;
        if (home == null || HomeActivity.appWidgetManager == null || home.getDesktop().getPages().isEmpty()) return;
        CellContainer page = home.getDesktop().getCurrentPage();
        float density = activity.getResources().getDisplayMetrics().density;
        // A 1080 px wide page with cellSpanH 4, spanX 2 and density 3 gives 1080 / 4 * 2 / 3 = 180
        // dp. The current page is used, whichever page the item is on.
        int width = (int) (page.getWidth() / page.cellSpanH * item.spanX / density);
        int height = (int) (page.getHeight() / page.cellSpanV * item.spanY / density);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, height);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height);
        HomeActivity.appWidgetManager.updateAppWidgetOptions(item.widgetId, options);
    }
}
