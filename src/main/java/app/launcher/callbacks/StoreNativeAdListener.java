/*
 * Adds each loaded native ad to the store activity's adItems. It calls insertAds once loaded and
 * failed results together reach five.
 */
package app.launcher.callbacks;

import com.sytenia.s20launcher.activity.StoreActivity;
import com.google.android.gms.ads.nativead.NativeAd;

public final class StoreNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final StoreActivity activity;

    public StoreNativeAdListener(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        this.activity.adItems.add(nativeAd);
        // All five requests have finished, either loaded or failed
        if (this.activity.adItems.size() + this.activity.failedAdCount == 5) {
            this.activity.insertAds();
        }
    }
}
