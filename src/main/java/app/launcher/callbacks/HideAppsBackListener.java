/*
 * Sends a click, such as a toolbar back button, through the activity's OnBackPressedDispatcher, so
 * registered back callbacks run just as they do for the system back action.
 */
package app.launcher.callbacks;

import android.view.View;

import com.sytenia.s20launcher.activity.HideAppsActivity;

public final class HideAppsBackListener implements View.OnClickListener {
    public final HideAppsActivity activity;

    public HideAppsBackListener(HideAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
