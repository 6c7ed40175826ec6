/*
 * Runs when the backup dialog's button is confirmed: whatever action arrives, it calls
 * FileUtils.backupData with the activity given at construction.
 */
package filemanager;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Backup confirmed: writes the settings backup zip.
 */
public final class BackupDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final FragmentActivity activity;

    public BackupDialogCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        FileUtils.backupData(activity);
    }
}
