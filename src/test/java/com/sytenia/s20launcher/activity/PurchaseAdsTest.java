/*
 * Tests of the remove-ads purchase, the consent and interstitial flow, and banner or native ads
 * that get no fill. Much of the state lives in static fields on HomeActivity, such as adsRemoved,
 * adsEnabled, adScheduled, purchaseInProgress and adShownCount. The tests set or reset those
 * fields directly, so that only stored state carries over across a restart. Purchases are built
 * from JSON and fed straight to onPurchasesUpdated or to BillingPurchasesListener, so no billing
 * connection is involved.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.LauncherTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import app.launcher.callbacks.BillingPurchasesListener;
import app.launcher.callbacks.InterstitialLoadCallback;
import consent.ConsentInformation;
import filemanager.MinibarCatalog;

public class PurchaseAdsTest extends LauncherTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a BillingResult that carries only a response code.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /**
     * Builds one Purchase from its JSON form with the given product id, purchase state and
     * acknowledged flag, plus a fixed signature. The constructor parses the JSON, which is why the
     * method declares Exception.
     */
    private List<Purchase> purchase(String product, int state, boolean acknowledged) throws Exception {
        return Collections.singletonList(new Purchase("{\"orderId\":\"GPA.0\",\"packageName\":\"" + context.getPackageName()
                + "\",\"productId\":\"" + product + "\",\"purchaseTime\":1,\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token\",\"acknowledged\":" + acknowledged + "}", "signature"));
    }

    private static void tapRemoveAds(HomeActivity home) {
        // Runs the RemoveAds minibar action directly through MinibarCatalog instead of clicking a
        // view, then idles so any dialog it opens is shown.
        MinibarCatalog.runAction(new MinibarCatalog.MinibarEntry(MinibarCatalog.Action.RemoveAds, "", "", 0), home);
        idle(10);
    }

    private static String started(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void removeAdsPurchaseRemovesAdsAndTheStoredGrantHoldsAfterARestart() throws Exception {
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        assertFalse(HomeActivity.adsRemoved);
        home.onPurchasesUpdated(result(BillingResponseCode.OK), purchase("remove_ads", 0, true));
        assertTrue(HomeActivity.adsRemoved);

        controller.pause().stop().destroy();
        // Static fields outlive the destroyed activity, so they are cleared here. Only persisted
        // state can then set adsRemoved again on the next start.
        HomeActivity.adsRemoved = HomeActivity.adsEnabled = HomeActivity.adScheduled = false;
        home = startHome().get();
        assertTrue(HomeActivity.adsRemoved);
        assertNull(home.consentInformation);
        tapRemoveAds(home);
        assertEquals("Error: " + context.getString(R.string.ads_already_removed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void onlyAPurchasedRemoveAdsGrantsAndTheStartupQueryRestoresIt() throws Exception {
        HomeActivity home = startHome().get();
        home.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), purchase("remove_ads", 0, true));
        home.onPurchasesUpdated(result(BillingResponseCode.OK), purchase("remove_ads", 4, false));
        home.onPurchasesUpdated(result(BillingResponseCode.OK), purchase("coins", 0, true));
        new BillingPurchasesListener(home).onQueryPurchasesResponse(result(BillingResponseCode.OK), Collections.emptyList());
        tapRemoveAds(home);
        idle(1500);
        assertFalse(HomeActivity.purchaseInProgress);
        assertFalse(HomeActivity.adsRemoved);
        // getPreferences reads this activity's private preference file, which is where the grant
        // is stored.
        assertFalse(home.getPreferences(Context.MODE_PRIVATE).getBoolean("isAdRemoved", false));

        // A startup query that returns remove_ads with state 0 restores the grant even though the
        // purchase is unacknowledged.
        new BillingPurchasesListener(home).onQueryPurchasesResponse(result(BillingResponseCode.OK), purchase("remove_ads", 0, false));
        idle(10);
        assertTrue(HomeActivity.adsRemoved);
        assertTrue(home.getPreferences(Context.MODE_PRIVATE).getBoolean("isAdRemoved", false));
    }

    @Test
    public void consentStartsAdsAndEveryActionStillRunsThroughTheRateAndAdGate() {
        HomeActivity home = startHome().get();
        idle(5000);
        assertEquals(ConsentInformation.NOT_REQUIRED, home.consentInformation.getConsentStatus());
        assertTrue(HomeActivity.adsEnabled);
        for (int i = 1; i <= 20; i++) {
            home.handleAction("open_wallpapers_activity");
            idle(10);
            assertEquals("action " + i, WallpapersActivity.class.getName(), started(home));
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isRated", false));
        assertEquals(2, HomeActivity.adShownCount);
    }

    @Test
    public void aLoadedInterstitialShowsBeforeTheActionWhichRunsOnDismiss() {
        HomeActivity home = startHome().get();
        idle(5000);
        // Single-element arrays let the anonymous ad class record the callback that HomeActivity
        // registers and count calls to show.
        FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        int[] shows = {0};
        // A fake interstitial: show counts the call and reports the ad as shown through the
        // registered callback, without any real ad.
        InterstitialAd ad = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                shows[0]++;
                callback[0].onAdShowedFullScreenContent();
            }

            @Override
            public void setImmersiveMode(boolean immersiveMode) {
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
                callback[0] = fullScreenContentCallback;
            }
        };
        // With a fresh ad loaded, the action must show the ad first and start nothing. The store
        // activity starts only when the ad is dismissed.
        new InterstitialLoadCallback(home).onAdLoaded(ad);
        home.handleAction("open_store_activity");
        assertEquals(1, shows[0]);
        assertNull(shadowOf(home).getNextStartedActivity());
        callback[0].onAdDismissedFullScreenContent();
        assertEquals(StoreActivity.class.getName(), started(home));

        new InterstitialLoadCallback(home).onAdLoaded(ad);
        // Moving the load time back by 2 * 60 * 60 * 1000 = 7,200,000 ms makes the loaded ad two
        // hours old. The action must then run at once without showing it, so shows stays at 1.
        home.adLoadTime -= 2 * 60 * 60 * 1000L;
        home.handleAction("open_store_activity");
        assertEquals(1, shows[0]);
        assertEquals(StoreActivity.class.getName(), started(home));

        // With ads removed, the action runs without being counted in launchCount.
        HomeActivity.adsRemoved = true;
        int count = home.launchCount;
        home.handleAction("open_launcher_settings");
        assertEquals(count, home.launchCount);
        assertEquals(SettingsActivity.class.getName(), started(home));
    }

    @Test
    public void bannersAndNativeAdsAnswerNoFillAndTheScreensStillWork() {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        HomeActivity home = startHome().get();
        idle(5000);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        WallpapersActivity wallpapers = Robolectric.buildActivity(WallpapersActivity.class).setup().get();
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        home.handleAction("open_manager_action");
        idle(1000);
        assertNotNull(settings.adView);
        assertEquals(View.GONE, settings.adContainer.getVisibility());
        assertNotNull(wallpapers.adView);
        assertEquals(View.GONE, wallpapers.findViewById(R.id.adContainer).getVisibility());
        assertEquals(5, store.failedAdCount);
        assertEquals(24, store.packItems.size());
        assertNotNull(home.fileManagerFragment.adView);
        assertEquals(View.GONE, home.fileManagerFragment.rootView.findViewById(R.id.adContainer).getVisibility());
    }
}
