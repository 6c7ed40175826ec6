/*
 * Runs on the UI thread once AppLookupTask has searched a package's launcher activities, and
 * decides whether a launch can go ahead. A position of -1 means no activity matched the stored
 * component, so only the uninstalled toast is shown. Any other position is passed, with the same
 * list and entry, to an AppLaunchTask on the home activity's executor.
 */
package app.launcher.callbacks;

import android.content.Context;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.launcher.galaxys20.ultra.R;

import filemanager.FileUtils;
import model.ActivityTarget;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class AppLaunchCheckTask implements Runnable {
    public final HomeActivity activity;
    public final int position;
    public final List apps;
    public final ActivityTarget appEntry;
    public final Context context;

    public AppLaunchCheckTask(int position, Context context, HomeActivity activity, List apps, ActivityTarget appEntry) {
        this.activity = activity;
        this.position = position;
        this.apps = apps;
        this.appEntry = appEntry;
        this.context = context;
    }

    @Override
    public void run() {
        ExecutorService executorService = this.activity.executor;
        int position = this.position;
        Context context = this.context;
        if (position != -1) {
            // Executing on a shut-down ExecutorService throws RejectedExecutionException, so once
            // the executor is shut down the launch is dropped without any message.
            if (!executorService.isShutdown()) {
                executorService.execute(new AppLaunchTask(position, context, this.activity, this.apps, this.appEntry));
            }
        } else {
            FileUtils.showResourceToast(context, R.string.toast_app_uninstalled);
        }
    }
}
