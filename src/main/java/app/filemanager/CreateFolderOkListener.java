package app.filemanager;

import android.content.DialogInterface;

/**
 * Placeholder for the new-folder dialog's OK button; the button's own click listener
 * (NewFolderClickListener) replaces it once the dialog is shown.
 */
public final class CreateFolderOkListener implements DialogInterface.OnClickListener {
    /**
     * Empty: the folder is made only by NewFolderClickListener.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
