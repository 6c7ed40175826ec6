/*
 * Watches the state of a flexible update after UpdateAvailabilityListener registers it. When the
 * download finishes, it calls showUpdateDownloaded, which offers the restart and unregisters this
 * listener; other states are ignored.
 */
package app.filemanager;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

public final class InstallStateListener implements InstallStateUpdatedListener {
    public final MainSettingsFragment fragment;

    public InstallStateListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            MainSettingsFragment.showUpdateDownloaded(this.fragment);
        }
    }
}
