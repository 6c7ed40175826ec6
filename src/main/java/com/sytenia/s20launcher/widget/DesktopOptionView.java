/*
 * Builds the two option rows once in the constructor: two horizontal RecyclerViews, with index 0
 * at the top and index 1 at the bottom, each backed by its own FastItemAdapter. Each option keeps
 * its label resource id, and a tap passes that id to onOptionClick. onOptionClick either updates
 * preferences and posts a task with this view, or hands off to HomeActivity or its widget manager.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;

import app.drawer.DesktopSelectTask;
import app.iconlabel.IconLabelItem;
import desktop.DesktopLockIconTask;
import filemanager.AppPreferences;
import filemanager.FileUtils;

/**
 * The option bar of desktop edit mode: a top row (wallpaper, set home page, lock) and a bottom row
 * (widgets, settings). Item 1 of the top row shows whether the current page is the home page and
 * item 2 whether the desktop is locked.
 */
public class DesktopOptionView extends FrameLayout {
    /**
     * Index 0 is the top row and index 1 the bottom row, matching recyclerViews.
     */
    @SuppressWarnings("unchecked")
    public final FastItemAdapter<IconLabelItem>[] itemAdapters = new FastItemAdapter[2];
    public final RecyclerView[] recyclerViews = new RecyclerView[2];

    public DesktopOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 2; i++) {
            itemAdapters[i] = new FastItemAdapter<>();
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(itemAdapters[i]);
            recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
            // Wrap-content rows centred horizontally. Gravity puts row 0 at the top of the frame
            // and row 1 at the bottom.
            addView(recyclerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | (i == 0 ? Gravity.TOP : Gravity.BOTTOM)));
            recyclerViews[i] = recyclerView;
        }
        // The order here fixes each option's position: positions 1 and 2 of this row are the home
        // and lock options.
        ArrayList<IconLabelItem> top = new ArrayList<>();
        top.add(createItem(R.drawable.ic_desktop_wallpaper, R.string.desktop_option_wallpaper));
        top.add(createItem(R.drawable.ic_home_select, R.string.desktop_option_home));
        top.add(createItem(R.drawable.ic_desktop_unlock, R.string.desktop_option_lock));
        itemAdapters[0].set(top);
        ArrayList<IconLabelItem> bottom = new ArrayList<>();
        bottom.add(createItem(R.drawable.ic_desktop_widgets, R.string.desktop_option_widgets));
        bottom.add(createItem(R.drawable.ic_desktop_settings, R.string.desktop_option_settings));
        itemAdapters[1].set(bottom);
    }

    /**
     * label is both the text shown and the key onOptionClick matches on, so it must be unique
     * across both rows.
     */
    private IconLabelItem createItem(int icon, final int label) {
        IconLabelItem item = new IconLabelItem(getContext(), icon, label, true);
        item.iconGravity = Gravity.TOP;
        item.textGravity = Gravity.CENTER;
        item.textColor = Color.WHITE;
        item.showBackground = false;
        // Each option has a fixed width of 84 dp.
        item.itemWidth = FileUtils.dpToPx(84f);
        item.clickListener = v -> onOptionClick(label);
        return item;
    }

    public final void onOptionClick(int label) {
        HomeActivity activity = HomeActivity.instance;
        // Nothing happens without a live HomeActivity.
        if (activity == null) return;
        AppPreferences prefs = AppPreferences.getInstance();
        if (label == R.string.desktop_option_home) {
            // Stores the current page index as the home page, then posts DesktopSelectTask with
            // this view.
            prefs.sharedPreferences.edit().putInt(getContext().getString(R.string.pref_key__desktop_current_position),
                    activity.getDesktop().getCurrentItem()).apply();
            post(new DesktopSelectTask(this, true));
        } else if (label == R.string.desktop_option_lock) {
            // Flips the stored lock flag, then reads it back, so the posted icon task gets the new
            // value.
            prefs.setBool(R.string.pref_key__desktop_lock, !prefs.isDesktopLocked());
            post(new DesktopLockIconTask(this, prefs.isDesktopLocked()));
        } else if (label == R.string.desktop_option_wallpaper) {
            activity.handleAction("open_wallpapers_activity");
        } else if (label == R.string.desktop_option_widgets) {
            HomeActivity.widgetManager.showWidgetPicker();
        } else if (label == R.string.desktop_option_settings) {
            activity.handleAction("open_launcher_settings");
        }
    }
}
