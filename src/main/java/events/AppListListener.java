package events;

import java.util.ArrayList;

/**
 * Told the apps that a reload no longer finds.
 */
public interface AppListListener {
    /**
     * The list holds ActivityTarget objects and is never empty. By the time this is called, the
     * registry has already dropped those apps.
     */
    void onAppListRemoved(ArrayList removedApps);
}
