/*
 * Stores desktop and dock items in one SQLite table in home.db, at version 1. Top-level items have
 * parent -1 and a container name. A folder's contents are rows whose parent column holds the
 * folder's id; write saves them recursively and readItem reads them back the same way. Icons are
 * stored as PNG bytes, intents as URI strings and users as profile serial numbers, and each is
 * turned back into its object when read. The public methods are synchronized on the helper, so
 * their reads and writes do not interleave.
 */
package filemanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.UserHandle;
import android.os.UserManager;

import java.io.ByteArrayOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import model.DockItem;

/**
 * SQLite store of the desktop and dock items. Each row is one item with its page and container;
 * the apps of a folder are rows whose parent is the folder's id.
 */
public final class ItemDatabase extends SQLiteOpenHelper {
    private static final String TABLE = "items";
    public final Context context;

    public ItemDatabase(Context context) {
        super(context, "home.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT gives each insert a new positive id. write relies on this, treating id > 0
        // as "already stored".
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, label TEXT,"
                + " x INTEGER, y INTEGER, span_x INTEGER, span_y INTEGER, page INTEGER, container TEXT,"
                + " parent INTEGER, intent TEXT, package TEXT, user_serial INTEGER, action_type INTEGER,"
                + " path TEXT, widget_id INTEGER, icon BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * One list per desktop page, up to the last page that holds an item; at least one page.
     */
    public synchronized ArrayList<List<DockItem>> getDesktopItems() {
        ArrayList<List<DockItem>> pages = new ArrayList<>();
        // Page 0 exists even when the desktop has no items, so callers always get at least one
        // page.
        pages.add(new ArrayList<>());
        // parent = -1 leaves out folder contents, which readItem loads under their folder. Rows
        // come sorted by page, then row, then column.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "container = ? AND parent = -1",
                new String[]{ContainerType.Desktop.name()}, null, null, "page, y, x");
        while (cursor.moveToNext()) {
            int page = cursor.getInt(cursor.getColumnIndexOrThrow("page"));
            while (pages.size() <= page) pages.add(new ArrayList<>());
            pages.get(page).add(readItem(cursor));
        }
        cursor.close();
        return pages;
    }

    public synchronized List<DockItem> getDockItems() {
        ArrayList<DockItem> items = new ArrayList<>();
        // The dock is a single row, so it is ordered by x alone.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "container = ? AND parent = -1",
                new String[]{ContainerType.Dock.name()}, null, null, "x");
        while (cursor.moveToNext()) {
            items.add(readItem(cursor));
        }
        cursor.close();
        return items;
    }

    /**
     * Inserts the item (setting its id) or, once it has an id, moves it to the page and container
     * given. A folder's apps are saved as its children.
     */
    public synchronized void saveItem(DockItem item, int page, ContainerType container) {
        write(item, page, container.name(), -1);
    }

    public synchronized void deleteItem(DockItem item) {
        // Removes the item together with every row whose parent is its id, that is, a folder's
        // contents.
        getWritableDatabase().delete(TABLE, "id = ? OR parent = ?",
                new String[]{String.valueOf(item.id), String.valueOf(item.id)});
    }

    /**
     * Deletes every item that launches the package, in folders too.
     */
    public synchronized void deleteByPackage(String packageName) {
        // Matches the package column. write fills it for folder children too, so items inside
        // folders are deleted as well.
        getWritableDatabase().delete(TABLE, "package = ?", new String[]{packageName});
    }

    private void write(DockItem item, int page, String container, long parent) {
        ContentValues values = new ContentValues();
        values.put("type", item.type.name());
        values.put("label", item.label);
        values.put("x", item.x);
        values.put("y", item.y);
        values.put("span_x", item.spanX);
        values.put("span_y", item.spanY);
        values.put("page", page);
        values.put("container", container);
        values.put("parent", parent);
        // Saved as a URI string with toUri(0); readItem parses it back with parseUri(…, 0).
        values.put("intent", item.intent != null ? item.intent.toUri(0) : null);
        values.put("package", item.getPackageName());
        // The profile is stored as its serial number, which readItem maps back with
        // getUserForSerialNumber; -1 marks an item with no user.
        values.put("user_serial", item.user != null ? ((UserManager) context.getSystemService(Context.USER_SERVICE)).getSerialNumberForUser(item.user) : -1);
        values.put("action_type", item.actionType);
        values.put("path", item.path);
        values.put("widget_id", item.widgetId);
        // Without an icon the column is left out of the values. On insert it stays NULL; on update
        // the stored icon is kept.
        if (item.icon != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            item.icon.compress(Bitmap.CompressFormat.PNG, 100, png);
            values.put("icon", png.toByteArray());
        }
        SQLiteDatabase db = getWritableDatabase();
        // id > 0 means the row exists, so it is updated in place. Otherwise the item is inserted
        // and keeps the new row id, which its folder children need as their parent.
        if (item.id > 0) {
            db.update(TABLE, values, "id = ?", new String[]{String.valueOf(item.id)});
        } else {
            item.id = db.insert(TABLE, null, values);
        }
        // Children are written after the folder so that its id is known. They get page -1 and a
        // null container, which keeps them out of the desktop and dock queries.
        if (item.type == DockItem.ShortcutType.GROUP) {
            for (DockItem child : item.items) {
                write(child, -1, null, item.id);
            }
        }
    }

    private DockItem readItem(Cursor cursor) {
        DockItem item = new DockItem();
        item.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        // The type column holds the enum name that write stored; valueOf turns it back into the
        // constant.
        item.type = DockItem.ShortcutType.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("type")));
        item.label = cursor.getString(cursor.getColumnIndexOrThrow("label"));
        item.x = cursor.getInt(cursor.getColumnIndexOrThrow("x"));
        item.y = cursor.getInt(cursor.getColumnIndexOrThrow("y"));
        item.spanX = cursor.getInt(cursor.getColumnIndexOrThrow("span_x"));
        item.spanY = cursor.getInt(cursor.getColumnIndexOrThrow("span_y"));
        String intent = cursor.getString(cursor.getColumnIndexOrThrow("intent"));
        // A stored URI that fails to parse leaves intent null, and the item is still returned.
        if (intent != null) {
            try {
                item.intent = Intent.parseUri(intent, 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        long serial = cursor.getLong(cursor.getColumnIndexOrThrow("user_serial"));
        // getUserForSerialNumber returns null when the profile no longer exists, which leaves user
        // null.
        if (serial != -1) {
            UserHandle user = ((UserManager) context.getSystemService(Context.USER_SERVICE)).getUserForSerialNumber(serial);
            item.user = user;
        }
        item.actionType = cursor.getInt(cursor.getColumnIndexOrThrow("action_type"));
        item.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        item.widgetId = cursor.getInt(cursor.getColumnIndexOrThrow("widget_id"));
        byte[] icon = cursor.getBlob(cursor.getColumnIndexOrThrow("icon"));
        if (icon != null) {
            item.icon = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        }
        // Folders load their children with a second query ordered by id, so the children come back
        // in the order they were first inserted.
        if (item.type == DockItem.ShortcutType.GROUP) {
            Cursor children = getReadableDatabase().query(TABLE, null, "parent = ?",
                    new String[]{String.valueOf(item.id)}, null, null, "id");
            while (children.moveToNext()) {
                item.items.add(readItem(children));
            }
            children.close();
        }
        return item;
    }
}
