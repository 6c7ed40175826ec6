/*
 * Lists one folder on a background thread and publishes the result to the FileManagerFragment.
 * doInBackground queues ShowDelayedRunnable, whose timer shows the loading dialog only if loading
 * is still under way when it expires, then builds and sorts FileItem entries. onPostExecute runs
 * DismissDialogRunnable, which cancels that timer and closes the dialog, then swaps the fragment's
 * list contents.
 */
package filebrowser;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.view.View;

import app.filemanager.FileManagerFragment;

import filemanager.FileUtils;

import model.FileItem;
import model.LoadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public final class DirectoryLoadTask extends AsyncTask<File, Void, LoadResult>
{

    public DirectoryLoadTask(FileManagerFragment fileManager)
    {
        fragment = fileManager;
    }

    @Override
    public final LoadResult doInBackground(File... dirs)
    {
        // listFiles returns null when the path is not a readable folder. The task then publishes
        // an empty list, and the empty-folder text appears.
        File entries[] = (directory = dirs[0]).listFiles();
        FileManagerFragment fileManager = fragment;
        // This is queued on the UI thread before onPostExecute can be posted, so timer is set by
        // the time DismissDialogRunnable reads it.
        fileManager.activity.runOnUiThread(new ShowDelayedRunnable(this));
        ArrayList items = new ArrayList();
        LoadResult result = new LoadResult(0);
        result.items = items;
        if (entries != null)
        {
            int i = 0;
            for (int count = entries.length; i < count; i++)
            {
                File entry = entries[i];
                // Entries that vanished, that FileUtils reports as inaccessible, or that are
                // hidden are skipped.
                if (!entry.exists() || FileUtils.isInaccessible(entry) || entry.isHidden())
                {
                    continue;
                }
                String name = entry.getName();
                FileItem item = new FileItem();
                item.name = name;
                item.file = entry;
                // Size is read only for non-folders, so folders keep FileItem's default size.
                if (!entry.isDirectory())
                {
                    item.size = entry.length();
                }
                long modified = entry.lastModified();
                item.date = new Date(modified);
                items.add(item);
            }

        }
        // Sorting is skipped when the fragment is no longer attached, and the items are then
        // published in listFiles order.
        if (fileManager.isAdded())
        {
            Collections.sort(items, new FileNameComparator());
        }
        return result;
    }

    @Override
    public final void onPostExecute(LoadResult result)
    {
        fragment.activity.runOnUiThread(new DismissDialogRunnable(this));
        FileManagerFragment fileManager = fragment;
        File file = directory;
        // The swap runs under the fragment's monitor. The adapter is notified once after clearing
        // and again after adding.
        synchronized (fileManager)
        {
            fileManager.currentDir = file;
            ArrayList items = result.items;
            fileManager.fileList.clear();
            fileManager.fileAdapter.notifyDataSetChanged();
            if (items.isEmpty())
            {
                // The empty-folder text shows only when no entries were kept.
                fileManager.emptyText.setVisibility(View.VISIBLE);
            } else
            {
                fileManager.emptyText.setVisibility(View.GONE);
                fileManager.fileList.addAll(items);
                fileManager.fileAdapter.notifyDataSetChanged();
            }
        }
    }

    public File directory;
    public CountDownTimer timer;
    public final FileManagerFragment fragment;
}
