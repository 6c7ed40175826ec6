/*
 * Lays out item views on a fixed grid of cells and tracks which cells are taken, so callers can
 * find free areas, map touch points to cells and rebuild the views from stored items. Every child
 * carries a CellContainer.LayoutParams with its item and cell rectangle. onViewAdded and
 * onViewRemoved mark or clear those cells in the shared occupied array, so the grid stays in step
 * with addView and removeView without callers touching it. createItemView builds either a widget
 * frame or an app view for an item, and onItemClick sends taps to HomeActivity according to the
 * item's type.
 */
package com.sytenia.s20launcher.widget;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Process;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.List;

import app.iconlabel.DesktopLongClickListener;
import app.iconlabel.DragSource;
import app.iconlabel.WidgetRunnable;
import filebrowser.AppRepository;
import filemanager.UserProfile;
import filemanager.FileUtils;
import filemanager.ItemLocation;
import filemanager.ItemLongClickListener;
import model.ActivityTarget;
import model.DockItem;

/**
 * A grid of cells holding item views (a desktop page, or the dock). It keeps which cells are
 * occupied; each child's LayoutParams hold its item and cell area.
 */
public class CellContainer extends ViewGroup implements DragSource {
    /**
     * Column and row counts. The occupied array is indexed [column][row] and is sized from these
     * by setGridSize.
     */
    public int cellSpanH = 1;
    public int cellSpanV = 1;
    /**
     * True where a child view covers the cell. markCells keeps it in step with the children
     * whenever a view is added or removed.
     */
    public boolean[][] occupied = new boolean[1][1];
    /**
     * Passed to AppItemView.create for each app view. Dock turns it off.
     */
    public boolean showLabels = true;

    public CellContainer(Context context) {
        super(context);
    }

    public CellContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class CellPosition {
        public final int x;
        public final int y;

        public CellPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * The cell rectangle a child covers: from (x, y), spanning spanX columns and spanY rows.
     * onMeasure and onLayout size and place the child from these values, so the MATCH_PARENT given
     * to super does not decide its size.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final DockItem item;
        public final int x;
        public final int y;
        public final int spanX;
        public final int spanY;

        public LayoutParams(DockItem item, int x, int y, int spanX, int spanY) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.item = item;
            this.x = x;
            this.y = y;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }

    /**
     * The occupied array is replaced with an all-free one before the children are removed. Their
     * onViewRemoved calls therefore clear cells in the new array, and markCells clamps to the new
     * size, so children laid out for a larger grid stay in bounds. Items must be loaded again
     * afterwards.
     */
    public final void setGridSize(int columns, int rows) {
        cellSpanH = columns;
        cellSpanV = rows;
        occupied = new boolean[columns][rows];
        removeAllViews();
        requestLayout();
    }

    /**
     * The first free cell, row by row; null when the grid is full.
     */
    public final Point findFreeCell() {
        return findFreeArea(1, 1);
    }

    /**
     * Scans top-left corners row by row (y outer, x inner) and returns the first whose whole area
     * is free. Example: on a 5x5 grid with cell (0, 0) taken, a 2x1 search returns (1, 0). It
     * returns null when no corner fits, which includes a span larger than the grid.
     */
    public final Point findFreeArea(int spanX, int spanY) {
        for (int y = 0; y < cellSpanV; y++) {
            for (int x = 0; x < cellSpanH; x++) {
                if (isAreaFree(x, y, spanX, spanY)) return new Point(x, y);
            }
        }
        return null;
    }

    /**
     * An area that leaves the grid counts as not free, so callers may pass unclamped corners.
     * Example: x = 4 with spanX = 2 on 5 columns fails, because 6 > 5.
     */
    public final boolean isAreaFree(int x, int y, int spanX, int spanY) {
        if (x < 0 || y < 0 || x + spanX > cellSpanH || y + spanY > cellSpanV) return false;
        for (int i = x; i < x + spanX; i++) {
            for (int j = y; j < y + spanY; j++) {
                if (occupied[i][j]) return false;
            }
        }
        return true;
    }

    /**
     * Writes one cell with no view behind it. A later add or remove of a view covering that cell
     * overwrites it. The position must lie inside the grid, or the array index throws.
     */
    public final void setOccupied(boolean value, CellPosition position) {
        occupied[position.x][position.y] = value;
    }

    /**
     * The cell under a point given in this view's coordinates, clamped to the grid.
     */
    public final Point touchToCell(float x, float y) {
        // Scales the point to a cell index. Example: with 5 columns on a 1000 px width, x = 450
        // gives 450 * 5 / 1000 = 2. Math.max(1, ...) avoids dividing by zero before layout, and
        // the clamp maps points outside the view to the edge cells.
        int cx = (int) (x * cellSpanH / Math.max(1, getWidth()));
        int cy = (int) (y * cellSpanV / Math.max(1, getHeight()));
        return new Point(Math.max(0, Math.min(cellSpanH - 1, cx)), Math.max(0, Math.min(cellSpanV - 1, cy)));
    }

    /**
     * The item view covering the cell, or null.
     */
    public final View getItemViewAt(int x, int y) {
        // Returns the first child whose rectangle contains the cell, so a multi-cell widget is
        // found from any cell it covers.
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            if (x >= lp.x && x < lp.x + lp.spanX && y >= lp.y && y < lp.y + lp.spanY) return getChildAt(i);
        }
        return null;
    }

    /**
     * The cell is written into the item before the view is built, so the item and its LayoutParams
     * agree. When no view can be made (a widget without a host or provider info), nothing is added
     * and the cells stay free.
     */
    public final void addItemToCell(DockItem item, int x, int y) {
        item.x = x;
        item.y = y;
        View view = createItemView(item);
        if (view == null) return;
        addView(view, new LayoutParams(item, x, y, item.spanX, item.spanY));
    }

    /**
     * Replaces the stored items' views by the given items. A view of an item not saved yet stays
     * unless a stored item takes its cells; an item whose cells are taken or off the grid is left
     * out.
     */
    public final void loadItems(List<DockItem> items) {
        // Walks backwards so that removing a view does not shift indices not yet visited. Only
        // views of items with id > 0 are removed here.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).item.id > 0) removeViewAt(i);
        }
        for (DockItem item : items) {
            // Removes every remaining view that overlaps the item's rectangle on both axes. This
            // includes views of earlier items in the same list, so the later of two overlapping
            // stored items replaces the earlier one.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                if (lp.x < item.x + item.spanX && item.x < lp.x + lp.spanX && lp.y < item.y + item.spanY && item.y < lp.y + lp.spanY) {
                    removeViewAt(i);
                }
            }
            if (isAreaFree(item.x, item.y, item.spanX, item.spanY)) {
                addItemToCell(item, item.x, item.y);
            }
        }
    }

    /**
     * Marking here keeps occupied correct for every way a view is added. Every child must
     * therefore carry CellContainer.LayoutParams, or the cast throws.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        markCells((LayoutParams) child.getLayoutParams(), true);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        markCells((LayoutParams) child.getLayoutParams(), false);
    }

    /**
     * Stops at the grid bounds, so a child reaching past the edge (for example after the grid
     * shrinks) marks only its in-grid cells.
     */
    private void markCells(LayoutParams lp, boolean value) {
        for (int i = lp.x; i < lp.x + lp.spanX && i < cellSpanH; i++) {
            for (int j = lp.y; j < lp.y + lp.spanY && j < cellSpanV; j++) {
                occupied[i][j] = value;
            }
        }
    }

    /**
     * The drag took the item's view away; the drop reloads the container from the store.
     */
    @Override
    public void onDragStart(DockItem item, View view) {
        removeView(view);
    }

    /**
     * A widget needs the host and manager held by HomeActivity, plus provider info for its stored
     * id. Without them this returns null, which addItemToCell treats as nothing to show. The
     * WidgetRunnable is posted to the host view, so it runs on a later pass of the UI thread.
     * Every other item type becomes an AppItemView with tap and long-press drag handling.
     */
    public View createItemView(final DockItem item) {
        if (item.type == DockItem.ShortcutType.WIDGET) {
            if (HomeActivity.appWidgetHost == null || HomeActivity.appWidgetManager == null) return null;
            AppWidgetProviderInfo info = HomeActivity.appWidgetManager.getAppWidgetInfo(item.widgetId);
            if (info == null) return null;
            AppWidgetHostView hostView = HomeActivity.appWidgetHost.createView(getContext(), item.widgetId, info);
            WidgetHostFrame widget = new WidgetHostFrame(getContext(), hostView, item);
            widget.setOnLongClickListener(new DesktopLongClickListener(widget, item, this));
            hostView.post(new WidgetRunnable(widget, getContext(), item));
            return widget;
        }
        AppItemView view = AppItemView.create(getContext(), item, showLabels);
        view.setOnClickListener(v -> onItemClick(v, item));
        view.setOnLongClickListener(new ItemLongClickListener(item, ItemLocation.DESKTOP, this));
        return view;
    }

    /**
     * A tap on an item: apps launch, action 8 opens the app drawer, action 10 opens the file
     * manager at the shortcut's folder, a folder opens in the group popup.
     */
    public static void onItemClick(View view, DockItem item) {
        // The tap is ignored when no HomeActivity instance exists.
        HomeActivity activity = HomeActivity.instance;
        if (activity == null) return;
        switch (item.type) {
            case APP:
                // An intent whose action is not ACTION_MAIN is started as it stands, and any
                // failure shows the uninstalled toast. Other app items resolve to a launch target
                // through findTarget.
                if (item.intent != null && !Intent.ACTION_MAIN.equals(item.intent.getAction())) {
                    // An installed shortcut (ShortcutReceiver) starts its own intent.
                    try {
                        activity.startActivity(new Intent(item.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (Exception e) {
                        FileUtils.showResourceToast(activity, R.string.toast_app_uninstalled);
                    }
                } else {
                    FileUtils.launchActivityTarget(activity, findTarget(activity, item));
                }
                break;
            case ACTION:
                // Action types other than 8 and 10 do nothing.
                if (item.actionType == 8) {
                    activity.openDrawer(view, 0, 0);
                } else if (item.actionType == 10) {
                    activity.pendingShortcutName = item.label;
                    activity.pendingShortcutPath = item.path;
                    activity.handleAction("open_manager_shortcut_activity");
                }
                break;
            case GROUP:
                activity.binding.homeIncludeLayout.groupPopup.showPopup(item, view);
                break;
        }
    }

    /**
     * The installed app the item launches (same component and user), else one built from the
     * item, whose launch fails if the app is gone.
     */
    public static ActivityTarget findTarget(Context context, DockItem item) {
        // Returns null when the intent names no component. An item without a user, or a registry
        // entry without one, matches any user.
        ComponentName component = item.intent != null ? item.intent.getComponent() : null;
        if (component == null) return null;
        for (ActivityTarget target : AppRepository.getRegistry().apps) {
            if (target.packageName.equals(component.getPackageName()) && target.className.equals(component.getClassName())
                    && (item.user == null || target.user == null || item.user.equals(target.user.getHandle()))) {
                return target;
            }
        }
        // Fallback for an app missing from the registry. The user defaults to the current
        // process's user, and the icon stays null when the package manager cannot find the
        // component.
        ActivityTarget target = new ActivityTarget(0);
        target.packageName = component.getPackageName();
        target.className = component.getClassName();
        target.label = item.label;
        target.user = new UserProfile(item.user != null ? item.user : Process.myUserHandle());
        try {
            target.icon = context.getPackageManager().getActivityIcon(component);
        } catch (PackageManager.NameNotFoundException e) {
            target.icon = null;
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size the parent offers whatever the mode. Each cell is the padded size
        // divided by the grid count. Example: 1080 px wide, no padding and 5 columns give 216 px
        // cells, so a child 2 cells wide is measured at exactly 432 px.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / cellSpanH;
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / cellSpanV;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth * lp.spanX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight * lp.spanY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same integer cell size as onMeasure, so any remainder of the division is left
        // empty at the right and bottom.
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / cellSpanH;
        int cellHeight = (b - t - getPaddingTop() - getPaddingBottom()) / cellSpanV;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.x * cellWidth;
            int top = getPaddingTop() + lp.y * cellHeight;
            child.layout(left, top, left + cellWidth * lp.spanX, top + cellHeight * lp.spanY);
        }
    }
}
