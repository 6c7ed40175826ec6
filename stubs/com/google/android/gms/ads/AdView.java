package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Stand-in for Google Mobile Ads' AdView (the SDK is not served here): an empty banner view whose
// every load answers "no fill".
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * The answer is posted on the main looper, so a listener set right after this call still gets
     * it.
     */
    public void loadAd(AdRequest request) {
        // Unlike the SDK, which throws when the ad size or unit id is unset, this stub loads
        // without either.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                // 3: no fill
                adListener.onAdFailedToLoad(new LoadAdError(3, "No fill"));
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    /** A destroyed view reports nothing more. */
    public void destroy() {
        adListener = null;
    }
}
