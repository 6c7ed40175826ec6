/*
 * Defines the fixed set of minibar entries and runs a chosen entry on the home screen. getEntries
 * builds a fresh list with localized names and icons, and AppPreferences picks from it by Action
 * name to form the user's minibar. runAction closes the side drawer first. It then opens the app
 * drawer, starts a purchase, or passes a fixed action key to HomeActivity.handleAction.
 */
package filemanager;

import android.content.Context;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;

/**
 * Catalog of the minibar (side drawer) entries and how each one runs on the home screen.
 */
public final class MinibarCatalog {

    /**
     * The actions a minibar entry can run; the names are what the saved minibar list stores.
     */
    public enum Action {
        /**
         * Saved lists store these names through toString, so a saved id matches only a constant
         * with exactly that name.
         */
        AppDrawer, FileManager, Wallpapers, Store, LauncherSettings, EditMinibar, RemoveAds
    }

    /**
     * One minibar entry: icon, name and subtitle (shown in the editor) and its action.
     */
    public static class MinibarEntry {
        public int iconRes;
        public String name;
        public String subtitle;
        /**
         * The entry's identity: equals and hashCode use only this field.
         */
        public Action id;

        public MinibarEntry(Action id, String name, String subtitle, int iconRes) {
            this.id = id;
            this.name = name;
            this.subtitle = subtitle;
            this.iconRes = iconRes;
        }

        @Override
        public boolean equals(Object other) {
            // Two entries with the same action are equal even when their names or icons differ,
            // for example entries built under different locales.
            return other instanceof MinibarEntry && ((MinibarEntry) other).id == id;
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }

    /**
     * Every entry, in the order the minibar lists them by default.
     */
    public static Iterable<MinibarEntry> getEntries(Context context) {
        // Built anew on each call from the context's strings. AppPreferences.getMinibarItems calls
        // it once for every saved id.
        ArrayList<MinibarEntry> entries = new ArrayList<>();
        entries.add(new MinibarEntry(Action.AppDrawer, context.getString(R.string.minibar_app_drawer), context.getString(R.string.minibar_app_drawer_summary), R.drawable.ic_minibar_app_drawer));
        entries.add(new MinibarEntry(Action.FileManager, context.getString(R.string.minibar_file_manager), context.getString(R.string.minibar_file_manager_summary), R.drawable.ic_minibar_file_manager));
        entries.add(new MinibarEntry(Action.Wallpapers, context.getString(R.string.minibar_wallpapers), context.getString(R.string.minibar_wallpapers_summary), R.drawable.ic_minibar_wallpapers));
        entries.add(new MinibarEntry(Action.Store, context.getString(R.string.minibar_store), context.getString(R.string.minibar_store_summary), R.drawable.ic_minibar_store));
        entries.add(new MinibarEntry(Action.LauncherSettings, context.getString(R.string.minibar_settings), context.getString(R.string.minibar_settings_summary), R.drawable.ic_minibar_settings));
        entries.add(new MinibarEntry(Action.EditMinibar, context.getString(R.string.minibar_edit), context.getString(R.string.minibar_edit_summary), R.drawable.ic_minibar_edit));
        entries.add(new MinibarEntry(Action.RemoveAds, context.getString(R.string.minibar_remove_ads), context.getString(R.string.minibar_remove_ads_summary), R.drawable.ic_minibar_remove_ads));
        return entries;
    }

    /**
     * Closes the side drawer and runs the entry's action on the home screen.
     */
    public static void runAction(MinibarEntry entry, HomeActivity home) {
        // Runs before the switch, so every action, the purchase included, starts with the side
        // drawer closed.
        home.binding.drawerLayout.closeDrawers();
        // Covers all seven actions with no default. Five of them go through handleAction with a
        // fixed key; AppDrawer and RemoveAds call HomeActivity directly.
        switch (entry.id) {
            case AppDrawer:
                home.openDrawer(null, 0, 0);
                break;
            case FileManager:
                home.handleAction("open_manager_action");
                break;
            case Wallpapers:
                home.handleAction("open_wallpapers_activity");
                break;
            case Store:
                home.handleAction("open_store_activity");
                break;
            case LauncherSettings:
                home.handleAction("open_launcher_settings");
                break;
            case EditMinibar:
                home.handleAction("open_minibar_activity");
                break;
            case RemoveAds:
                home.startPurchase();
                break;
        }
    }
}
