/*
 * Hosts the settings screen. The theme mode sets the toolbar, status bar and reserved-space label
 * colours, a preference fragment goes into the fragment holder, and a banner ad loads unless ads
 * are removed or disabled. The chosen interface language is applied before any view exists, by
 * swapping the base context for one that carries that locale. A preference that names a fragment
 * class opens that fragment in place of the current one, with a back stack entry. Backup and
 * restore come back through either an activity result or a permission result, and each ends in a
 * confirmation dialog.
 */
package com.sytenia.s20launcher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.launcher.galaxys20.ultra.R;

import app.filemanager.MainSettingsFragment;
import app.iconlabel.DialogUtils;
import app.launcher.callbacks.SettingsAdListener;
import app.launcher.callbacks.SettingsBackListener;
import filemanager.BackupDialogCallback;
import filemanager.FileUtils;
import filemanager.RestoreDialogCallback;

import locale.LocaleHelper;

import java.util.Locale;

public class SettingsActivity extends ColorActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    public static final int NO_VALUE = 0;
    public Toolbar toolbar;
    public LinearLayout adContainer;
    public AdSize adSize;
    public AdView adView;
    /**
     * Set to this in onCreate; the result handlers and dialog callbacks use it as their context,
     * so they depend on onCreate having run.
     */
    public SettingsActivity activity;

    @Override
    public final void attachBaseContext(Context base) {
        // Runs before onCreate, so the locale has to be fixed here for every resource lookup in
        // the activity to use it.
        Context ctx = base;
        // The condition tests a non-empty literal, so the file named "app" is opened rather than
        // the package-named file.
        SharedPreferences preferences = base.getSharedPreferences(TextUtils.isEmpty("app")
                ? base.getPackageName() + "_preferences" : "app", Context.MODE_PRIVATE);
        SharedPreferences[] overrides = new SharedPreferences[0];
        // The override array is empty, so the language code is read from that file; a missing key
        // gives an empty string.
        String language = (overrides.length > 0 ? overrides[0] : preferences)
                .getString(base.getString(R.string.pref_key__language), "");
        Locale locale = LocaleHelper.forCode(language);
        // An empty code, or one that LocaleHelper maps to null, leaves the base context unchanged
        // and the system language in force.
        if (locale != null && !language.isEmpty()) {
            // This also changes the process-wide default locale, which affects locale-sensitive
            // formatting beyond this activity's resources.
            Locale.setDefault(locale);
            Configuration config = new Configuration(base.getResources().getConfiguration());
            // A copy of the current configuration is edited, so its other fields such as screen
            // size carry over unchanged.
            config.setLocale(locale);
            ctx = base.createConfigurationContext(config);
        }

        super.attachBaseContext(ctx);
    }

    @Override
    public final void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 17 leads to the backup dialog and 18 to the restore dialog; any other code
        // is ignored.
        switch (requestCode) {
            case 17:
                // When the check passes, the user still has to confirm before backupData runs;
                // when it fails, only a toast is shown.
                if (FileUtils.checkAllFilesAccess(activity, -1)) {
                    DialogUtils.showConfirm(
                            activity,
                            activity.getString(R.string.pref_title__backup),
                            activity.getString(R.string.pref_dialog__backup),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    FileUtils.backupData(activity);
                                }
                            });
                }
                else
                    FileUtils.showToast(activity, activity.getString(R.string.requested_permission_denied));

                break;
            case 18:
                // Same flow as case 17, but the confirmed action restores from a backup instead of
                // writing one.
                if (FileUtils.checkAllFilesAccess(activity, -1)) {
                    DialogUtils.showConfirm(
                            activity,
                            activity.getString(R.string.pref_title__restore),
                            activity.getString(R.string.pref_dialog__restore),
                            new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    FileUtils.restoreBackup(activity);
                                }
                            });
                }
                else
                    FileUtils.showToast(activity, activity.getString(R.string.requested_permission_denied));

                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_settings);
        // This must be assigned before the theme and ad code below, which pass it as a context.
        activity = this;
        Window window = getWindow();

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.pref_title__settings);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new SettingsBackListener(this));
        TextView reservedSpaceText = findViewById(R.id.tv_reserved_space);
        // Same theme colours as the minibar screen: any mode other than "0" or "1" is treated as black.
        if (settings.getThemeMode().equals("0")) { // light theme
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black, null)); // Set the back button to black
            toolbar.setBackgroundColor(Color.WHITE);
            toolbar.setTitleTextColor(Color.BLACK); // Set the title text color to black
            reservedSpaceText.setTextColor(Color.BLACK);
            reservedSpaceText.setBackgroundResource(R.drawable.rounded_border_rectangle);

            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);

        } else if (settings.getThemeMode().equals("1")) { // dark theme
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white, null)); // Set the back button to white
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, R.color.Dark_Background));
            toolbar.setTitleTextColor(Color.WHITE); // Set the title text color to white
            reservedSpaceText.setTextColor(Color.WHITE);
            reservedSpaceText.setBackgroundResource(R.drawable.white_stroke_rectangle);

            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(false);

        } else { // black theme
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white, null)); // Set the back button to white
            toolbar.setBackgroundColor(Color.BLACK);
            toolbar.setTitleTextColor(Color.WHITE); // Set the title text color to white
            reservedSpaceText.setTextColor(Color.WHITE);
            reservedSpaceText.setBackgroundResource(R.drawable.white_stroke_rectangle);

            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(false);

        }
        // After recreation the fragment manager restores the shown fragment itself, so adding one
        // here again would create a duplicate.
        if (savedInstanceState == null) {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_holder, new MainSettingsFragment(), null);
            transaction.commit();
        }

        adContainer = findViewById(R.id.adContainer);
        // When ads are not removed, the container height is set from the ad size, converted from
        // dp to pixels, before the enabled flag is checked.
        if (!HomeActivity.adsRemoved) {
            adSize = FileUtils.getAdSize(activity, adContainer);
            adContainer.getLayoutParams().height = FileUtils.dpToPx(adSize.getHeight());
            // With ads disabled, the container is hidden and onCreate ends here, which leaves
            // adView null.
            if (!HomeActivity.adsEnabled) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            // A new banner is built for the computed size and starts loading, and
            // SettingsAdListener is given this activity.
            adView = new AdView(activity);
            adView.setAdUnitId(getString(R.string.banner_settings_unit_id));
            adView.setAdSize(adSize);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new SettingsAdListener(this));
        }
        else {
            // When ads are removed, no AdView is created, so the pause, resume and destroy
            // handlers skip it.
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // adView stays null when ads are removed or disabled, so this check keeps destroy from
        // running on nothing.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public final boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // Only a preference that declares a fragment class opens a screen, yet true is returned in
        // both cases, so the preference library treats every call as handled.
        String className = pref.getFragment();
        if (className != null) {
            // The preference's extras become the new fragment's arguments.
            Fragment nextFragment = Fragment.instantiate(this, className, pref.getExtras());
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_holder, nextFragment, null);
            // The back stack entry lets Back return to the previous preference screen.
            transaction.addToBackStack(nextFragment.getTag());
            // This commit goes through even after the activity's state has been saved, but in that
            // case the change is not kept on restore.
            transaction.commitAllowingStateLoss();
        }
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, shows nothing.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 17:
                    // Only the first result is checked. A denial here ends silently, while the
                    // activity-result path shows a toast.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        DialogUtils.showConfirm(activity,
                                activity.getString(R.string.pref_title__backup),
                                activity.getString(R.string.pref_dialog__backup),
                                new BackupDialogCallback(activity));
                    break;
                case 18:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        DialogUtils.showConfirm(activity,
                                activity.getString(R.string.pref_title__restore),
                                activity.getString(R.string.pref_dialog__restore),
                                new RestoreDialogCallback(activity));
                    break;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resumes the banner paused in onPause; when no banner was created, there is nothing to
        // resume.
        if (adView != null) {
            adView.resume();
        }
    }
}
