/*
 * Runs when the restore dialog is confirmed: whatever action arrives, it calls
 * FileUtils.restoreBackup with the activity given at construction to read the settings back from
 * the backup.
 */
package filemanager;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Restore confirmed: reads the settings back from the backup zip.
 */
public final class RestoreDialogCallback implements MaterialDialog.SingleButtonCallback {
    public final FragmentActivity activity;

    public RestoreDialogCallback(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        FileUtils.restoreBackup(activity);
    }
}
