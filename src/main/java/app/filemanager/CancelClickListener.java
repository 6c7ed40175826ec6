/*
 * Dialog click listener whose only action is to close the dialog it belongs to.
 */
package app.filemanager;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
