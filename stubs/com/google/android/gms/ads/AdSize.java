package com.google.android.gms.ads;

import android.content.Context;

// Stand-in for Google Mobile Ads' AdSize (the SDK is not served here).
public final class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /**
     * Height in dp: the standard banner heights, 50 below 468 dp of width, 60 below 728 dp, 90
     * from there.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        if (width < 468) {
            return new AdSize(50);
        }
        if (width < 728) {
            return new AdSize(60);
        }
        return new AdSize(90);
    }

    public int getHeight() {
        return height;
    }
}
