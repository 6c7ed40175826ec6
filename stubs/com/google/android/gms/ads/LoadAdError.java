package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' LoadAdError (the SDK is not served here).
public final class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
