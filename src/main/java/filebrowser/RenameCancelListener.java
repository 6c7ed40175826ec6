/*
 * Cancel handler for the rename dialog: hides the soft keyboard tied to the name field, then
 * dismisses the dialog, leaving the file untouched.
 */
package filebrowser;

import android.content.DialogInterface;
import android.widget.EditText;

import app.filemanager.FileManagerFragment;

import filemanager.FileUtils;

public final class RenameCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        FileUtils.hideKeyboard(fragment.activity, input);
        dialog.dismiss();
    }

    public final FileManagerFragment fragment;
    public final EditText input;

    public RenameCancelListener(FileManagerFragment fileManager, EditText nameField)
    {
        fragment = fileManager;
        input = nameField;
    }
}
