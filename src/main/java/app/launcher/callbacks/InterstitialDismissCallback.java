/*
 * Full-screen callbacks for one loaded interstitial. They reach the home activity through the load
 * callback that created them.
 */
package app.launcher.callbacks;

import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialDismissCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback loadCallback;

    public InterstitialDismissCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        this.loadCallback.activity.onInterstitialDismissed();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // The ad reference is dropped as soon as it shows, because an interstitial can be shown
        // only once and a new one has to be loaded.
        this.loadCallback.activity.interstitialAd = null;
    }
}
