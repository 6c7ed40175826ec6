/*
 * Finishes a successful CopyTask on the UI thread. It dismisses the progress dialog under the same
 * guards as the failure path, calls the TaskCallback's onSuccess the same way in both modes, and
 * reloads the fragment's current folder so the copied entry appears.
 */
package filebrowser;

import callback.TaskCallback;

import app.filemanager.FileManagerFragment;

public final class TaskSuccessRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        CopyTask copyTask = task;
        TaskCallback taskCallback = copyTask.callback;
        FileManagerFragment fileManager = copyTask.fragment;
        if (copyTask.progressDialog.isShowing() && fileManager.isAdded() && !fileManager.activity.isFinishing())
        {
            copyTask.progressDialog.dismiss();
        }
        if (copyTask.mode == 0)
        {
            taskCallback.onSuccess();
        } else
        {
            taskCallback.onSuccess();
        }
        fileManager.loadDirectory(fileManager.currentDir, null);
    }

    public final CopyTask task;

    public TaskSuccessRunnable(CopyTask copyTask)
    {
        task = copyTask;
    }
}
