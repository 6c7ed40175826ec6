/*
 * Keeps the drag state in its fields. startDrag fills them, dispatchTouchEvent consumes every
 * event while a drag runs, and endDrag clears them. endDrag then reloads the desktop and dock from
 * the store, whether or not the drop succeeded. When a drag begins, the children get one
 * ACTION_CANCEL, so the view that started it stops tracking the gesture. drop picks the target
 * container, clamps the item's area into its grid and saves the item. toLocal converts points
 * between views through their window positions.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import app.iconlabel.DragSource;
import filemanager.ContainerType;
import filemanager.FileUtils;
import filemanager.ItemLocation;
import model.DockItem;

/**
 * The home screen's drag layer. It holds the home views; while an item is dragged it takes the
 * touch stream, draws the item under the finger, turns the desktop page at the left and right
 * drag handles (adding a page after the last), and on release stores the item in the dock or
 * desktop cell below (dropped on an app it makes a folder; on a folder it joins it). A long-pressed
 * stored item also gets a popup to remove it.
 */
public class ItemOptionView extends FrameLayout {
    /**
     * Controls both where touches go and whether dragBitmap is drawn.
     */
    public boolean dragging = false;
    public DockItem dragItem;
    public ItemLocation dragLocation;
    public Bitmap dragBitmap;
    public float dragX;
    public float dragY;
    public float startX;
    public float startY;
    /**
     * Set once the children have received their cancel for the current drag.
     */
    public boolean childrenCancelled;
    public View popup;
    public DockItem popupItem;
    /**
     * -1 means the left handle, 1 the right and 0 none. turnPage reads this each time it fires.
     */
    public int edgeDirection = 0;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Runnable edgeRunnable = this::turnPage;

    public ItemOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public final void startDrag(View host, DockItem item, ItemLocation location, @Nullable DragSource source) {
        hidePopup();
        if (location == ItemLocation.DRAWER) {
            // A drag from the drawer works on item.copy() instead of the drawer's own object.
            item = item.copy();
        }
        // Snapshots the host as it looks now. A host not yet laid out gives no bitmap, and the
        // drag then draws nothing under the finger.
        if (host.getWidth() > 0 && host.getHeight() > 0) {
            dragBitmap = Bitmap.createBitmap(host.getWidth(), host.getHeight(), Bitmap.Config.ARGB_8888);
            host.draw(new Canvas(dragBitmap));
        } else {
            dragBitmap = null;
        }
        // The drag starts from the host's centre, in this layer's coordinates.
        float[] point = toLocal(host, host.getWidth() / 2f, host.getHeight() / 2f);
        startX = dragX = point[0];
        startY = dragY = point[1];
        // Only stored desktop items (id > 0) get the remove popup. It closes once the finger moves
        // past the touch slop.
        if (location == ItemLocation.DESKTOP && item.id > 0) {
            showPopup(item, host);
        }
        if (source != null) {
            // Runs after the snapshot, because the source may remove the host view (CellContainer
            // does).
            source.onDragStart(item, host);
        }
        dragItem = item;
        dragLocation = location;
        dragging = true;
        childrenCancelled = false;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Outside a drag, a down touch outside the popup closes it, and the event still goes
            // on to the children.
            if (popup != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN && !isOver(popup, ev.getX(), ev.getY())) {
                hidePopup();
            }
            return super.dispatchTouchEvent(ev);
        }
        if (!childrenCancelled) {
            childrenCancelled = true;
            // A copy of the current event, set to ACTION_CANCEL, makes the children drop their
            // gesture state, such as the long press that started the drag.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        dragX = ev.getX();
        dragY = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                // drop only saves the item. endDrag reloads the home screen either way.
                endDrag(drop(dragX, dragY));
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                break;
            default:
                // Only movement beyond the touch slop hides the popup, so a small wobble after the
                // long press keeps it open.
                if (Math.hypot(dragX - startX, dragY - startY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    hidePopup();
                }
                checkEdges();
                break;
        }
        invalidate();
        return true;
    }

    private void endDrag(boolean dropped) {
        dragging = false;
        dragItem = null;
        dragBitmap = null;
        edgeDirection = 0;
        removeCallbacks(edgeRunnable);
        HomeActivity activity = HomeActivity.instance;
        if (activity != null) {
            activity.getDesktop().updateItems();
        }
        invalidate();
    }

    /**
     * Stores the dragged item at the drop point; false when nothing there takes it.
     */
    public final boolean drop(float x, float y) {
        HomeActivity activity = HomeActivity.instance;
        if (activity == null || dragItem == null) return false;
        Dock dock = activity.getDock();
        Desktop desktop = activity.getDesktop();
        CellContainer target;
        ContainerType type;
        int page;
        // The dock is tried first, and only for non-widgets. Otherwise the current desktop page
        // under the point is used. The dock always counts as page 0.
        if (dock.getVisibility() == View.VISIBLE && dragItem.type != DockItem.ShortcutType.WIDGET && isOver(dock, x, y)) {
            target = dock;
            type = ContainerType.Dock;
            page = 0;
        } else if (desktop.getVisibility() == View.VISIBLE && !desktop.getPages().isEmpty() && isOver(desktop, x, y)) {
            target = desktop.getCurrentPage();
            type = ContainerType.Desktop;
            page = desktop.getCurrentItem();
        } else {
            return false;
        }
        DockItem item = dragItem;
        float[] local = toLocal(this, x, y, target);
        Point cell = target.touchToCell(local[0], local[1]);
        // Centres a multi-cell item on the touched cell and keeps it inside the grid. Example: a
        // 2x2 widget touched at cell (4, 0) on 5 columns gives cellX = min(5 - 2, 4 - (2 - 1) / 2)
        // = min(3, 4) = 3, and cellY = 0.
        int cellX = Math.max(0, Math.min(target.cellSpanH - item.spanX, cell.x - (item.spanX - 1) / 2));
        int cellY = Math.max(0, Math.min(target.cellSpanV - item.spanY, cell.y - (item.spanY - 1) / 2));
        // Only the store is written here. The views change when endDrag calls updateItems.
        if (target.isAreaFree(cellX, cellY, item.spanX, item.spanY)) {
            item.x = cellX;
            item.y = cellY;
            HomeActivity.itemDatabase.saveItem(item, page, type);
            return true;
        }
        // When the area is taken, the item under the touched cell (not the clamped corner) is the
        // merge candidate. A dragged app merges only into a stored app or folder.
        View occupant = target.getItemViewAt(cell.x, cell.y);
        DockItem other = occupant != null ? ((CellContainer.LayoutParams) occupant.getLayoutParams()).item : null;
        if (other != null && other.id > 0 && item.type == DockItem.ShortcutType.APP
                && (other.type == DockItem.ShortcutType.APP || other.type == DockItem.ShortcutType.GROUP)) {
            DockItem group = other;
            if (other.type == DockItem.ShortcutType.APP) {
                // The new folder takes the target app's cell and holds that app first, with the
                // dragged app after it.
                group = DockItem.createGroup();
                group.label = getContext().getString(R.string.desktop_folder);
                group.x = other.x;
                group.y = other.y;
                group.items.add(other);
            }
            group.items.add(item);
            HomeActivity.itemDatabase.saveItem(group, page, type);
            return true;
        }
        return false;
    }

    /**
     * Hovering over a drag handle for half a second turns the desktop page that way.
     */
    private void checkEdges() {
        View left = findViewById(R.id.leftDragHandle);
        View right = findViewById(R.id.rightDragHandle);
        // The left handle wins when the point is over both.
        int direction = left != null && isOver(left, dragX, dragY) ? -1 : right != null && isOver(right, dragX, dragY) ? 1 : 0;
        // The timer restarts only when the handle under the finger changes, so resting on one
        // handle does not keep postponing the turn.
        if (direction != edgeDirection) {
            edgeDirection = direction;
            removeCallbacks(edgeRunnable);
            if (direction != 0) postDelayed(edgeRunnable, 500L);
        }
    }

    private void turnPage() {
        HomeActivity activity = HomeActivity.instance;
        if (!dragging || activity == null || edgeDirection == 0) return;
        Desktop desktop = activity.getDesktop();
        int next = desktop.getCurrentItem() + edgeDirection;
        // Moving past the last page adds an empty page first. A negative index skips the turn, and
        // the runnable re-posts itself every second while the finger stays on a handle.
        if (next >= desktop.getPages().size()) desktop.addPage();
        if (next >= 0) desktop.setCurrentItem(next);
        postDelayed(edgeRunnable, 1000L);
    }

    public final void showPopup(final DockItem item, View anchor) {
        TextView remove = new TextView(getContext());
        remove.setText(R.string.desktop_remove);
        remove.setTextColor(Color.WHITE);
        remove.setGravity(Gravity.CENTER);
        int padding = FileUtils.dpToPx(12f);
        remove.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6212121);
        background.setCornerRadius(FileUtils.dpToPx(8f));
        remove.setBackground(background);
        remove.setOnClickListener(v -> removeItem(item));
        float[] point = toLocal(anchor, 0, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Kept on screen, so the word does not wrap at the right edge.
        remove.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Measured first so its width is known. It sits at the anchor's left edge and 40 dp above
        // its top, clamped at 0 on both axes.
        lp.leftMargin = Math.max(0, Math.min((int) point[0], getWidth() - remove.getMeasuredWidth()));
        lp.topMargin = Math.max(0, (int) point[1] - FileUtils.dpToPx(40f));
        popup = remove;
        popupItem = item;
        addView(remove, lp);
    }

    public final void hidePopup() {
        if (popup != null) {
            removeView(popup);
            popup = null;
            popupItem = null;
        }
    }

    /**
     * Deletes the item from the store (and a widget's id from the host) and from the home screen.
     */
    public final void removeItem(DockItem item) {
        hidePopup();
        HomeActivity.itemDatabase.deleteItem(item);
        if (item.type == DockItem.ShortcutType.WIDGET && HomeActivity.appWidgetHost != null) {
            HomeActivity.appWidgetHost.deleteAppWidgetId(item.widgetId);
        }
        if (HomeActivity.instance != null) {
            HomeActivity.instance.getDesktop().updateItems();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the dragged item floats above them, centred on the finger at
        // alpha 200 of 255.
        if (dragging && dragBitmap != null) {
            paint.setAlpha(200);
            canvas.drawBitmap(dragBitmap, dragX - dragBitmap.getWidth() / 2f, dragY - dragBitmap.getHeight() / 2f, paint);
        }
    }

    private boolean isOver(View view, float x, float y) {
        float[] local = toLocal(this, x, y, view);
        // isShown also requires the view and its ancestors to be visible, so hidden views never
        // match.
        return view.isShown() && local[0] >= 0 && local[1] >= 0 && local[0] < view.getWidth() && local[1] < view.getHeight();
    }

    /**
     * A point in view's coordinates, in this layer's.
     */
    private float[] toLocal(View view, float x, float y) {
        return toLocal(view, x, y, this);
    }

    private static float[] toLocal(View from, float x, float y, View to) {
        int[] a = new int[2];
        int[] b = new int[2];
        from.getLocationInWindow(a);
        to.getLocationInWindow(b);
        // Example: the point (10, 20) in a view at window position (100, 300) becomes (10 + 100 -
        // 0, 20 + 300 - 50) = (110, 270) in a view at (0, 50).
        return new float[]{x + a[0] - b[0], y + a[1] - b[1]};
    }
}
