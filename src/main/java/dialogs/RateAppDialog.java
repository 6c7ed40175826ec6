/*
 * Builds and shows a Material alert dialog with a title, a message and two buttons. Only the
 * positive button acts, calling openStorePage. The negative button has no listener and just closes
 * the dialog.
 */
package dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;

/**
 * Asks the user to rate the app; the positive button opens the app's store page.
 */
public class RateAppDialog {
    public final Activity activity;

    public RateAppDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // The ContextThemeWrapper applies the AlertDialogMaterial style to the dialog.
        new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.AlertDialogMaterial))
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate, (dialog, which) -> openStorePage())
                .setNegativeButton(R.string.rate_dialog_later, null)
                .show();
    }

    /**
     * The store app first, then the store's web page.
     */
    private void openStorePage() {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
