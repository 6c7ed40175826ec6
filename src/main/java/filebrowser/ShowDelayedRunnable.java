package filebrowser;

import android.os.CountDownTimer;

public final class ShowDelayedRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        // clears the list and shows the loading dialog once the timer finishes
        CountDownTimer countdowntimer = (new CountDownTimer(100L, 300L) {

            @Override
            public final void onFinish()
            {
                DirectoryLoadTask directoryloadtask = directoryLoadTask;
                directoryloadtask.fragment.fileList.clear();
                directoryloadtask.fragment.fileAdapter.notifyDataSetChanged();
                directoryloadtask.fragment.loadingDialog.show();
            }

            @Override
            public final void onTick(long l)
            {
            }

        }).start();
        // Stored so DismissDialogRunnable can cancel it. It must be set before that runnable runs.
        directoryLoadTask.timer = countdowntimer;
    }

    public final DirectoryLoadTask directoryLoadTask;

    public ShowDelayedRunnable(DirectoryLoadTask directoryloadtask)
    {
        directoryLoadTask = directoryloadtask;
    }
}
