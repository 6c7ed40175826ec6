/*
 * Clears the home activity's isDialogShowing flag when the attached dialog is dismissed, whether
 * by a button, by back, or by a touch outside it.
 */
package app.launcher.callbacks;

import android.content.DialogInterface;

import com.sytenia.s20launcher.activity.HomeActivity;

public final class HomeDismissListener implements DialogInterface.OnDismissListener {
    public final HomeActivity activity;

    public HomeDismissListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.isDialogShowing = false;
    }
}
