package filemanager;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * The home screen's counters for the ad and rating gate, in the default shared preferences: the
 * counted actions ("launchCount"), the start of the current 60 s ad window ("setTime", written by
 * HomeActivity.handleAction) and the ads counted in it ("adShownCount").
 */
public final class AdGateCounters {

    private AdGateCounters() {
    }

    public static int getLaunchCount(Context context) {
        // Returns 0 until a count has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("launchCount", 0);
    }

    public static void saveLaunchCount(Context context, int count) {
        // apply writes to disk asynchronously. A read made straight afterwards still sees the new
        // value from the in-memory preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("launchCount", count).apply();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", or "" when no window has started.
     */
    public static String getSetTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("setTime", "");
    }

    /**
     * Resets or raises the number of ads counted in the current 60 s window.
     */
    public static void saveAdShownCount(Context context, int count) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("adShownCount", count).apply();
    }
}
