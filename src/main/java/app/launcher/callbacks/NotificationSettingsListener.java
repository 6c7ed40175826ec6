/*
 * Dialog button handler that opens the system screen where the user grants notification access to
 * this app's NotificationListener, then shows a toast saying the permission is required. If the
 * screen cannot be started, it shows the error toast and logs the exception instead.
 */
package app.launcher.callbacks;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.notifications.NotificationListener;
import com.launcher.galaxys20.ultra.R;

import filemanager.FileUtils;

public final class NotificationSettingsListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public NotificationSettingsListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Context context = this.activity;
        try {
            Intent intent;
            // From API 30 the detail screen for a single listener can be opened, naming it by the
            // flattened ComponentName in package/class form. Older versions get the general list
            // of notification listeners.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent = new Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS");
                intent.putExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME",
                        new ComponentName(context, NotificationListener.class).flattenToString());
            } else {
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }
            // startActivity throws ActivityNotFoundException when nothing handles the action, and
            // the catch turns that into the error toast. The required-permission toast is skipped
            // in that case.
            context.startActivity(intent);
            FileUtils.showToast(context, context.getString(R.string.toast_notification_permission_required));
        } catch (Exception e) {
            // This toast uses the static HomeActivity.instance, not the local context.
            FileUtils.showResourceToast(HomeActivity.instance, R.string.toast_backup_error);
            Log.e("HomeActivity", "Error opening notification settings", e);
        }
    }
}
