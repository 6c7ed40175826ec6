/*
 * Starts one launcher activity for the stored user's profile through LauncherApps. If starting it
 * throws, a BackupErrorToastTask is posted to the UI thread.
 */
package app.launcher.callbacks;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;

import com.sytenia.s20launcher.activity.HomeActivity;

import model.ActivityTarget;

import java.util.List;

public final class AppLaunchTask implements Runnable {
    public final HomeActivity activity;
    public final List apps;
    public final int position;
    public final ActivityTarget appEntry;
    public final Context context;

    public AppLaunchTask(int position, Context context, HomeActivity activity, List apps, ActivityTarget appEntry) {
        this.activity = activity;
        this.apps = apps;
        this.position = position;
        this.appEntry = appEntry;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // apps must hold LauncherActivityInfo objects and position must be a valid index; a
            // bad cast or index throws inside the try and also ends in the error toast. The two
            // nulls are the source bounds and the options bundle.
            this.activity.launcherApps.startMainActivity(((LauncherActivityInfo) this.apps.get(this.position)).getComponentName(),
                    this.appEntry.user.getHandle(), null, null);
        } catch (Exception e) {
            // This task runs on the executor thread, so the toast is posted back to the UI thread.
            this.activity.runOnUiThread(new BackupErrorToastTask(this.context));
        }
    }
}
