package filebrowser;

import android.os.AsyncTask;
import android.os.CountDownTimer;

import app.filemanager.FileManagerFragment;

import filemanager.FileUtils;

import model.FileItem;
import model.LoadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Lists one directory in the background, skipping missing, inaccessible and hidden entries. The
 * fragment's list is then replaced on the UI thread.
 */
public final class DirectoryLoadTask extends AsyncTask
{

    public DirectoryLoadTask(FileManagerFragment filemanagerfragment)
    {
        fragment = filemanagerfragment;
    }

    @Override
    public final Object doInBackground(Object aobj[])
    {
        // listFiles returns null for an unreadable path or a non-directory. The result is then an
        // empty list.
        File afile1[] = (directory = (File)aobj[0]).listFiles();
        FileManagerFragment filemanagerfragment = fragment;
        // Posted before the scan, so the loading dialog shows only when loading outlasts the
        // timer.
        filemanagerfragment.activity.runOnUiThread(new ShowDelayedRunnable(this));
        ArrayList arraylist = new ArrayList();
        LoadResult loadresult = new LoadResult(0);
        loadresult.items = arraylist;
        if (afile1 != null)
        {
            int i = 0;
            for (int j1 = afile1.length; i < j1; i++)
            {
                File file1 = afile1[i];
                ".nomedia".equals(file1.getName());
                if (!file1.exists() || FileUtils.isInaccessible(file1) || file1.isHidden())
                {
                    continue;
                }
                String s = file1.getName();
                FileItem fileitem = new FileItem();
                fileitem.name = s;
                fileitem.file = file1;
                if (!file1.isDirectory())
                {
                    // Directories keep the default size.
                    fileitem.size = file1.length();
                }
                long l = file1.lastModified();
                fileitem.date = new Date(l);
                arraylist.add(fileitem);
            }

        }
        if (filemanagerfragment.isAdded())
        {
            Collections.sort(arraylist, new FileNameComparator());
        }
        return loadresult;
    }

    @Override
    public final void onPostExecute(Object obj)
    {
        LoadResult loadresult = (LoadResult)obj;
        // Runs immediately on the UI thread. It cancels the timer and hides the dialog before the
        // list is swapped.
        fragment.activity.runOnUiThread(new DismissDialogRunnable(this));
        FileManagerFragment filemanagerfragment = fragment;
        File file = directory;
        // Locked on the fragment so the directory and the list change together.
        synchronized (filemanagerfragment)
        {
            filemanagerfragment.currentDir = file;
            ArrayList arraylist = loadresult.items;
            filemanagerfragment.fileList.clear();
            filemanagerfragment.fileAdapter.notifyDataSetChanged();
            if (arraylist.isEmpty())
            {
                // 0 is VISIBLE and 8 is GONE. The empty-folder text shows only when no entries
                // were kept.
                filemanagerfragment.emptyText.setVisibility(0);
            } else
            {
                filemanagerfragment.emptyText.setVisibility(8);
                filemanagerfragment.fileList.addAll(arraylist);
                filemanagerfragment.fileAdapter.notifyDataSetChanged();
            }
        }
    }

    public File directory;
    public CountDownTimer timer;
    public final FileManagerFragment fragment;
}
