package app.iconlabel;

import android.view.View;

import model.DockItem;

/**
 * Where a dragged item was picked up (a desktop page, the dock or a folder popup). When the drag
 * starts it lets go of the item's view; the drop then reloads the home screen from the store.
 */
public interface DragSource {
    /**
     * view is the item's view at the place it was picked up.
     */
    void onDragStart(DockItem item, View view);
}
