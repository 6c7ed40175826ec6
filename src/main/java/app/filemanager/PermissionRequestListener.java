/*
 * Dialog button handler that starts a storage access request for the fragment's drive root and
 * current folder path, then cancels the dialog; currentDir must be set when it is clicked.
 */
package app.filemanager;

import android.content.DialogInterface;

import filemanager.FileUtils;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final FileManagerFragment fragment;

    public PermissionRequestListener(FileManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        FileUtils.requestSafAccess(
            fragment.activity,
            fragment.driveRoot,
            fragment.currentDir.getAbsolutePath()
        );
        dialog.cancel();
    }
}
