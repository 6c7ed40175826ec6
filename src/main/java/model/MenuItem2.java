package model;

import android.graphics.drawable.Drawable;

/**
 * One row of the file manager's power menus.
 */
public final class MenuItem2 {
    public final String title;
    public final Drawable icon;

    public MenuItem2(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }
}
