/*
 * Button listener that starts a new DeleteTask for the one File it was built with, passing along
 * the fragment and the callback. A fresh task is created on each click because an AsyncTask can be
 * executed only once.
 */
package filebrowser;

import android.content.DialogInterface;

import callback.TaskCallback;

import app.filemanager.FileManagerFragment;

import java.io.File;

public final class DeleteConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        (new DeleteTask(fragment, callback)).execute(new File[] {
            file
        });
    }

    public final FileManagerFragment fragment;
    public final TaskCallback callback;
    public final File file;

    public DeleteConfirmListener(FileManagerFragment fileManager, TaskCallback taskCallback, File target)
    {
        fragment = fileManager;
        callback = taskCallback;
        file = target;
    }
}
