package model;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.UserHandle;

import java.util.ArrayList;

/**
 * One item of the desktop or the dock: an app shortcut, an action (8 opens the app drawer, 10 opens
 * the file manager at path), a folder of app shortcuts or a widget. x and y are its cell, spanX and
 * spanY the cells it covers; id is its row in the ItemDatabase store (0 until saved).
 */
public final class DockItem {
    public enum ShortcutType {APP, ACTION, GROUP, WIDGET}

    public long id;
    public ShortcutType type;
    /**
     * Empty rather than null, so the label can be read without a check.
     */
    public String label = "";
    public int x;
    public int y;
    /**
     * 1 by 1 unless created as a widget with its own span.
     */
    public int spanX = 1;
    public int spanY = 1;
    public Intent intent;
    /**
     * The profile of an APP item; null means the launcher's own user.
     */
    public UserHandle user;
    public int actionType;
    public String path;
    public int widgetId;
    /**
     * The icon an installed shortcut came with (ShortcutReceiver); app items show the app's icon.
     */
    public Bitmap icon;
    /**
     * The apps in a GROUP item.
     */
    public final ArrayList<DockItem> items = new ArrayList<>();

    public static DockItem fromApp(ActivityTarget target) {
        DockItem item = new DockItem();
        item.type = ShortcutType.APP;
        item.label = target.label;
        item.intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(target.packageName, target.className));
        // A target without a profile stores null, meaning the launcher's own user.
        item.user = target.user != null ? target.user.getHandle() : null;
        return item;
    }

    public static DockItem create(int actionType) {
        DockItem item = new DockItem();
        item.type = ShortcutType.ACTION;
        item.actionType = actionType;
        return item;
    }

    public static DockItem createGroup() {
        DockItem item = new DockItem();
        item.type = ShortcutType.GROUP;
        return item;
    }

    public static DockItem createWidget(int widgetId, int spanX, int spanY) {
        DockItem item = new DockItem();
        item.type = ShortcutType.WIDGET;
        item.widgetId = widgetId;
        item.spanX = spanX;
        item.spanY = spanY;
        return item;
    }

    /**
     * A new, unsaved item like this one (a drag from the drawer places a copy).
     */
    public final DockItem copy() {
        DockItem item = new DockItem();
        item.type = type;
        item.label = label;
        item.x = x;
        item.y = y;
        item.spanX = spanX;
        item.spanY = spanY;
        item.intent = intent;
        item.user = user;
        item.actionType = actionType;
        item.path = path;
        item.widgetId = widgetId;
        item.icon = icon;
        return item;
    }

    /**
     * The package an APP item launches, else null.
     */
    public final String getPackageName() {
        // ACTION, GROUP and WIDGET items have no intent, and an intent without a component gives
        // null too.
        if (intent == null || intent.getComponent() == null) return null;
        return intent.getComponent().getPackageName();
    }
}
