package filebrowser;

import android.os.AsyncTask;
import android.widget.Toast;

import com.launcher.galaxys20.ultra.R;

import app.filemanager.FileManagerFragment;

import filemanager.FileUtils;

import model.FileItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Zips the given files into zipName inside the folder given to execute, on a background thread;
 * the new archive is scanned and the listing reloaded.
 */
public final class ZipTask extends AsyncTask<File, Void, Boolean>
{

    public ZipTask(FileManagerFragment fileManager, ArrayList<FileItem> selected, String archiveName)
    {
        fragment = fileManager;
        // A copy, since the fragment refills its list on the next compress.
        files = new ArrayList<>(selected);
        zipName = archiveName;
    }

    @Override
    protected final Boolean doInBackground(File... dirs)
    {
        // dirs[0] is the target folder. execute must be given at least one File, or this throws
        // ArrayIndexOutOfBoundsException.
        File zipFile = new File(dirs[0], zipName);
        boolean zipped;
        try
        {
            zipped = FileUtils.zipFiles(files, zipFile);
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
            zipped = false;
        }
        // Only a successfully written archive is scanned. This happens on the background thread,
        // before onPostExecute reloads the listing.
        if (zipped)
        {
            FileUtils.scanFile(fragment.activity, zipFile);
        }
        return zipped;
    }

    @Override
    protected final void onPostExecute(Boolean success)
    {
        // A detached fragment gets no toast and no reload, since both need its activity and
        // resources.
        if (!fragment.isAdded())
        {
            return;
        }
        if (success)
        {
            // The toast shows the archive name only, not its full path.
            Toast.makeText(fragment.activity, "Compressed to " + zipName, Toast.LENGTH_SHORT).show();
            fragment.loadDirectory(fragment.currentDir, null);
        } else
        {
            Toast.makeText(fragment.activity, fragment.getString(R.string.generic_operation_failed), Toast.LENGTH_LONG).show();
        }
    }

    public final FileManagerFragment fragment;
    public final ArrayList<FileItem> files;
    public final String zipName;
}
