/*
 * Starts a 100 ms CountDownTimer on the UI thread for a DirectoryLoadTask and stores it in the
 * task so that DismissDialogRunnable can cancel it. A folder that loads within that time never
 * shows the loading dialog.
 */
package filebrowser;

import android.os.CountDownTimer;

public final class ShowDelayedRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        // clears the list and shows the loading dialog once the timer finishes
        CountDownTimer timer = (new CountDownTimer(100L, 300L) {

            @Override
            public final void onFinish()
            {
                DirectoryLoadTask task = directoryLoadTask;
                task.fragment.fileList.clear();
                task.fragment.fileAdapter.notifyDataSetChanged();
                task.fragment.loadingDialog.show();
            }

            @Override
            public final void onTick(long millisUntilFinished)
            {
            }

        }).start();
        directoryLoadTask.timer = timer;
    }

    public final DirectoryLoadTask directoryLoadTask;

    public ShowDelayedRunnable(DirectoryLoadTask task)
    {
        directoryLoadTask = task;
    }
}
