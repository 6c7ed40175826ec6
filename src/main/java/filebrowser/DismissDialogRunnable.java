/*
 * Stops the delayed-show timer and dismisses the loading dialog. Cancelling first keeps a pending
 * timer from showing the dialog after the load has finished.
 */
package filebrowser;

public final class DismissDialogRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        DirectoryLoadTask task = directoryLoadTask;
        task.timer.cancel();
        task.fragment.loadingDialog.dismiss();
    }

    public final DirectoryLoadTask directoryLoadTask;

    public DismissDialogRunnable(DirectoryLoadTask task)
    {
        directoryLoadTask = task;
    }
}
