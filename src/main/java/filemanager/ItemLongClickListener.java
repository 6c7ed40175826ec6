/*
 * Handles a long press on an item. When the desktop lock setting is on, it returns false without
 * consuming the press. Otherwise it vibrates if gesture feedback is on, passes the item, its
 * origin and the optional drag source to DragHelper, and consumes the press.
 */
package filemanager;

import android.view.View;

import androidx.annotation.Nullable;

import app.iconlabel.DragSource;
import model.DockItem;

/**
 * Long-press on an app, shortcut or folder: starts dragging it (unless the desktop is locked).
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final DockItem item;
    public final ItemLocation location;
    @Nullable
    public final DragSource source;

    public ItemLongClickListener(DockItem item, ItemLocation location, @Nullable DragSource source) {
        this.item = item;
        this.location = location;
        this.source = source;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (AppPreferences.getInstance().isDesktopLocked()) return false;
        if (AppPreferences.getInstance().isVibrationEnabled()) {
            FileUtils.vibrate(view);
        }
        DragHelper.startDrag(view, item, location, source);
        return true;
    }
}
