package filebrowser;

import android.content.DialogInterface;

import app.launcher.ui.FileAdapter;

import app.filemanager.FileManagerFragment;

/**
 * Cancel on the delete prompt: closes the dialog and leaves selection mode, and the redraw clears
 * the selection marks.
 */
public final class DeleteCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        FileAdapter fileadapter = fragment.fileAdapter;
        fileadapter.selectionMode = false;
        fileadapter.notifyDataSetChanged();
    }

    public final FileManagerFragment fragment;

    public DeleteCancelListener(FileManagerFragment filemanagerfragment)
    {
        fragment = filemanagerfragment;
    }
}
