/*
 * When the Mobile Ads SDK reports that initialization is complete, posts a HomeStartupTask to the
 * UI thread to mark ads as enabled. The status argument is not checked, so this runs whatever
 * state the adapters report.
 */
package app.launcher.callbacks;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class HomeAdsInitListener implements OnInitializationCompleteListener {
    public final HomeActivity activity;

    public HomeAdsInitListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
        this.activity.runOnUiThread(new HomeStartupTask());
    }
}
