/*
 * Checks whether a saved app entry can still be launched and posts the result to the UI thread. It
 * looks for the entry's user among the device's user profiles, then asks LauncherApps for that
 * package's activities in that profile and searches them for the stored component. If no
 * activities come back, UninstallHandlerTask is posted; otherwise AppLaunchCheckTask receives the
 * matched index or -1. An unknown profile or a null userManager posts UninstallToastTask, and a
 * null launcherApps posts nothing.
 */
package app.launcher.callbacks;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.os.UserHandle;

import com.sytenia.s20launcher.activity.HomeActivity;

import model.ActivityTarget;

import java.util.List;

public final class AppLookupTask implements Runnable {
    public final HomeActivity activity;
    public final ActivityTarget appEntry;
    public final Context context;

    public AppLookupTask(HomeActivity activity, ActivityTarget appEntry, Context context) {
        this.activity = activity;
        this.appEntry = appEntry;
        this.context = context;
    }

    @Override
    public void run() {
        if (this.activity.launcherApps != null) {
            if (this.activity.userManager != null) {
                // Only profiles returned by the UserManager are considered. An entry whose handle
                // is not among them leaves the loop and reaches the uninstall toast.
                for (UserHandle userHandle : this.activity.userManager.getUserProfiles()) {
                    if (userHandle.equals(this.appEntry.user.getHandle())) {
                        List activityList = this.activity.launcherApps.getActivityList(this.appEntry.packageName, this.appEntry.user.getHandle());
                        int matchIndex = -1;
                        if (activityList == null || activityList.isEmpty()) {
                            this.activity.runOnUiThread(new UninstallHandlerTask(this.activity, this.context));
                        } else {
                            // Find the launcher activity matching the stored component
                            for (int index = 0; index < activityList.size(); index++) {
                                // A match needs getComponentString to give exactly the form of
                                // ComponentName.toString(), ComponentInfo{package/class}. The
                                // first matching index wins.
                                if (this.appEntry.getComponentString().equals(((LauncherActivityInfo) activityList.get(index)).getComponentName().toString())) {
                                    matchIndex = index;
                                    break;
                                }
                            }
                            // matchIndex stays -1 when the package exists but the stored component is gone.
                            this.activity.runOnUiThread(new AppLaunchCheckTask(matchIndex, this.context, this.activity, activityList, this.appEntry));
                        }
                        // Returning here keeps the UninstallToastTask below from also being posted
                        // once the entry's profile has been handled.
                        return;
                    }
                }
            }
            this.activity.runOnUiThread(new UninstallToastTask(this.activity, this.context));
        }
    }
}
