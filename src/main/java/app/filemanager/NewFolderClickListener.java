/*
 * Creates a folder named from the dialog's text field inside currentDir when the dialog button is
 * clicked. With a single external storage, or a current folder off the SD card,
 * makeDirectoryWithScan does the work; a folder on the SD card needs storage access first and is
 * then created as a DocumentFile. The listing reloads only after a success, and the keyboard is
 * hidden and a media scan broadcast for the new path. The dialog stays open while access is
 * requested and, with a single storage, when creation fails.
 */
package app.filemanager;

import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import filemanager.FileUtils;

public final class NewFolderClickListener implements View.OnClickListener {
    public final FileManagerFragment fragment;
    public final EditText nameField;
    public final AlertDialog dialog;

    public NewFolderClickListener(FileManagerFragment fragment, EditText nameField, AlertDialog dialog) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // name is read once; its text gives both the folder name and the path passed to the media
        // scan.
        Editable name = nameField.getText();
        int sdkInt = Build.VERSION.SDK_INT;
        if (FileUtils.hasMultipleExternalStorage(fragment.activity)) {
            if (!FileUtils.isSdCardPath(fragment.currentDir)) {
                if (FileUtils.makeDirectoryWithScan(fragment.activity, fragment.currentDir.getAbsolutePath(), name)) {
                    fragment.loadDirectory(fragment.currentDir, null);
                }
                    FileUtils.hideKeyboard(fragment.activity, nameField);
                // Example: a currentDir of /storage/emulated/0/Docs and a name of Notes give
                // /storage/emulated/0/Docs/Notes for the scan.
                FileUtils.broadcastMediaScan(fragment.activity, new File(fragment.currentDir.getAbsolutePath() + File.separator + name.toString()));
                dialog.dismiss();
            } else if (!FileUtils.hasSafPermission(fragment.activity, fragment.currentDir)) {
                // Above Android 9 (P) access is requested through requestSafAccess; on older
                // versions the fragment's permission dialog is shown instead.
                if (sdkInt > Build.VERSION_CODES.P) {
                    FileUtils.requestSafAccess(fragment.activity, fragment.driveRoot, fragment.currentDir.getAbsolutePath());
                } else {
                    FileManagerFragment.showPermissionDialog(fragment, fragment.driveRoot.getName());
                }
            } else {
                String absolutePath = fragment.currentDir.getAbsolutePath();
                String[] sdCardPaths = FileUtils.getSdCardPaths(fragment.activity);
                boolean success = false;
                // Only a path under the first SD card root is handled; for any other path nothing
                // is created, yet the dialog is still dismissed below.
                if (absolutePath.startsWith(sdCardPaths[0])) {
                    // The folder is created through the Storage Access Framework, then checked for existence
                    File parentDir = new File(fragment.currentDir.getAbsolutePath());
                    DocumentFile docFolder = FileUtils.getDocumentFile(fragment.activity, parentDir);
                    if (docFolder != null) {
                        String newName = name.toString();
                        // A failed create leaves newFolder null, and success then stays false.
                        DocumentFile newFolder = docFolder.createDirectory(newName);

                        if (newFolder != null) {
                            // The new folder counts as created only when its document exists.
                            success = newFolder.exists();
                        }
                    }
                    if (success) {
                        fragment.loadDirectory(fragment.currentDir, null);
                    }
                        FileUtils.hideKeyboard(fragment.activity, nameField);
                    FileUtils.broadcastMediaScan(fragment.activity, new File(fragment.currentDir.getAbsolutePath() + File.separator + name.toString()));
                }
                dialog.dismiss();
            }
        } else if (FileUtils.makeDirectoryWithScan(fragment.activity, fragment.currentDir.getAbsolutePath(), name)) {
            fragment.loadDirectory(fragment.currentDir, null);
            FileUtils.hideKeyboard(fragment.activity, nameField);
            FileUtils.broadcastMediaScan(fragment.activity, new File(fragment.currentDir.getAbsolutePath() + File.separator + name.toString()));
            dialog.dismiss();
        }
    }
}
