/*
 * Deletes every saved item whose package is among the removed apps from the shared item database.
 * It then refreshes the drawer and desktop, skipping either one while it is null.
 */
package app.launcher.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;
import java.util.Iterator;

import events.AppListListener;
import model.ActivityTarget;

public final class AppListRemovedListener implements AppListListener {
    public final HomeActivity activity;

    public AppListRemovedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppListRemoved(ArrayList removedApps) {
        Iterator it = removedApps.iterator();
        while (it.hasNext()) {
            // Deletion is by package name, so all saved items of a removed package go, whatever
            // their activity. Each element must be an ActivityTarget or the cast throws.
            HomeActivity.itemDatabase.deleteByPackage(((ActivityTarget) it.next()).packageName);
        }
        if (this.activity.getDrawerController() != null) {
            this.activity.getDrawerController().refresh();
        }
        if (this.activity.getDesktop() != null) {
            this.activity.getDesktop().updateItems();
        }
    }
}
