/*
 * Cancels the dialog it is attached to, switches the file adapter out of selection mode and
 * redraws the list so the selection marks disappear.
 */
package filebrowser;

import android.content.DialogInterface;

import app.launcher.ui.FileAdapter;

import app.filemanager.FileManagerFragment;

public final class DeleteCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        FileAdapter adapter = fragment.fileAdapter;
        adapter.selectionMode = false;
        adapter.notifyDataSetChanged();
    }

    public final FileManagerFragment fragment;

    public DeleteCancelListener(FileManagerFragment fileManager)
    {
        fragment = fileManager;
    }
}
