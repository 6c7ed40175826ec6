/*
 * Refreshes the drawer and the desktop items each time the app list reports that it has loaded.
 * The loaded list itself is never read, and each view is skipped while it is still null.
 */
package app.launcher.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.List;

import listener.AppListChangeCallback;

public final class AppListChangeListener implements AppListChangeCallback {
    public final HomeActivity activity;

    public AppListChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppsLoaded(List list) {
        if (this.activity.getDrawerController() != null) {
            this.activity.getDrawerController().refresh();
        }
        if (this.activity.getDesktop() != null) {
            this.activity.getDesktop().updateItems();
        }
    }
}
