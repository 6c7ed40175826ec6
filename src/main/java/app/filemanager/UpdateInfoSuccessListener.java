package app.filemanager;

import android.content.IntentSender;

import androidx.viewpager2.widget.d_2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;

import info.ConsentSdkInfo;
import providers.Supplier;
import wrappers.ConsentSdkWrapper;

/**
 * One class, two roles: as a success listener, source must be a MainSettingsFragment; as a
 * Supplier, it must be a d_2. The other cast fails.
 */
public final class UpdateInfoSuccessListener implements OnSuccessListener, Supplier {
    public final Object source;

    public UpdateInfoSuccessListener(Object source) {
        this.source = source;
    }

    @Override
    public void onSuccess(Object o)
    {
        AppUpdateInfo info = (AppUpdateInfo) o;
        MainSettingsFragment fragment = (MainSettingsFragment) this.source;
        if (info.installStatus() == 11) {
            MainSettingsFragment.showUpdateDownloaded(fragment);
        }
        if (info.updateAvailability() == 3) {
            try {
                // Request code 16 is the one onActivityResult checks.
                fragment.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, fragment.getActivity(), 16);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Object get()
    {
        return new ConsentSdkWrapper((ConsentSdkInfo) ((d_2) this.source).q);
    }

}
