/*
 * Posted by AppLookupTask when the entry's user profile is not found or userManager is null. It
 * shows the app-uninstalled toast and reloads the activity registry's apps.
 */
package app.launcher.callbacks;

import android.content.Context;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.launcher.galaxys20.ultra.R;

import filemanager.ActivityRegistry;
import filemanager.FileUtils;

public final class UninstallToastTask implements Runnable {
    public final HomeActivity activity;
    public final Context context;

    public UninstallToastTask(HomeActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run() {
        FileUtils.showResourceToast(this.context, R.string.toast_app_uninstalled);
        // The reload uses the registry instance obtained with the activity as its context.
        ActivityRegistry.getInstance(this.activity).reloadApps();
    }
}
