package app.launcher.callbacks;

import com.sytenia.s20launcher.activity.StoreActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Counts failed store ad requests in failedAdCount so the five-request total can still be reached.
 */
public final class StoreAdListener extends AdListener {
    public final StoreActivity activity;

    public StoreAdListener(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        this.activity.failedAdCount++;
        // Same completion check as the loaded path, so insertAds runs whichever callback comes
        // last.
        if (this.activity.adItems.size() + this.activity.failedAdCount == 5) {
            this.activity.insertAds();
        }
    }
}
