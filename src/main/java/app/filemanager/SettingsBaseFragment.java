/*
 * Base class of the settings screens: it binds the preference manager to the "app" preferences
 * file and listens to the shared preferences held by AppPreferences between onResume and onPause.
 * Each change refreshes summaries through updateSummaries and recreates the activity for a theme
 * change. Unless the key is in gestureKeys, a change also sets the queue-restart flag.
 */
package app.filemanager;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.launcher.galaxys20.ultra.R;

import java.util.ArrayList;
import java.util.Arrays;

import filemanager.AppPreferences;


public abstract class SettingsBaseFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Changes to these keys do not queue a restart
    public static final ArrayList<Integer> gestureKeys =
            new ArrayList<>(Arrays.asList(
                R.string.pref_key__gesture_double_tap, R.string.pref_key__gesture_swipe_up,
                R.string.pref_key__gesture_swipe_down, R.string.pref_key__gesture_double_swipe_up,
                R.string.pref_key__gesture_double_swipe_down, R.string.pref_key__gesture_pinch_in,
                R.string.pref_key__gesture_pinch_out, R.string.pref_key__desktop_orientation));

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("app");
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so changes made while the screen is paused
        // cause no callbacks here.
        AppPreferences.getInstance().sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getPreferenceScreen().getTitle());
        }
        // Summaries are refreshed before listening starts, so values changed while paused still
        // show.
        updateSummaries();
        AppPreferences.getInstance().sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updateSummaries();
        // The key can be null, hence the check before comparing.
        if (key != null && key.equals(getString(R.string.pref_key__theme))) {
            getActivity().recreate();
        }
        // For example, a change to the double-tap gesture matches the list and leaves the flag
        // alone, while a change to the desktop column count sets it.
        boolean skipRestart = false;
        for (int i = 0; i < gestureKeys.size(); i++) {
            if (getResources().getString(gestureKeys.get(i)).equals(key)) {
                skipRestart = true;
            }
        }
        if (!skipRestart) {
            AppPreferences preferences = AppPreferences.getInstance();
            // This write goes to the same preferences this listener watches, so it can call back
            // here with the queue-restart key, which is not in gestureKeys.
            preferences.sharedPreferences.edit()
                    .putBoolean(preferences.context.getString(R.string.pref_key__queue_restart), true).apply();
        }
    }

    // Refreshes preference summaries; subclasses fill it in
    public void updateSummaries() {

    }
}
