package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

// Stand-in for Google Mobile Ads' NativeAd (the SDK is not served here): no native ad is ever
// served, so no instance is ever made.
public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();
}
