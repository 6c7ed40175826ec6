package model;

import android.graphics.drawable.Drawable;

/**
 * One row of the file manager's power menus.
 */
public final class MenuEntry {
    public final String title;
    public final Drawable icon;

    /**
     * Both are kept as given; neither is checked for null.
     */
    public MenuEntry(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }
}
