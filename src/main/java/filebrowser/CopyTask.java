package filebrowser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;

import androidx.appcompat.view.ContextThemeWrapper;

import callback.TaskCallback;

import com.launcher.galaxys20.ultra.R;

import app.filemanager.FileManagerFragment;

import filemanager.CopyState;
import filemanager.FileUtils;
import filemanager.ScanCompletedListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies the entry from FileUtils.getBaseDir() into the File given to execute, on a background
 * thread, with a cancellable progress dialog. Mode 1 marks a move.
 */
public final class CopyTask extends AsyncTask
{

    public CopyTask(FileManagerFragment filemanagerfragment, int i, TaskCallback taskcallback)
    {
        fragment = filemanagerfragment;
        mode = i;
        callback = taskcallback;
        // The source is taken now, so a later cut or copy cannot change what this task moves.
        source = FileUtils.getBaseDir();
        CopyState copystate = new CopyState();
        copystate.cancelled = false;
        // This flag is shared with the background copy. The Cancel button sets it.
        cancelSignal = copystate;
    }

    @Override
    public final Object doInBackground(Object aobj[])
    {
        // Only the first argument is used, as the copy target.
        File file = (File)aobj[0];
        Activity activity = fragment.activity;
        boolean flag = false;
        // Each copy collects its own folder paths for the batch scan.
        FileUtils.scannedPaths = null;
        // A null base dir, or a paste into the folder the entry is in (which would copy it onto
        // itself), means there is nothing to copy, and the task reports failure.
        if (source != null && !file.equals(source.getParentFile()))
        {
            // The source path is captured before copying, so a move can delete it afterwards.
            File file1 = new File(source.getParent(), source.getName());
            if (FileUtils.copyRecursively(source, file, cancelSignal, activity))
            {
                if (FileUtils.scannedPaths != null)
                {
                    // drop empty entries before handing the paths to the media scanner
                    ArrayList arraylist = new ArrayList();
                    int j = 0;
                    do
                    {
                        String as[] = FileUtils.scannedPaths;
                        if (j >= as.length)
                        {
                            break;
                        }
                        String s = as[j];
                        if (s != null)
                        {
                            arraylist.add(s);
                        }
                        j++;
                    } while (true);
                    // Replaced by a compacted copy with no nulls. Example: {"a", null, "b"}
                    // becomes {"a", "b"}.
                    FileUtils.scannedPaths = new String[arraylist.size()];
                    for (int i = 0; i < arraylist.size(); i++)
                    {
                        FileUtils.scannedPaths[i] = (String)arraylist.get(i);
                    }

                    String as1[] = FileUtils.scannedPaths;
                    // The scanner is called only when at least one path remains.
                    if (as1.length > 0)
                    {
                        MediaScannerConnection.scanFile(activity, as1, null, new ScanCompletedListener());
                    }
                }
                int k = mode;
                flag = true;
                // In move mode the source is deleted only after a successful copy. A failed copy
                // leaves the source in place.
                if (k == 1)
                {
                    if (file1.isFile())
                    {
                        FileUtils.deleteRecursively(activity, file1);
                    } else
                    {
                        FileUtils.deleteRecursively(activity, file1);
                        // A deleted directory is rescanned so its former contents leave the media
                        // index.
                        FileUtils.scanFile(activity, file1);
                    }
                }
            }
        }
        return Boolean.valueOf(flag);
    }

    @Override
    public final void onPostExecute(Object obj)
    {
        boolean flag = ((Boolean)obj).booleanValue();
        if (flag)
        {
            if (mode == 1 && FileUtils.getBaseDir() == source)
            {
                // Storage state is cleared only after a successful move, and only while no newer
                // cut or copy has replaced it.
                FileUtils.setStorageState(null, 0);
            }
            // onPostExecute already runs on the UI thread, so runOnUiThread runs these runnables
            // immediately.
            fragment.activity.runOnUiThread(new TaskSuccessRunnable(this));
            return;
        } else
        {
            fragment.activity.runOnUiThread(new TaskFailureRunnable(this));
            return;
        }
    }

    @Override
    public final void onPreExecute()
    {
        fragment.activity.runOnUiThread(new Runnable() {

            @Override
            public final void run()
                {
                    CopyTask copytask = CopyTask.this;
                    FileManagerFragment filemanagerfragment = copytask.fragment;
                    ProgressDialog progressdialog = new ProgressDialog(new ContextThemeWrapper(filemanagerfragment.activity, R.style.AlertDialogCustom));
                    copytask.progressDialog = progressdialog;
                    progressdialog.setProgressStyle(0);
                    copytask.progressDialog.setTitle("Copying");
                    // When the fragment is detached, no message or buttons are set and the dialog
                    // is never shown. The isShowing checks then skip dismissal.
                    if (filemanagerfragment.isAdded())
                    {
                        String s = filemanagerfragment.getString(R.string.copying_path, new Object[] {
                            source.getName()
                        });
                        if (copytask.mode == 1)
                        {
                            s = filemanagerfragment.getString(R.string.moving_path, new Object[] {
                                source.getName()
                            });
                            copytask.progressDialog.setTitle("Moving");
                        }
                        copytask.progressDialog.setMessage(s);
                        // "Run in background" only closes the dialog. Copying goes on.
                        copytask.progressDialog.setButton(filemanagerfragment.getString(R.string.run_in_background), new DismissListener());
                        copytask.progressDialog.setButton2(filemanagerfragment.getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public final void onClick(DialogInterface dialoginterface, int j)
                            {
                                dialoginterface.dismiss();
                                CopyState copystate = cancelSignal;
                                // The flag is read by the background copy, so it is written under
                                // the object's lock.
                                synchronized (copystate)
                                {
                                    copystate.cancelled = true;
                                }
                            }

                        });
                        copytask.progressDialog.show();
                    }
                }
        });
    }

    public final CopyState cancelSignal;
    public final TaskCallback callback;
    public final int mode;
    public final File source;
    public final FileManagerFragment fragment;
    public ProgressDialog progressDialog;

    
}
