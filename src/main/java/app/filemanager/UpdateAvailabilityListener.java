/*
 * Handles the first result of the update check started from MainSettingsFragment. When an update
 * is available, it prefers the flexible flow and falls back to the immediate one; request code 16
 * ties the flow's result to the fragment's onActivityResult. With any other availability,
 * including unknown, it shows the up-to-date toast.
 */
package app.filemanager;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import filemanager.FileUtils;

public final class UpdateAvailabilityListener implements OnSuccessListener {
    public final MainSettingsFragment fragment;

    public UpdateAvailabilityListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        AppUpdateInfo info = (AppUpdateInfo) result;
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // Registered before the flexible flow starts so the end of the download is
                // reported; if launching fails, it is unregistered again below.
                this.fragment.appUpdateManager.registerListener(this.fragment.installListener);
                try {
                    this.fragment.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, this.fragment.getActivity(), 16);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                    AppUpdateManager manager = this.fragment.appUpdateManager;
                    if (manager != null) {
                        InstallStateListener listener = this.fragment.installListener;
                        if (listener != null) {
                            manager.unregisterListener(listener);
                            return;
                        }
                    }
                }
            } else if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    this.fragment.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, this.fragment.getActivity(), 16);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        } else {
            FileUtils.showToast(this.fragment.activity, "You have latest version");
        }
    }
}
