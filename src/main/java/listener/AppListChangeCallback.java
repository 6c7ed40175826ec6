package listener;

import java.util.List;

/**
 * Told the new app list each time the registry reloads.
 */
public interface AppListChangeCallback {
    /**
     * apps is a raw List; this interface does not fix its element type.
     */
    void onAppsLoaded(List apps);
}
