package consent;

import android.content.DialogInterface;

/**
 * Agree on the disclaimer: closes it and opens the all-files-access setting.
 */
public final class ConsentAgreeListener implements DialogInterface.OnClickListener {
    public final AllFilesAccessRequest accessRequest;

    public ConsentAgreeListener(AllFilesAccessRequest accessRequest) {
        this.accessRequest = accessRequest;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismissed before leaving, so the dialog is not still open on return.
        dialog.dismiss();
        accessRequest.openSettings();
    }
}
