/*
 * Runs once, at the drawer's first global layout. It loads the registry's current apps into the
 * drawer and registers a callback so that later app list changes reload it.
 */
package app.drawer;

import android.view.ViewTreeObserver;

import java.util.List;

import filemanager.ActivityRegistry;
import listener.AppListChangeCallback;
import filebrowser.AppRepository;

public final class DrawerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final AppDrawerView drawer;

    public DrawerLayoutListener(AppDrawerView drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void onGlobalLayout() {
        // The listener is removed first, so later layouts do not reload apps or register more
        // callbacks.
        drawer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ActivityRegistry registry = AppRepository.getRegistry();
        drawer.setApps(registry.apps);

        // The callback is registered under the drawer class's simple name.
        String key = AppDrawerView.class.getSimpleName();
        // Reload the drawer whenever the app list changes
        AppListChangeCallback callback = new AppListChangeCallback() {
            @Override
            public void onAppsLoaded(List apps) {
                drawer.setApps(apps);
            }
        };
        registry.appListeners.put(key, callback);
    }
}
