package filebrowser;

import android.widget.Toast;

import com.launcher.galaxys20.ultra.R;

public final class TaskFailureRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        CopyTask copytask = task;
        // Same guard as on success: the dialog is dismissed only while the activity can still host
        // it.
        if (copytask.progressDialog.isShowing() && copytask.fragment.isAdded() && !copytask.fragment.activity.isFinishing())
        {
            copytask.progressDialog.dismiss();
        }
        // getString needs an attached fragment. The toast uses the application context.
        if (copytask.fragment.isAdded())
        {
            android.content.Context context = copytask.fragment.activity.getApplicationContext();
            String s = copytask.fragment.getString(R.string.generic_operation_failed);
            Toast.makeText(context, s, 1).show();
        }
    }

    public final CopyTask task;

    public TaskFailureRunnable(CopyTask copytask)
    {
        task = copytask;
    }
}
