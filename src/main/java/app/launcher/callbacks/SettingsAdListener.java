package app.launcher.callbacks;

import android.view.View;

import com.sytenia.s20launcher.activity.SettingsActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Hides the banner container on failure and shows it with the ad on load.
 */
public final class SettingsAdListener extends AdListener {
    public final SettingsActivity settingsActivity;

    public SettingsAdListener(SettingsActivity activity) {
        this.settingsActivity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        this.settingsActivity.adContainer.removeAllViews();
        // GONE, so the empty container takes no space.
        this.settingsActivity.adContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded() {
        // Old views are cleared before adding so the ad is not added twice.
        this.settingsActivity.adContainer.setVisibility(View.VISIBLE);
        this.settingsActivity.adContainer.removeAllViews();
        this.settingsActivity.adContainer.addView(this.settingsActivity.adView);
    }
}
