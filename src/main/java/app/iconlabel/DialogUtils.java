/*
 * Static helpers that build and show MaterialDialog dialogs over a given Activity; the class keeps
 * no state.
 */
package app.iconlabel;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Small dialog helpers.
 */
public final class DialogUtils {

    /**
     * Private, so the class is only used through its static methods.
     */
    private DialogUtils() {
    }

    /**
     * A confirm dialog: OK runs onPositive, Cancel just closes it.
     */
    public static void showConfirm(Activity activity, String title, String msg, MaterialDialog.SingleButtonCallback onPositive) {
        // Button texts come from the platform's own ok and cancel strings, so they follow the
        // device language.
        new MaterialDialog.Builder(activity)
                .title(title)
                .content(msg)
                .positiveText(activity.getString(android.R.string.ok))
                .negativeText(activity.getString(android.R.string.cancel))
                .onPositive(onPositive)
                .show();
    }
}
