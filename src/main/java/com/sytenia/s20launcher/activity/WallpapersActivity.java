/*
 * Shows a two-column grid of wallpapers with an optional banner ad in adContainer. onCreate
 * prepares the window for edge-to-edge drawing, builds the banner only when HomeActivity's flags
 * allow ads, and otherwise hides the container. When the AdView exists it follows the activity
 * lifecycle through onPause, onResume and onDestroy. The attached flag mirrors whether the
 * activity's window is attached.
 */
package com.sytenia.s20launcher.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.launcher.ui.WallpaperAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.launcher.galaxys20.ultra.R;

import decoration.SpacingDecoration;

import filemanager.FileUtils;

public class WallpapersActivity
        extends AppCompatActivity {

    public AdView   adView;
    /**
     * True from construction, set again on attach and cleared on detach.
     */
    public boolean  attached = true;

    @Override
    public void
    onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        setContentView(R.layout.wallpapers_activity_layout);

        Window window = getWindow();
        if (window != null) {
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false);
            }
        }

        FileUtils.applySystemBarInsets(findViewById(android.R.id.content), Color.WHITE, true);

        // Add Ads
        final LinearLayout adContainer = findViewById(R.id.adContainer);
        if (!HomeActivity.adsRemoved && HomeActivity.adsEnabled) {
            final AdSize adSize = FileUtils.getAdSize(this, adContainer);

            // Set the ad size and ad unit ID in the AdView.
            adContainer.getLayoutParams().height = FileUtils.dpToPx(adSize.getHeight());
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.banner_wallpaper_unit_id));
            adView.setAdSize(adSize);

            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // On failure the container is emptied and collapsed so no blank band is left; on
            // success any old child is removed first so the AdView is added only once.
            adView.setAdListener(new AdListener() {
                @Override
                public void
                onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    adContainer.removeAllViews();
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void
                onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            });
        } else {
            // With ads off the container takes no space and adView stays null.
            adContainer.setVisibility(View.GONE);
        }

        final RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        // The spacing decoration is given the same column count as the two-column grid below.
        recyclerView.addItemDecoration(new SpacingDecoration(this, 2));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        WallpaperAdapter adapter = new WallpaperAdapter(this);
        // With no item animator, item changes are drawn at once without the default animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // Back button
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        });

        // Back button handler
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            public void handleOnBackPressed() {
                finish();
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void
    onDestroy() {
        super.onDestroy();
        // adView is null when ads were off, so each lifecycle hook checks before using it.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void
    onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void
    onPause() {
        super.onPause();
        if (adView != null) {
            // Pausing and resuming the AdView with the activity stops ad work while the screen is
            // not in the foreground.
            adView.pause();
        }
    }

    @Override
    public void
    onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
