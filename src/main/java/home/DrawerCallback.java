package home;

/**
 * Told when the app drawer starts or finishes opening (open true) or closing (open false).
 */
public interface DrawerCallback {
    /**
     * animating is true as a move begins and false once it has settled.
     */
    void onDrawerStateChanged(boolean open, boolean animating);
}
