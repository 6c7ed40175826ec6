package com.sytenia.s20launcher;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

/**
 * The launcher's Application. It also owns the full-screen ad shown when apps are launched.
 */
public final class AppObject extends Application {
    public static AppObject instance;
    public final AdHelper adHelper = new AdHelper();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set when the process starts, so other classes reach the Application through this field.
        instance = this;
    }

    /**
     * Loads an interstitial and shows it over the home screen, unless one is already showing or
     * ads are not set up yet.
     */
    public void showAd() {
        // isShowing is set only once an ad has loaded, so several loads can be in flight at once.
        if (adHelper.isShowing || !HomeActivity.adsEnabled || HomeActivity.instance == null) return;
        InterstitialAd.load(this, getString(R.string.admob_interstitial), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                HomeActivity activity = HomeActivity.instance;
                // Checked again, because while the ad loaded another one may have started or the
                // home screen may be gone.
                if (adHelper.isShowing || activity == null) return;
                adHelper.isShowing = true;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        adHelper.isShowing = false;
                    }
                });
                ad.show(activity);
            }
        });
    }

    /**
     * State of the launch ad: isShowing is true from show until dismiss.
     */
    public static final class AdHelper {
        public boolean isShowing;
    }
}
