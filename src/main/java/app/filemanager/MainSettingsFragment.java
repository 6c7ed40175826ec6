/*
 * Main settings screen: it adds the master preference XML, writes category summaries from
 * AppPreferences and dispatches preference taps by resource id. Two asynchronous flows run through
 * its public fields, which the listener classes of this package read and update. The consent flow
 * uses consentInformation, consentParams, consentForm and progressDialog. The in-app update flow
 * uses appUpdateManager and installListener with request code 16. Tap handling relies on
 * onCreatePreferences having set activity, and on the consent fields, which are set only when ads
 * are not removed.
 */
package app.filemanager;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.sytenia.s20launcher.activity.HideAppsActivity;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.launcher.galaxys20.ultra.R;

import java.util.Locale;

import consent.ConsentForm;
import consent.ConsentFormError;
import consent.ConsentFormLoadListeners;
import consent.ConsentInfoListeners;
import consent.ConsentInformation;
import consent.ConsentRequestParams;
import consent.UserMessagingPlatform;
import dialogs.RateAppDialog;
import filemanager.AppPreferences;
import filemanager.FileUtils;

public class MainSettingsFragment extends SettingsBaseFragment {

    /**
     * Host activity captured in onCreatePreferences; the listener classes use it for dialogs,
     * toasts and the consent calls.
     */
    public FragmentActivity activity;
    /**
     * Assigned only in onCreatePreferences, when ads are not removed and the activity is present;
     * the consent branch of onPreferenceTreeClick reuses it.
     */
    public ConsentInformation consentInformation;
    /**
     * Form kept by ConsentFormLoadCallback; once set, tapping the consent preference shows it
     * without another load.
     */
    public ConsentForm consentForm;
    public ConsentRequestParams consentParams;
    /**
     * Created only when ads are not removed, which is why each use checks it for null and skips a
     * finishing activity.
     */
    public ProgressDialog progressDialog;
    /**
     * Created anew by each update check, so it stays null until the check-update preference is
     * first tapped.
     */
    public AppUpdateManager appUpdateManager;
    /**
     * Tracks a flexible download. UpdateAvailabilityListener registers it, and it is unregistered
     * after the download, after a flow result other than RESULT_OK, or when the flow cannot
     * launch.
     */
    public InstallStateListener installListener;
    public static final int updateType = 0;

    /**
     * The super call names the shared preferences file first, so the preferences added from XML
     * read and write that file.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.preferences_master);

        activity = getActivity();

        // With ads removed, no consent work is set up, leaving progressDialog, consentInformation
        // and consentParams null.
        if (!HomeActivity.adsRemoved) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(" Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Loading Form");

            if (activity != null) {
                consentParams = new ConsentRequestParams();
                consentInformation = UserMessagingPlatform.getConsentInformation(activity);
                // Silent refresh at screen creation: the consent preference is made visible only
                // when a form is available. A failure goes to ConsentFailureIgnorer, so the
                // preference keeps the visibility set in the XML.
                consentInformation.requestConsentInfoUpdate(activity, consentParams, new ConsentInfoListeners.ConsentInfoSuccessListener() {
                    @Override
                    public final void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            Preference pref = findPreference(activity.getString(R.string.pref_key__more_info__consent));
                            if (pref != null) {
                                pref.setVisible(true);
                            }
                        }
                    }
                }, new ConsentFailureIgnorer());
            }
        }
    }

    /**
     * Summaries are rebuilt from stored values with fallbacks. With nothing stored, the desktop
     * reads "<size title>: 5 x 5" and the dock "<size title>: 5 x 1", and the appearance entry
     * shows the icon size followed by dp.
     */
    @Override
    public final void updateSummaries() {
        Preference desktop = findPreference(getString(R.string.pref_key__cat_desktop));
        Preference dock = findPreference(getString(R.string.pref_key__cat_dock));
        Preference drawer = findPreference(getString(R.string.pref_key__cat_app_drawer));
        Preference appearance = findPreference(getString(R.string.pref_key__cat_appearance));
        Locale locale = Locale.ENGLISH;
        desktop.setSummary(getString(R.string.pref_title__size) + ": "
                + AppPreferences.getInstance().getInt(R.string.pref_key__desktop_columns, 5) + " x "
                + AppPreferences.getInstance().getInt(R.string.pref_key__desktop_rows, 5));
        dock.setSummary(getString(R.string.pref_title__size) + ": "
                + AppPreferences.getInstance().getInt(R.string.pref_key__dock_columns, 5) + " x "
                + AppPreferences.getInstance().getInt(R.string.pref_key__dock_rows, 1));
        appearance.setSummary(getString(R.string.pref_title__icons) + ": "
                + AppPreferences.getInstance().getIconSize() + "dp");
        // The drawer style is read as an int from a string preference. Only 1 selects the vertical
        // scroll label; 0, the default, or any other value selects the horizontal paged label.
        if (AppPreferences.getInstance().getStringInt(R.string.pref_key_drawer_style, 0) != 1) {
            drawer.setSummary(getString(R.string.pref_title__style) + ": "
                    + getString(R.string.horizontal_paged_drawer));
        } else {
            drawer.setSummary(getString(R.string.pref_title__style) + ": "
                    + getString(R.string.vertical_scroll_drawer));
        }
    }

    /**
     * Returns true for the branches that consume the tap: appearance, hide apps, rate, more apps,
     * share, and backup or restore. The update and consent branches and unmatched keys end in
     * false, after super has run.
     */
    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        super.onPreferenceTreeClick(preference);

        // getIdentifier looks the key up as a resource name, so a branch matches only when a
        // preference's key string equals its resource name. For example, a key "pref_key__backup"
        // resolves to R.string.pref_key__backup.
        String prefKey = preference.getKey();
        int key = 0;
        try {
            // getIdentifier returns 0 for unknown names (a preference without a key throws and is
            // caught), so no branch matches.
            key = getResources().getIdentifier(prefKey, "STRING".toLowerCase(Locale.ROOT), activity.getPackageName());
        } catch (Exception e) {
            // an unresolved key stays 0 and is not handled below
        }

        if (key == R.string.pref_key__cat_appearance) {
            return true;
        } else if (key == R.string.pref_key__cat_hide_apps) {
            // Opens the hidden-apps picker with no launch animation.
            Intent hideApps = new Intent(getActivity(), HideAppsActivity.class);
            hideApps.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(hideApps);
            return true;
        } else if (key == R.string.pref_key__more_info__rate_app) {
            new RateAppDialog(getActivity()).show();
            return true;
        } else if (key == R.string.pref_key__more_info__more_apps) {
            // Tries the store app's developer page first, then the same page on the web; if both
            // fail to start, a toast and a stack trace report it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=Example+Studio")));
            } catch (Exception e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                } catch (Exception e2) {
                    Toast.makeText(activity, getString(R.string.toast_backup_error), Toast.LENGTH_LONG).show();
                    e2.printStackTrace();
                }
            }
            return true;
        } else if (key == R.string.pref_key__more_info__share_app) {
            // Shares a store link built from this package name; the catch covers a device with no
            // app that accepts a plain-text share.
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Feature not supported", Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (key == R.string.pref_key__backup || key == R.string.pref_key__restore) {
            // Asks for storage access with the codes SettingsActivity answers (17 backup, 18
            // restore): the storage permission up to API 29, all-files access above (its consent
            // dialog returns through onActivityResult). Access already held answers at once.
            int requestCode = key == R.string.pref_key__backup ? 17 : 18;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            } else if (FileUtils.checkAllFilesAccess(activity, requestCode)) {
                activity.onRequestPermissionsResult(requestCode, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
            }
            return true;
        } else if (key == R.string.pref_key__more_info__check_update) {
            if (FileUtils.isNetworkAvailable(activity)) {
                // Each tap builds a new manager and InstallStateListener. The listener is
                // registered later, and only by UpdateAvailabilityListener when a flexible update
                // starts.
                appUpdateManager = AppUpdateManagerFactory.create(activity);
                Task appUpdateInfoTask = this.appUpdateManager.getAppUpdateInfo();
                installListener = new InstallStateListener(this);
                appUpdateInfoTask.addOnSuccessListener(new UpdateAvailabilityListener(this));
                // Without a store (or when it cannot answer) the availability stays unknown, which
                // ends in the same up-to-date toast.
                appUpdateInfoTask.addOnFailureListener(e -> FileUtils.showToast(activity, "You have latest version"));
                // A second info request runs alongside the first. UpdateInfoSuccessListener offers
                // the restart for an update already downloaded and resumes a developer-triggered
                // update in the immediate flow.
                AppUpdateManager manager = appUpdateManager;
                if (manager != null) {
                    manager.getAppUpdateInfo().addOnSuccessListener(new UpdateInfoSuccessListener(this));
                }
            } else {
                FileUtils.showResourceToast(activity, R.string.no_internet);
            }
        } else if (key == R.string.pref_key__more_info__consent) {
            // A form kept from an earlier load is shown at once. Otherwise the spinner shows while
            // consent info refreshes, and a load with showForm true lets ConsentFormLoadCallback
            // show the form when it arrives.
            ConsentForm consentForm = this.consentForm;
            if (consentForm != null) {
                consentForm.show(activity, new ConsentDismissCallback(this));
            } else {
                if (progressDialog != null && !activity.isFinishing()) {
                    progressDialog.show();
                }

                // Each path out of this request closes the spinner: the load callbacks on success
                // or failure, the no-form case, and the info failure.
                consentInformation.requestConsentInfoUpdate(activity, consentParams, new ConsentInfoListeners.ConsentInfoSuccessListener() {
                            @Override
                            public final void onConsentInfoUpdateSuccess() {
                                if (consentInformation.isConsentFormAvailable()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public final void run() {
                                            FragmentActivity hostActivity = activity;
                                            ConsentFormLoadCallback consentFormLoadCallback = new ConsentFormLoadCallback(MainSettingsFragment.this, true);
                                            ConsentFormLoadListeners.ConsentFormLoadFailureListener consentFailureHandler = formError -> {
                                                if (progressDialog != null && !activity.isFinishing()) {
                                                    progressDialog.dismiss();
                                                }
                                            };
                                            UserMessagingPlatform.loadConsentForm(hostActivity, consentFormLoadCallback, consentFailureHandler);
                                        }
                                    });
                                    return;
                                }
                                if (progressDialog != null && !activity.isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }
                }, new ConsentInfoListeners.ConsentInfoFailureListener() {
                            @Override
                            public final void onConsentInfoUpdateFailure(ConsentFormError formError) {
                                if (progressDialog != null && !activity.isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
            }
        } return false;
    }

    /**
     * Failure handler for the silent refresh in onCreatePreferences; doing nothing leaves the
     * consent preference's visibility unchanged.
     */
    public static final class ConsentFailureIgnorer implements ConsentInfoListeners.ConsentInfoFailureListener {
        @Override
        public final void onConsentInfoUpdateFailure(ConsentFormError error) {
        }
    }

    /**
     * Request code 16 matches the update flows started by the update listeners. Any result other
     * than RESULT_OK, such as a cancelled flow, unregisters the install listener so it stops
     * receiving states.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 16) && (resultCode != Activity.RESULT_OK)) {
            AppUpdateManager manager = this.appUpdateManager;
            if (manager != null) {
                InstallStateListener listener = this.installListener;
                if (listener != null) {
                    manager.unregisterListener(listener);
                }
            }
        }
    }

    /**
     * Shows an indefinite snackbar with white text whose restart action installs the downloaded
     * update, then unregisters the install listener. Without a fragment view, the snackbar is
     * skipped but the listener is still removed.
     */
    public static void showUpdateDownloaded(MainSettingsFragment fragment)
    {
        View view = fragment.getView();
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, fragment.getString(R.string.update_downloaded), Snackbar.LENGTH_INDEFINITE);
            TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.setAction(R.string.restart, new InstallCompleteClickListener(fragment));
            snackbar.setActionTextColor(Color.WHITE);
            snackbar.show();
        }
        AppUpdateManager manager = fragment.appUpdateManager;
        if (manager != null) {
            InstallStateListener listener = fragment.installListener;
            if (listener != null) {
                manager.unregisterListener(listener);
            }
        }
    }

}
