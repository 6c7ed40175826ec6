/*
 * Receives the result of an interstitial load for the home activity. Both outcomes clear
 * interstitialLoading. A failure drops any stored ad; a success stores the ad with its load time
 * in epoch milliseconds and attaches an InterstitialDismissCallback.
 */
package app.launcher.callbacks;

import android.os.Build;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final HomeActivity activity;

    public InterstitialLoadCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        this.activity.interstitialAd = null;
        this.activity.interstitialLoading = false;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.adLoadTime = new Date().getTime();
        this.activity.interstitialLoading = false;
        this.activity.interstitialAd = interstitialAd;
        // Immersive mode is turned on only from API 35 upward; older versions keep the ad's
        // default mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            interstitialAd.setImmersiveMode(true);
        }
        // Passing this gives the dismiss callback its route to the activity through this
        // callback's field.
        this.activity.interstitialAd.setFullScreenContentCallback(new InterstitialDismissCallback(this));
    }
}
