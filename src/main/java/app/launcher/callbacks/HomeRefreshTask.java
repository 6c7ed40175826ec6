/*
 * Calls refreshHome on the home activity when run, so a home refresh can be posted as a Runnable.
 */
package app.launcher.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;

public final class HomeRefreshTask implements Runnable {
    public final HomeActivity activity;

    public HomeRefreshTask(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshHome();
    }
}
