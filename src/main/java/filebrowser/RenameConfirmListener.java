/*
 * Applies a rename typed into an EditText to one File in place. The typed name inherits the old
 * extension when it has none, and the rename is refused when another entry already holds the name.
 * On success, the old and new paths go to the media scanner and the fragment reloads its current
 * folder. Every outcome ends by hiding the keyboard and dismissing the dialog.
 */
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

public final class RenameConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        FileManagerFragment fileManager = fragment;
        EditText nameField = input;
        String newName = nameField.getText().toString();
        boolean noExtension = FileUtils.getFileExtension(newName).equals("");
        // a new name without extension keeps the old file's extension, if it had one
        if (noExtension && file.isFile() && !FileUtils.getFileExtension(file.getName()).equals(""))
        {
            // For example, "photo.jpg" renamed to "holiday" becomes "holiday.jpg". A folder, or a
            // name typed as "holiday.png", is kept as typed.
            newName = newName.concat("." + FileUtils.getFileExtension(file.getName()));
        }
        try
        {
            File parentDir = file.getParentFile();
            File renamed = new File(parentDir, newName);
            // A name that another entry holds is refused, as renameTo would replace that entry.
            // renameTo reports most failures by returning false, so the same error dialog is also
            // shown from the catch block.
            if ((renamed.exists() && !newName.equalsIgnoreCase(file.getName())) || !file.renameTo(new File(parentDir, newName)))
            {
                (new MaterialAlertDialogBuilder(new ContextThemeWrapper(fileManager.getActivity(), R.style.AlertDialogMaterial))).setTitle(fileManager.getString(R.string.error)).setMessage(fileManager.getString(R.string.rename_failed, new Object[] {
                    file.getName()
                })).show();
            } else
            {
                // file still holds the old path after renameTo, so the toast shows the old name
                // followed by the new one.
                Toast.makeText(fileManager.getActivity(), fileManager.getString(R.string.rename_toast, new Object[] {
                    file.getName(), newName
                }), Toast.LENGTH_LONG).show();
                boolean isDirectory = renamed.isDirectory();
                Activity hostActivity = activity;
                // renamed is tested because the old path no longer exists. Both branches scan the
                // old path; a folder then gets a broadcast for its new path, while a file's new
                // path is scanned directly.
                if (isDirectory)
                {
                    FileUtils.scanFile(hostActivity, file);
                    FileUtils.broadcastMediaScan(hostActivity, renamed);
                } else
                {
                    FileUtils.scanFile(hostActivity, file);
                    FileUtils.scanFile(hostActivity, renamed);
                }
                fileManager.loadDirectory(fileManager.currentDir, null);
            }
        }
        catch (Exception exception)
        {
            Log.e("RenameConfirmListener", "Error occurred while renaming path", exception);
            (new MaterialAlertDialogBuilder(new ContextThemeWrapper(fileManager.getActivity(), R.style.AlertDialogMaterial))).setIcon(android.R.drawable.ic_dialog_alert).setTitle(fileManager.getString(R.string.error)).setMessage(fileManager.getString(R.string.rename_failed, new Object[] {
                file.getName()
            })).show();
        }
        // Runs after success, refusal and exception alike.
        FileUtils.hideKeyboard(fileManager.activity, nameField);
        dialog.dismiss();
    }

    public final EditText input;
    public final File file;
    public final FileManagerFragment fragment;
    public final Activity activity;

    public RenameConfirmListener(EditText nameField, File target, NoOpCallback unusedCallback, FileManagerFragment fileManager, Activity hostActivity)
    {
        input = nameField;
        file = target;
        fragment = fileManager;
        activity = hostActivity;
    }
}
