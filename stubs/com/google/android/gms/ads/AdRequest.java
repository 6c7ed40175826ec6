package com.google.android.gms.ads;

// Stand-in for Google Mobile Ads' AdRequest (the SDK is not served here). A request carries nothing.
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
