package app.filemanager;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Second look at the update info: a downloaded flexible update offers the restart, and an update
 * the developer triggered that is still in progress resumes in the immediate flow.
 */
public final class UpdateInfoSuccessListener implements OnSuccessListener {
    public final Object fragment;

    public UpdateInfoSuccessListener(Object fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object result)
    {
        AppUpdateInfo info = (AppUpdateInfo) result;
        MainSettingsFragment fragment = (MainSettingsFragment) this.fragment;
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            MainSettingsFragment.showUpdateDownloaded(fragment);
        }
        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            try {
                // Request code 16 is the one onActivityResult checks.
                fragment.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, fragment.getActivity(), 16);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

}
