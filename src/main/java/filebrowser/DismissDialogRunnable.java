package filebrowser;

public final class DismissDialogRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        DirectoryLoadTask directoryloadtask = directoryLoadTask;
        // The timer is cancelled first, so a pending finish cannot show the loading dialog after
        // it has been dismissed.
        directoryloadtask.timer.cancel();
        directoryloadtask.fragment.loadingDialog.dismiss();
    }

    public final DirectoryLoadTask directoryLoadTask;

    public DismissDialogRunnable(DirectoryLoadTask directoryloadtask)
    {
        directoryLoadTask = directoryloadtask;
    }
}
