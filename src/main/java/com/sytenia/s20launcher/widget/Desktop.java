/*
 * Shows the stored desktop items on pages of a ViewPager. Each page is a CellContainer made by
 * addPage, with its grid size taken from preferences. The pages list backs the adapter, so every
 * change to it needs a notifyDataSetChanged call. updateItems grows the list to match the number
 * of stored pages and reloads each page, then the dock. The inEditMode flag is shared by all
 * pages, and a page added while it is set starts in the edited look.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import app.drawer.WallpaperOffsetRunnable;
import filemanager.AppPreferences;
import filemanager.ContainerType;
import model.DockItem;

/**
 * The desktop: a ViewPager of CellContainer pages holding the stored desktop items. A long press
 * on an empty spot enters edit mode (pages shrink, the option bar shows); a tap leaves it. Scrolling
 * moves the wallpaper; an upward fling opens the app drawer.
 */
public class Desktop extends ViewPager {
    /**
     * Told when the desktop enters or leaves edit mode.
     */
    public interface DesktopCallback {
        void onStartDesktopEdit();

        void onFinishDesktopEdit();
    }

    public final ArrayList<CellContainer> pages = new ArrayList<>();
    public DesktopCallback desktopCallback;
    public boolean inEditMode = false;
    /**
     * instantiateItem first detaches a page from any previous parent, because a view can have only
     * one parent. getItemPosition reports POSITION_NONE for pages no longer in the list, so the
     * pager drops them on the next notifyDataSetChanged.
     */
    public final PagerAdapter pagesAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            CellContainer page = pages.get(position);
            if (page.getParent() != null) ((ViewGroup) page.getParent()).removeView(page);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int index = pages.indexOf(object);
            return index == -1 ? POSITION_NONE : index;
        }
    };

    /**
     * An upward fling on the desktop opens the app drawer.
     */
    public final GestureDetector swipeUpDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Acts only on flings that are mostly upward (negative velocityY, with vertical speed
            // above horizontal) and only outside edit mode.
            if (inEditMode || velocityY >= 0 || Math.abs(velocityY) < Math.abs(velocityX) || HomeActivity.instance == null) return false;
            HomeActivity.instance.openDrawer(Desktop.this, 0, 0);
            return true;
        }
    });

    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(pagesAdapter);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Maps the scroll to a 0..1 range across all pages. Example: with 3 pages, halfway
                // from page 0 to page 1 gives (0 + 0.5) / 2 = 0.25. With a single page the offset
                // stays at 0.
                float offset = pages.size() > 1 ? (position + positionOffset) / (pages.size() - 1) : 0f;
                post(new WallpaperOffsetRunnable(Desktop.this, offset));
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, including those a child handles. Its result is ignored,
        // so paging and item touches still run.
        swipeUpDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public final List<CellContainer> getPages() {
        return pages;
    }

    public final CellContainer getCurrentPage() {
        // Throws when there are no pages. ItemOptionView.drop checks for an empty list before
        // calling this.
        return pages.get(getCurrentItem());
    }

    public final boolean getInEditMode() {
        return inEditMode;
    }

    public final void setDesktopCallback(DesktopCallback desktopCallback) {
        this.desktopCallback = desktopCallback;
    }

    /**
     * Builds the pages from the store (at least one).
     */
    public final void initPages() {
        // Empties only the list. updateItems then creates as many pages as the store holds.
        pages.clear();
        updateItems();
    }

    public final CellContainer addPage() {
        AppPreferences prefs = AppPreferences.getInstance();
        CellContainer page = new CellContainer(getContext());
        // Falls back to 5x5 when the preferences hold no size.
        page.setGridSize(prefs.getInt(R.string.pref_key__desktop_columns, 5), prefs.getInt(R.string.pref_key__desktop_rows, 5));
        page.setOnLongClickListener(v -> {
            if (!inEditMode) startEditMode();
            return true;
        });
        page.setOnClickListener(v -> {
            if (inEditMode) finishEditMode();
        });
        if (inEditMode) showEditMode(page, true);
        pages.add(page);
        // Without this call the pager's page count would differ from the list.
        pagesAdapter.notifyDataSetChanged();
        return page;
    }

    public final void addItemToPage(DockItem item, int page) {
        pages.get(page).addItemToCell(item, item.x, item.y);
    }

    /**
     * Puts a new item (an installed shortcut) in the first free cell, searching the pages from the
     * current one on, stores it and shows it; false when the desktop is full.
     */
    public final boolean addItemToFreeCell(DockItem item) {
        // Searches from the current page and wraps around. Example: with 3 pages and page 2
        // current, the order is 2, 0, 1. The item is saved under the page index found before its
        // view is added.
        if (pages.isEmpty()) initPages();
        for (int i = 0; i < pages.size(); i++) {
            int page = (getCurrentItem() + i) % pages.size();
            Point cell = pages.get(page).findFreeArea(item.spanX, item.spanY);
            if (cell != null) {
                item.x = cell.x;
                item.y = cell.y;
                HomeActivity.itemDatabase.saveItem(item, page, ContainerType.Desktop);
                addItemToPage(item, page);
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the stored desktop items again on every page, then the dock's (after a drop, a removal
     * or an app change).
     */
    public final void updateItems() {
        ArrayList<List<DockItem>> stored = HomeActivity.itemDatabase.getDesktopItems();
        while (pages.size() < stored.size()) addPage();
        // Pages beyond the stored count get an empty list, which clears their views of stored
        // items. This method never removes pages.
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).loadItems(i < stored.size() ? stored.get(i) : new ArrayList<>());
        }
        if (HomeActivity.instance != null) {
            HomeActivity.instance.getDock().updateItems();
        }
    }

    public final void startEditMode() {
        inEditMode = true;
        for (CellContainer page : pages) showEditMode(page, true);
        if (desktopCallback != null) desktopCallback.onStartDesktopEdit();
    }

    public final void finishEditMode() {
        inEditMode = false;
        for (CellContainer page : pages) showEditMode(page, false);
        if (desktopCallback != null) desktopCallback.onFinishDesktopEdit();
    }

    private void showEditMode(CellContainer page, boolean edit) {
        // Edit mode scales the page to 85% over 200 ms and tints it translucent white. Leaving
        // edit mode restores full size and a transparent background.
        page.animate().scaleX(edit ? 0.85f : 1f).scaleY(edit ? 0.85f : 1f).setDuration(200L);
        page.setBackgroundColor(edit ? 0x33FFFFFF : Color.TRANSPARENT);
    }
}
