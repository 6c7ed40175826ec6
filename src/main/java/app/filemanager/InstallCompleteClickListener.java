/*
 * Click handler for the restart action of the update-downloaded snackbar; it asks the fragment's
 * AppUpdateManager to install the downloaded update.
 */
package app.filemanager;

import android.view.View;

public final class InstallCompleteClickListener implements View.OnClickListener {
    public final MainSettingsFragment fragment;

    public InstallCompleteClickListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.appUpdateManager.completeUpdate();
    }
}
