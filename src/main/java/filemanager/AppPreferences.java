/*
 * Reads and writes the launcher's settings in the private preferences file "app". Each key is the
 * text of a string resource, so callers pass resource ids instead of raw keys. A single instance
 * is created on first use from AppObject.instance. Typed getters wrap the generic accessors with
 * each setting's default, and string lists are stored as one "#"-joined string.
 */
package filemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.AppObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launcher's settings: the preferences file "app" that the settings screens write, read by
 * string-resource key.
 */
public final class AppPreferences {
    private static AppPreferences instance;
    public final Context context;
    public final SharedPreferences sharedPreferences;

    private AppPreferences(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance() {
        // Created lazily under the class lock; AppObject.instance must already be set, because the
        // constructor calls getSharedPreferences on it.
        if (instance == null) {
            instance = new AppPreferences(AppObject.instance);
        }
        return instance;
    }

    public final boolean getBool(int key, boolean def) {
        // context.getString turns the resource id into the stored key name.
        return sharedPreferences.getBoolean(context.getString(key), def);
    }

    public final void setBool(int key, boolean value) {
        // apply writes to disk asynchronously, but later reads see the new value at once.
        sharedPreferences.edit().putBoolean(context.getString(key), value).apply();
    }

    public final int getInt(int key, int def, SharedPreferences... unused) {
        return sharedPreferences.getInt(context.getString(key), def);
    }

    /**
     * For list preferences, which store their numbers as strings.
     */
    public final int getStringInt(int key, int def) {
        // A stored "abc", or a number too large for an int such as "3000000000", gives def instead
        // of throwing.
        try {
            return Integer.parseInt(sharedPreferences.getString(context.getString(key), String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public final String getString(int key, String def) {
        return sharedPreferences.getString(context.getString(key), def);
    }

    public final ArrayList<String> getStringList(int key) {
        String value = sharedPreferences.getString(context.getString(key), "");
        // A missing or empty value gives an empty list, because "".split would return one empty
        // element. Otherwise "a#b" gives [a, b].
        return value.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(value.split("#")));
    }

    public final void setStringList(int key, List<String> values) {
        // Joined with "#" so that getStringList can split it back: [a, b] is stored as "a#b".
        sharedPreferences.edit().putString(context.getString(key), TextUtils.join("#", values)).apply();
    }

    /**
     * The chosen minibar entries in their saved order; every catalog entry until a choice is saved.
     */
    public final ArrayList<MinibarCatalog.MinibarEntry> getMinibarItems() {
        ArrayList<MinibarCatalog.MinibarEntry> entries = new ArrayList<>();
        // Checks whether the key is present, not what it holds. Once a list has been saved, even
        // an empty one, the defaults are no longer used.
        if (!sharedPreferences.contains(context.getString(R.string.pref_key__minibar_items))) {
            for (MinibarCatalog.MinibarEntry entry : MinibarCatalog.getEntries(context)) {
                entries.add(entry);
            }
            return entries;
        }
        // The outer loop runs over the saved ids, so the user's order is kept. Ids that match no
        // Action name are dropped.
        for (String id : getStringList(R.string.pref_key__minibar_items)) {
            for (MinibarCatalog.MinibarEntry entry : MinibarCatalog.getEntries(context)) {
                if (entry.id.toString().equals(id)) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    /**
     * "0" light, "1" dark, anything else black.
     */
    public final String getThemeMode() {
        return getString(R.string.pref_key__theme, "0");
    }

    public final int getIconSize() {
        return getInt(R.string.pref_key__icon_size, 52);
    }

    public final String getIconPack() {
        return getString(R.string.pref_key__icon_pack, "");
    }

    public final int getDrawerBackgroundColor() {
        // The default is 0xE6212121: dark grey with alpha 0xE6, about 90% opaque.
        return getInt(R.string.pref_key__drawer_background_color, Color.parseColor("#E6212121"));
    }

    public final boolean isAutoAddShortcutEnabled() {
        return getBool(R.string.pref_key__desktop_auto_add_shortcut, true);
    }

    public final boolean isDesktopLocked() {
        return getBool(R.string.pref_key__desktop_lock, false);
    }

    public final boolean isVibrationEnabled() {
        return getBool(R.string.pref_key__gesture_feedback, true);
    }

    public final ArrayList<String> getHiddenApps() {
        // Component strings; ActivityRegistry.loadApps matches each entry against them.
        return getStringList(R.string.pref_key__hidden_apps);
    }
}
