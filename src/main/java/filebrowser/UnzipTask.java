/*
 * An AsyncTask that unzips the one FileItem given at construction on a background thread and
 * reports back on the main thread. On success it shows a toast with the archive name and reloads
 * the fragment's current folder; otherwise it shows a failure toast.
 */
package filebrowser;

import android.os.AsyncTask;
import android.widget.Toast;

import com.launcher.galaxys20.ultra.R;

import app.filemanager.FileManagerFragment;

import filemanager.FileUtils;

import model.FileItem;

import java.io.File;
import java.io.IOException;

/**
 * Extracts one archive next to itself on a background thread (FileUtils.unzip picks the folder),
 * then reloads the listing.
 */
public final class UnzipTask extends AsyncTask<File, Void, Boolean>
{

    public UnzipTask(FileManagerFragment fileManager, FileItem archive)
    {
        fragment = fileManager;
        item = archive;
    }

    @Override
    protected final Boolean doInBackground(File... dirs)
    {
        try
        {
            // The Files passed to execute are not read; the archive comes from item.
            return FileUtils.unzip(fragment.activity, item);
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
            return false;
        }
    }

    @Override
    protected final void onPostExecute(Boolean success)
    {
        // A detached fragment gets no toast and no reload, because getString needs the fragment to
        // be attached.
        if (!fragment.isAdded())
        {
            return;
        }
        if (success)
        {
            Toast.makeText(fragment.activity, "Extracted " + item.name, Toast.LENGTH_SHORT).show();
            fragment.loadDirectory(fragment.currentDir, null);
        } else
        {
            Toast.makeText(fragment.activity, fragment.getString(R.string.generic_operation_failed), Toast.LENGTH_LONG).show();
        }
    }

    public final FileManagerFragment fragment;
    public final FileItem item;
}
