package filebrowser;

import android.os.AsyncTask;
import android.widget.Toast;

import callback.TaskCallback;

import com.launcher.galaxys20.ultra.R;

import app.filemanager.FileManagerFragment;

import filemanager.FileUtils;

import java.io.File;

/**
 * Deletes the Files given to execute for good, folders with their contents, on a background
 * thread. Success reloads the listing and tells the callback; failure only shows a toast, which
 * ends the chain.
 */
public final class DeleteTask extends AsyncTask<File, Void, Boolean>
{

    public DeleteTask(FileManagerFragment fileManager, TaskCallback taskCallback)
    {
        fragment = fileManager;
        callback = taskCallback;
    }

    @Override
    protected final Boolean doInBackground(File... files)
    {
        // Keeps going after a failure, so one file that cannot be deleted does not stop the rest.
        // The result is false if any file failed.
        boolean allDeleted = true;
        for (File file : files)
        {
            if (!FileUtils.deleteRecursively(fragment.activity, file))
            {
                allDeleted = false;
            }
        }
        return allDeleted;
    }

    @Override
    protected final void onPostExecute(Boolean success)
    {
        // False when any file failed, even if others were deleted. In that case the listing is not
        // reloaded and the callback is not called.
        if (success)
        {
            callback.onSuccess();
            // Reloads so the deleted entries leave the list.
            fragment.loadDirectory(fragment.currentDir, null);
        } else if (fragment.isAdded())
        {
            // The toast is skipped for a detached fragment, because getString needs the fragment
            // to be attached.
            Toast.makeText(fragment.activity.getApplicationContext(), fragment.getString(R.string.generic_operation_failed), Toast.LENGTH_LONG).show();
        }
    }

    public final TaskCallback callback;
    public final FileManagerFragment fragment;
}
