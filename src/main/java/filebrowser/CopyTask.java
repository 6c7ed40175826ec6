/*
 * Runs a copy or move of the stored transfer source as an AsyncTask. onPreExecute shows a spinner
 * dialog whose Cancel button sets a flag on the shared CopyState. doInBackground calls
 * FileUtils.copyRecursively with that state, hands the paths left in the static
 * FileUtils.scannedPaths to the media scanner and, in move mode, deletes the source. onPostExecute
 * clears the stored source after a move and runs TaskSuccessRunnable or TaskFailureRunnable, which
 * close the dialog and report the result.
 */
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
 * Copies the entry from FileUtils.getTransferSource() into the File given to execute, on a background
 * thread, with a cancellable progress dialog. Mode 1 marks a move.
 */
public final class CopyTask extends AsyncTask<File, Void, Boolean>
{

    public CopyTask(FileManagerFragment fileManager, int copyMode, TaskCallback taskCallback)
    {
        fragment = fileManager;
        mode = copyMode;
        callback = taskCallback;
        // The source is taken now, so a later cut or copy cannot change what this task moves.
        source = FileUtils.getTransferSource();
        // cancelled starts false. The same CopyState is shared by the dialog's Cancel button on
        // the UI thread and the copy running in the background.
        CopyState cancelState = new CopyState();
        cancelState.cancelled = false;
        cancelSignal = cancelState;
    }

    @Override
    public final Boolean doInBackground(File... targets)
    {
        // Only the first File passed to execute is read, and it is compared with the source's
        // parent folder below.
        File target = targets[0];
        Activity activity = fragment.activity;
        boolean copied = false;
        // Each copy collects its own folder paths for the batch scan.
        FileUtils.scannedPaths = null;
        // A null transfer source, or a paste into the folder the entry is in (which would copy it onto
        // itself), means there is nothing to copy, and the task reports failure.
        if (source != null && !target.equals(source.getParentFile()))
        {
            // The source path is rebuilt as a separate File before copying, and this File is the
            // one deleted after a move.
            File sourcePath = new File(source.getParent(), source.getName());
            // Success is reported only when copyRecursively returns true. A false result skips the
            // scan and, in move mode, keeps the source.
            if (FileUtils.copyRecursively(source, target, cancelSignal, activity))
            {
                if (FileUtils.scannedPaths != null)
                {
                    // drop empty entries before handing the paths to the media scanner
                    ArrayList<String> paths = new ArrayList<>();
                    int index = 0;
                    do
                    {
                        String scanned[] = FileUtils.scannedPaths;
                        if (index >= scanned.length)
                        {
                            break;
                        }
                        String path = scanned[index];
                        if (path != null)
                        {
                            paths.add(path);
                        }
                        index++;
                    } while (true);
                    // The static array is replaced by the compacted one, so FileUtils.scannedPaths
                    // holds no nulls afterwards. For example, ["/a", null, "/b"] becomes ["/a",
                    // "/b"].
                    FileUtils.scannedPaths = new String[paths.size()];
                    for (int i = 0; i < paths.size(); i++)
                    {
                        FileUtils.scannedPaths[i] = paths.get(i);
                    }

                    String pathsToScan[] = FileUtils.scannedPaths;
                    // When every entry was null the array is empty, and no scan is started.
                    if (pathsToScan.length > 0)
                    {
                        MediaScannerConnection.scanFile(activity, pathsToScan, null, new ScanCompletedListener());
                    }
                }
                // copied is set before the move's deletion, so the task reports success whatever
                // deleteRecursively does.
                int taskMode = mode;
                copied = true;
                // Mode 1 deletes the original only after the copy succeeded, so a failed move
                // leaves the source in place. For a folder, the old path is also passed to
                // scanFile after deletion.
                if (taskMode == 1)
                {
                    if (sourcePath.isFile())
                    {
                        FileUtils.deleteRecursively(activity, sourcePath);
                    } else
                    {
                        FileUtils.deleteRecursively(activity, sourcePath);
                        FileUtils.scanFile(activity, sourcePath);
                    }
                }
            }
        }
        return Boolean.valueOf(copied);
    }

    @Override
    public final void onPostExecute(Boolean success)
    {
        // onPostExecute runs on the UI thread, so runOnUiThread below runs each runnable at once
        // rather than queuing it.
        boolean copied = success.booleanValue();
        if (copied)
        {
            if (mode == 1 && FileUtils.getTransferSource() == source)
            {
                // Storage state is cleared only after a successful move, and only while no newer
                // cut or copy has replaced it.
                FileUtils.setTransferSource(null, 0);
            }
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
        // progressDialog is assigned here even when the fragment is detached. In that case it
        // stays unshown with no message or buttons, and the result runnables only dismiss it while
        // it is showing.
        fragment.activity.runOnUiThread(new Runnable() {

            @Override
            public final void run()
                {
                    CopyTask task = CopyTask.this;
                    FileManagerFragment fileManager = task.fragment;
                    ProgressDialog progress = new ProgressDialog(new ContextThemeWrapper(fileManager.activity, R.style.AlertDialogCustom));
                    task.progressDialog = progress;
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    task.progressDialog.setTitle("Copying");
                    if (fileManager.isAdded())
                    {
                        String message = fileManager.getString(R.string.copying_path, new Object[] {
                            source.getName()
                        });
                        // Mode 1 swaps both the message and the title for their move variants.
                        if (task.mode == 1)
                        {
                            message = fileManager.getString(R.string.moving_path, new Object[] {
                                source.getName()
                            });
                            task.progressDialog.setTitle("Moving");
                        }
                        task.progressDialog.setMessage(message);
                        // This button only closes the dialog; the task keeps running with no
                        // visible dialog.
                        task.progressDialog.setButton(fileManager.getString(R.string.run_in_background), new DismissListener());
                        task.progressDialog.setButton2(fileManager.getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public final void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                CopyState cancelState = cancelSignal;
                                // The flag is written under the CopyState's own monitor. The
                                // dialog is dismissed first, so the result runnables later find it
                                // not showing.
                                synchronized (cancelState)
                                {
                                    cancelState.cancelled = true;
                                }
                            }

                        });
                        task.progressDialog.show();
                    }
                }
        });
    }

    /**
     * Read by the background copy and written from the Cancel button on the UI thread.
     */
    public final CopyState cancelSignal;
    public final TaskCallback callback;
    public final int mode;
    public final File source;
    public final FileManagerFragment fragment;
    /**
     * Null until the runnable posted in onPreExecute has run.
     */
    public ProgressDialog progressDialog;

    
}
