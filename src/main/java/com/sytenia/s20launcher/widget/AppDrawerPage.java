/*
 * A ViewPager that shows the drawer's apps as pages of icon-label grids. The registry's
 * AppsLoadedListener, registered in the constructor, fills apps. A search stores the text and
 * rebuilds in a fixed order: resetPages empties the page list, buildPages filters the apps and
 * cuts them into one RecyclerView grid per page, and updatePages tells the PagedDrawerAdapter
 * built over this view that the pages changed. Every touch first passes the gesture detector,
 * which watches for a downward fling to close the drawer.
 */
package com.sytenia.s20launcher.widget;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.drawer.AppsLoadedListener;
import app.drawer.PagedDrawerAdapter;
import app.drawer.SearchFilterPredicate;
import app.iconlabel.IconLabelItem;

import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;

import filebrowser.AppRepository;
import filemanager.AppPreferences;
import filemanager.FileUtils;
import filemanager.ItemLocation;
import filemanager.ItemLongClickListener;
import model.ActivityTarget;
import model.DockItem;

/**
 * The paged app drawer: the apps (those matching the search text) in pages of icon-label grids,
 * columns and rows from preferences. A downward fling closes the drawer.
 */
public class AppDrawerPage extends ViewPager {
    /**
     * A raw list; buildPages casts each element to ActivityTarget.
     */
    public final ArrayList apps = new ArrayList();
    /**
     * True until the first non-empty app list arrives.
     */
    public boolean waitingForApps = true;
    public PagerIndicator pagerIndicator;
    public int pageCount;
    /**
     * One RecyclerView grid per page, in page order.
     */
    public final ArrayList<View> pages = new ArrayList<>();
    public String searchText = "";
    /**
     * While this is true, flings are ignored.
     */
    public boolean animating;
    public final GestureDetector gestureDetector;

    public AppDrawerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagedDrawerAdapter(this));
        // Closes only for a fling whose vertical speed is positive (downward) and larger than its
        // horizontal speed: vx = 300, vy = 1200 closes, vy = -1200 does not, and vx = 1500, vy =
        // 1200 is left to the pager as a page swipe.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (animating || velocityY <= Math.abs(velocityX)) return false;
                ((HomeActivity) getContext()).closeDrawer();
                return true;
            }
        });
        // Registered under the class's simple name in the registry's listener collection.
        AppRepository.getRegistry().appListeners.put(AppDrawerPage.class.getSimpleName(), new AppsLoadedListener(this));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and every event still reaches the pager, so page swipes
        // keep working alongside the fling check.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Shows only the apps whose label matches text, by SearchFilterPredicate's rule.
     */
    public void search(String text) {
        searchText = text;
        // Must run before buildPages, which appends to pages instead of replacing them.
        resetPages();
        buildPages();
        updatePages();
    }

    public void resetPages() {
        pages.clear();
        pageCount = 0;
    }

    /**
     * One grid of columns x rows apps per page.
     */
    public void buildPages() {
        AppPreferences prefs = AppRepository.getAppPreferences();
        int columns = prefs.getInt(R.string.pref_key__drawer_columns, 5);
        // With the defaults, 5 columns by 6 rows, a page holds 30 apps.
        int perPage = columns * prefs.getInt(R.string.pref_key__drawer_rows, 6);
        SearchFilterPredicate predicate = new SearchFilterPredicate();
        ArrayList<IconLabelItem> items = new ArrayList<>();
        for (Object app : apps) {
            IconLabelItem item = createItem((ActivityTarget) app);
            // A cell is built for every app and then kept only if it passes the filter.
            if (predicate.filter(item, searchText)) items.add(item);
        }
        // Example: 65 matching apps with 30 per page give pages starting at 0, 30 and 60, the last
        // holding 5 apps; no matching apps give no pages.
        for (int i = 0; i < items.size(); i += perPage) {
            RecyclerView grid = new RecyclerView(getContext());
            grid.setLayoutManager(new GridLayoutManager(getContext(), columns));
            FastItemAdapter<IconLabelItem> adapter = new FastItemAdapter<>();
            // Copied because subList is only a view over items.
            adapter.set(new ArrayList<>(items.subList(i, Math.min(i + perPage, items.size()))));
            grid.setAdapter(adapter);
            pages.add(grid);
        }
        pageCount = pages.size();
    }

    /**
     * Shows the rebuilt pages from the first one; an attached PagerIndicator redraws with them.
     */
    public void updatePages() {
        getAdapter().notifyDataSetChanged();
        // Jumps to the first page without animation, since the old page index may no longer exist
        // after a rebuild.
        setCurrentItem(0, false);
    }

    /**
     * The same cell as the grid drawer's: tap launches, long-press drags.
     */
    private IconLabelItem createItem(final ActivityTarget target) {
        IconLabelItem item = new IconLabelItem(getContext(), new ComponentName(target.packageName, target.className),
                target.icon, target.label, target.user);
        AppPreferences prefs = AppRepository.getAppPreferences();
        item.setIconSize(prefs.getIconSize());
        item.textColor = Color.WHITE;
        item.useIconPack = true;
        item.showLabel = prefs.getBool(R.string.pref_key__drawer_show_label, true);
        item.setDrawablePadding(8);
        item.textGravity = Gravity.CENTER;
        item.iconGravity = Gravity.TOP;
        item.showBackground = false;
        item.exactBounds = true;
        item.clickListener = v -> {
            ((HomeActivity) getContext()).incrementLaunchCount();
            FileUtils.launchActivityTarget(getContext(), target);
        };
        // A long press drags a DockItem built from the target, marked as coming from the drawer.
        item.longClickListener = new ItemLongClickListener(DockItem.fromApp(target), ItemLocation.DRAWER, null);
        return item;
    }
}
