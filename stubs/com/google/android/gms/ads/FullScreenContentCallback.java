package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' FullScreenContentCallback (the SDK is not served here).
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
