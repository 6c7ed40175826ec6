package filebrowser;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;

import app.filemanager.FileManagerFragment;
import app.filemanager.NoOpCallback;

import filemanager.FileUtils;

import java.io.File;

/**
 * Renames the file within its parent directory to the typed name. It reports the result, rescans
 * media, and reloads the current directory.
 */
public final class RenameConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        FileManagerFragment filemanagerfragment = fragment;
        EditText edittext = input;
        String s = edittext.getText().toString();
        boolean flag = FileUtils.getFileExtension(s).equals("");
        // a new name without extension keeps the old file's extension, if it had one
        if (flag && file.isFile() && !FileUtils.getFileExtension(file.getName()).equals(""))
        {
            // The new name gets a dot and the old file's extension appended. Directories keep the
            // name exactly as typed.
            s = s.concat("." + FileUtils.getFileExtension(file.getName()));
        }
        try
        {
            File file0 = file.getParentFile();
            File file1 = new File(file0, s);
            // A name that another entry holds is refused, as renameTo would replace that entry.
            // renameTo reports most failures by returning false, so the same error dialog is also
            // shown from the catch block.
            if ((file1.exists() && !s.equalsIgnoreCase(file.getName())) || !file.renameTo(new File(file0, s)))
            {
                new Exception();
                (new MaterialAlertDialogBuilder(new ContextThemeWrapper(filemanagerfragment.getActivity(), R.style.AlertDialogMaterial))).setTitle(filemanagerfragment.getString(R.string.error)).setMessage(filemanagerfragment.getString(R.string.rename_failed, new Object[] {
                    file.getName()
                })).show();
            } else
            {
                Toast.makeText(filemanagerfragment.getActivity(), filemanagerfragment.getString(R.string.rename_toast, new Object[] {
                    file.getName(), s
                }), 1).show();
                boolean flag1 = file1.isDirectory();
                Activity activity1 = activity;
                if (flag1)
                {
                    // For a directory, the old path is scanned and the new tree is broadcast. For
                    // a file, both the old and the new path are rescanned.
                    FileUtils.scanFile(activity1, file);
                    FileUtils.broadcastMediaScan(activity1, file1);
                } else
                {
                    FileUtils.scanFile(activity1, file);
                    FileUtils.scanFile(activity1, file1);
                }
                // Reloading shows the renamed entry in the list.
                filemanagerfragment.loadDirectory(filemanagerfragment.currentDir, null);
            }
        }
        catch (Exception exception)
        {
            Log.e("n4.a", "Error occurred while renaming path", exception);
            (new MaterialAlertDialogBuilder(new ContextThemeWrapper(filemanagerfragment.getActivity(), R.style.AlertDialogMaterial))).setIcon(android.R.drawable.ic_dialog_alert).setTitle(filemanagerfragment.getString(R.string.error)).setMessage(filemanagerfragment.getString(R.string.rename_failed, new Object[] {
                file.getName()
            })).show();
        }
        // These run on every outcome, so the keyboard is hidden and the dialog closed even after
        // an error.
        FileUtils.hideKeyboard(filemanagerfragment.activity, edittext);
        dialoginterface.dismiss();
    }

    public final EditText input;
    public final File file;
    public final FileManagerFragment fragment;
    public final Activity activity;

    public RenameConfirmListener(EditText edittext, File file1, NoOpCallback noopcallback, FileManagerFragment filemanagerfragment, Activity activity1)
    {
        input = edittext;
        file = file1;
        fragment = filemanagerfragment;
        activity = activity1;
    }
}
