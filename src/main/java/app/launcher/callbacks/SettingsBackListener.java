/*
 * Routes a view click through the settings activity's OnBackPressedDispatcher, so the same
 * callbacks run as for the system back action. When no callback is enabled, the activity's default
 * back handling applies.
 */
package app.launcher.callbacks;

import android.view.View;

import com.sytenia.s20launcher.activity.SettingsActivity;

public final class SettingsBackListener implements View.OnClickListener {
    public final SettingsActivity settingsActivity;

    public SettingsBackListener(SettingsActivity activity) {
        this.settingsActivity = activity;
    }

    @Override
    public void onClick(View view) {
        this.settingsActivity.getOnBackPressedDispatcher().onBackPressed();
    }
}
