package consent;

import android.content.DialogInterface;

/**
 * Cancel on the disclaimer: closes it without asking for access.
 */
public final class ConsentCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Nothing is requested; file access stays as it was.
        dialog.dismiss();
    }
}
