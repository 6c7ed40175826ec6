/*
 * Refreshes the home search bar on time-related broadcasts: minute ticks, time zone changes and
 * time being set. Any other action is ignored.
 */
package app.launcher.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytenia.s20launcher.activity.HomeActivity;

public final class TimeChangeReceiver extends BroadcastReceiver {
    public final HomeActivity activity;

    public TimeChangeReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction must not be null, because equals is called on it. TIME_TICK arrives once a
        // minute and only to receivers registered at runtime.
        if (intent.getAction().equals("android.intent.action.TIME_TICK") || intent.getAction().equals("android.intent.action.TIMEZONE_CHANGED") || intent.getAction().equals("android.intent.action.TIME_SET")) {
            this.activity.refreshSearchBar();
        }
    }
}
