package consent;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

/**
 * The all-files-access step of the file manager disclaimer: opens the system setting for this
 * app, for a result under requestCode.
 */
public final class AllFilesAccessRequest {
    public final FragmentActivity activity;
    public final int requestCode;

    public AllFilesAccessRequest(FragmentActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public final void openSettings() {
        // The package URI opens the setting for this app itself. The outcome returns to the
        // activity under requestCode.
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
