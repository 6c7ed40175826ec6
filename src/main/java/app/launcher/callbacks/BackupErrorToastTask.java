/*
 * Shows the backup-error string as a toast; AppLaunchTask posts it to the UI thread when starting
 * an app throws.
 */
package app.launcher.callbacks;

import android.content.Context;

import com.launcher.galaxys20.ultra.R;

import filemanager.FileUtils;

public final class BackupErrorToastTask implements Runnable {
    public final Context context;

    public BackupErrorToastTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        FileUtils.showResourceToast(this.context, R.string.toast_backup_error);
    }
}
