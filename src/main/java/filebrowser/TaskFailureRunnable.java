/*
 * Closes a CopyTask's progress dialog and shows a failure toast. The dialog is dismissed only
 * while it is showing, the fragment is attached and the activity is not finishing. The toast also
 * requires an attached fragment, because getString on a detached fragment throws.
 */
package filebrowser;

import android.widget.Toast;

import com.launcher.galaxys20.ultra.R;

public final class TaskFailureRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        CopyTask copyTask = task;
        if (copyTask.progressDialog.isShowing() && copyTask.fragment.isAdded() && !copyTask.fragment.activity.isFinishing())
        {
            copyTask.progressDialog.dismiss();
        }
        if (copyTask.fragment.isAdded())
        {
            android.content.Context context = copyTask.fragment.activity.getApplicationContext();
            String message = copyTask.fragment.getString(R.string.generic_operation_failed);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public final CopyTask task;

    public TaskFailureRunnable(CopyTask copyTask)
    {
        task = copyTask;
    }
}
