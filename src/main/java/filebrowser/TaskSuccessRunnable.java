package filebrowser;

import callback.TaskCallback;

import app.filemanager.FileManagerFragment;

public final class TaskSuccessRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        CopyTask copytask = task;
        TaskCallback taskcallback = copytask.callback;
        FileManagerFragment filemanagerfragment = copytask.fragment;
        // The dialog is dismissed only while the fragment is attached and its activity is not
        // finishing. Dismissing a dialog whose window is gone can fail.
        if (copytask.progressDialog.isShowing() && filemanagerfragment.isAdded() && !filemanagerfragment.activity.isFinishing())
        {
            copytask.progressDialog.dismiss();
        }
        if (copytask.mode == 0)
        {
            taskcallback.onSuccess();
        } else
        {
            taskcallback.onSuccess();
        }
        // Reloads so the list shows the copied or moved entries.
        filemanagerfragment.loadDirectory(filemanagerfragment.currentDir, null);
    }

    public final CopyTask task;

    public TaskSuccessRunnable(CopyTask copytask)
    {
        task = copytask;
    }
}
