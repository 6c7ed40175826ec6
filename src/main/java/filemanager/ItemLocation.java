package filemanager;

/**
 * Where a dragged item comes from.
 */
public enum ItemLocation {
    DESKTOP,
    /**
     * DRAWER makes DragHelper close the app drawer before the drag starts.
     */
    DRAWER
}
