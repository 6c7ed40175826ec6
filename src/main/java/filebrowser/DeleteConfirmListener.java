package filebrowser;

import android.content.DialogInterface;

import callback.TaskCallback;

import app.filemanager.FileManagerFragment;

import java.io.File;

/**
 * Confirm on the delete prompt: starts a DeleteTask for the single stored file. The callback
 * passed at construction is handed to the task.
 */
public final class DeleteConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        (new DeleteTask(fragment, task)).execute(new File[] {
            file
        });
    }

    public final FileManagerFragment fragment;
    public final TaskCallback task;
    public final File file;

    public DeleteConfirmListener(FileManagerFragment filemanagerfragment, TaskCallback refreshcallback, File file1)
    {
        fragment = filemanagerfragment;
        task = refreshcallback;
        file = file1;
    }
}
