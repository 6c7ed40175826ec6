/*
 * Keeps the launchable activities of every user profile, minus those whose component string is in
 * the hidden-apps setting, and tells listeners when the list is rebuilt. The constructor loads the
 * list at once. reloadApps rescans and works out which earlier entries belong to packages that are
 * no longer installed at all. It passes those entries to the removed-app listeners, then hands the
 * fresh list to the list listeners. The apps list is changed in place, so listeners get the same
 * list object on each reload.
 */
package filemanager;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import events.AppListListener;
import filebrowser.AppRepository;
import listener.AppListChangeCallback;
import model.ActivityTarget;

/**
 * The installed launcher activities of every user profile, sorted by label, without the hidden
 * apps. Listeners hear of each reload.
 */
public final class ActivityRegistry {
    public final Context context;
    /**
     * Visible apps in label order. loadApps clears and refills this list in place, so anyone
     * holding this reference sees each reload.
     */
    public final ArrayList<ActivityTarget> apps = new ArrayList<>();
    /**
     * Keyed, so registering under a key already in use replaces that listener. The LinkedHashMap
     * keeps notifications in registration order.
     */
    public final Map<String, AppListChangeCallback> appListeners = new LinkedHashMap<>();
    public final ArrayList<AppListListener> removedListeners = new ArrayList<>();
    /**
     * Drawer views kept across activity restarts, by class simple name.
     */
    public final Map<String, View> cachedViews = new HashMap<>();

    public ActivityRegistry(Context context) {
        this.context = context;
        // Fills apps right away. On this first call the old list is empty, so no removals are
        // reported.
        loadApps();
    }

    /**
     * Returns the registry held by AppRepository; the context argument plays no part here.
     */
    public static ActivityRegistry getInstance(Context context) {
        return AppRepository.getRegistry();
    }

    /**
     * Every launcher activity of every profile, hidden ones included.
     */
    public final ArrayList<ActivityTarget> getAllApps() {
        ArrayList<ActivityTarget> all = new ArrayList<>();
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // Each profile of the device user is scanned, and each entry records the profile it came
        // from.
        for (UserHandle user : userManager.getUserProfiles()) {
            for (LauncherActivityInfo info : launcherApps.getActivityList(null, user)) {
                ActivityTarget target = new ActivityTarget(info, new UserProfile(user));
                // Badged icon, so apps from another profile show that profile's badge; density 0
                // asks for the default density.
                target.icon = info.getBadgedIcon(0);
                all.add(target);
            }
        }
        // Case-insensitive label order, so "camera" sorts between "Browser" and "Docs".
        Collections.sort(all, (a, b) -> a.label.compareToIgnoreCase(b.label));
        return all;
    }

    private ArrayList<ActivityTarget> loadApps() {
        // Snapshot taken before the clear, so the previous entries can be compared with the new
        // scan.
        ArrayList<ActivityTarget> old = new ArrayList<>(apps);
        ArrayList<String> hidden = AppPreferences.getInstance().getHiddenApps();
        // Package names of every installed activity, hidden ones included, so hiding an app never
        // makes it count as removed.
        HashSet<String> packages = new HashSet<>();
        apps.clear();
        for (ActivityTarget target : getAllApps()) {
            packages.add(target.packageName);
            // Hidden entries are matched by component string, not by package, so one activity of a
            // package can be hidden on its own.
            if (!hidden.contains(target.getComponentString())) {
                apps.add(target);
            }
        }
        ArrayList<ActivityTarget> removed = new ArrayList<>();
        for (ActivityTarget target : old) {
            // Removal is judged per package: an old entry counts as removed only when no activity
            // of its package is left in any profile.
            if (!packages.contains(target.packageName)) {
                removed.add(target);
            }
        }
        return removed;
    }

    /**
     * Rescans the installed apps, then tells the removed-app listeners and the list listeners.
     */
    public final void reloadApps() {
        ArrayList<ActivityTarget> removed = loadApps();
        if (!removed.isEmpty()) {
            // Loops over a copy, so a listener that registers or unregisters during the callback
            // does not disturb the loop.
            for (AppListListener listener : new ArrayList<>(removedListeners)) {
                listener.onAppListRemoved(removed);
            }
        }
        // List listeners run on every reload, even when nothing was removed, and only after the
        // removed-app listeners.
        for (AppListChangeCallback listener : new ArrayList<>(appListeners.values())) {
            listener.onAppsLoaded(apps);
        }
    }

    public final void removeListeners() {
        appListeners.clear();
        removedListeners.clear();
    }
}
