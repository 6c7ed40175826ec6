/*
 * Marks ads as ready by clearing adScheduled and setting adsEnabled, which ConsentTask checks
 * before it schedules ads.
 */
package app.launcher.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;

public final class HomeStartupTask implements Runnable {
    public HomeStartupTask() {
    }

    @Override
    public void run() {
        HomeActivity.adScheduled = false;
        HomeActivity.adsEnabled = true;
    }
}
