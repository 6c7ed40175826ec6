/*
 * Runs the launcher home screen and ties the desktop, dock, app drawer, minibar and file manager
 * panel to one activity. onCreate binds the views, plays the splash and posts billing after 3 s
 * and initHome after 500 ms. initHome registers the receivers and listeners that onDestroy
 * removes. User actions go through handleAction, which stores pendingAction, counts launches
 * toward a rating dialog or an interstitial, and runs the action through handlePendingAction
 * either now or after the ad closes. Billing, consent and ad setup chain through callbacks: a
 * failed billing setup and onNoPurchases both reach loadConsent, which shows a consent form or
 * calls scheduleAds.
 */
package com.sytenia.s20launcher.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.ViewGroupCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.sytenia.s20launcher.AppObject;
import com.sytenia.s20launcher.receivers.AppUpdateReceiver;
import com.sytenia.s20launcher.receivers.ShortcutReceiver;
import com.sytenia.s20launcher.widget.AppDrawerController;
import com.sytenia.s20launcher.widget.CellContainer;
import com.sytenia.s20launcher.widget.Desktop;
import com.sytenia.s20launcher.widget.DesktopOptionView;
import com.sytenia.s20launcher.widget.Dock;
import com.sytenia.s20launcher.widget.GroupPopupView;
import com.sytenia.s20launcher.widget.ItemOptionView;
import com.sytenia.s20launcher.widget.MinibarView;
import com.sytenia.s20launcher.widget.NavigationView;
import com.sytenia.s20launcher.widget.PagerIndicator;
import com.sytenia.s20launcher.widget.SearchBar;
import com.sytenia.s20launcher.widget.StatusView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.launcher.galaxys20.ultra.R;
import com.squareup.picasso.Picasso;

import app.launcher.callbacks.AppListChangeListener;
import app.launcher.callbacks.AppListRemovedListener;
import app.launcher.callbacks.AppLookupTask;
import app.launcher.callbacks.BillingPurchasesListener;
import app.launcher.callbacks.ConsentTask;
import app.launcher.callbacks.DesktopPageChangeListener;
import app.launcher.callbacks.DesktopRefreshTask;
import app.launcher.callbacks.HomeAdsInitListener;
import app.launcher.callbacks.HomeDismissListener;
import app.launcher.callbacks.HomeRefreshTask;
import app.launcher.callbacks.HomeShortcutsHelper;
import app.launcher.callbacks.InterstitialLoadCallback;
import app.launcher.callbacks.NotificationSettingsListener;
import app.launcher.callbacks.TimeChangeReceiver;

import app.launcher.ui.MinibarAdapter;

import consent.ConsentInfoListeners;
import consent.ConsentInformation;
import consent.ConsentRequestParams;
import consent.UserMessagingPlatform;

import app.filemanager.FileManagerFragment;

import filemanager.ActivityRegistry;
import filemanager.AppPreferences;
import filemanager.ContainerType;
import filemanager.FileUtils;
import filemanager.ItemDatabase;
import filemanager.MinibarCatalog;
import filemanager.AdGateCounters;

import databinding.ActivityHomeBinding;
import databinding.HomeIncludeLayoutBinding;

import dialogs.RateAppDialog;

import app.drawer.AppDrawerView;
import app.drawer.DrawerShowHideListener;
import app.drawer.ViewAnimationListener;

import core.AppComponent;
import home.WidgetBinder;

import imaging.AppIconRequestHandler;

import locale.LocaleHelper;

import model.ActivityTarget;
import model.DockItem;



import tasks.WidgetHostTask;

import androidx.viewbinding.ViewBindings;

import widgethost.WidgetHost;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import filebrowser.AppRepository;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public final class HomeActivity extends AppCompatActivity implements Desktop.DesktopCallback, EasyPermissions.PermissionCallbacks, PurchasesUpdatedListener, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Legacy storage permissions, asked for with request code 11 on Android Q and below before the
     * file manager opens; newer versions go through the all-files-access check instead.
     */
    public static final String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * One-shot flag: refreshHome consumes it, skipping exactly one refresh and setting it back to
     * false.
     */
    public static boolean skipNextRefresh;
    /**
     * Never set in this class. When true, onCreate skips the billing connection and loadConsent
     * and scheduleAds return early, while handleAction starts an interstitial load only when it is
     * true.
     */
    public static boolean adsEnabled;
    /**
     * Shared item store, taken from the AppComponent in onCreate. It is static so that the static
     * placeDockItem and its executor task can use it.
     */
    public static ItemDatabase itemDatabase;
    /**
     * Set by startPurchase while a billing reconnect it started is pending. Both connection
     * callbacks clear it, and while it is set a further tap shows the network error instead of
     * connecting again.
     */
    public static boolean purchaseInProgress;
    /**
     * Counts the interstitial loads requested in the current 60-second window. handleAction allows
     * a new load only while it is below 2 and resets it to 0 when the window is renewed.
     */
    public static int adShownCount;
    public static AppWidgetManager appWidgetManager;
    public static WidgetHost appWidgetHost;
    public static WidgetBinder widgetManager;
    /**
     * The current activity, for code that holds no reference to it; onCreate, onStart and onResume
     * set it and onDestroy clears it.
     */
    public static HomeActivity instance;
    public static final IntentFilter packageFilter;
    public static final IntentFilter shortcutFilter;
    public static final IntentFilter timeFilter;
    public static final IntentFilter usbFilter;
    public static final Object autoAddLock;
    public ConsentInformation consentInformation;
    public Window window;
    public AppObject app;
    public InterstitialAd interstitialAd;
    /**
     * Details for the remove_ads product from queryProductDetails. startPurchase buys the first
     * entry and queries again while this is null or empty.
     */
    public List<ProductDetails> productDetails;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public FileManagerFragment fileManagerFragment;
    public BillingClient billingClient;
    public LauncherApps launcherApps;
    public UserManager userManager;
    /**
     * Counts the actions since the last rating dialog or ad attempt and is persisted through
     * AdGateCounters. Reaching 5 opens the ad gate in handleAction and lets launchApp show an ad.
     */
    public int launchCount = 0;
    public boolean interstitialLoading = false;
    /**
     * loadConsent reads it from this activity's own preferences under isAdRemoved, and it is
     * written when a remove_ads purchase is seen or a purchase is acknowledged. When true,
     * handleAction and launchApp skip ads entirely.
     */
    public static boolean adsRemoved;
    /**
     * Saved in the instance state, so a recreated activity skips both the splash and the icon-pack
     * check of its launch intent.
     */
    public boolean activityLoadingFirstTime = true;
    /**
     * True once the splash animation has ended or been cancelled; onResume offers the
     * notification-access dialog only after that.
     */
    public boolean lottieFinished = false;
    /**
     * Load time of the current interstitial. A loaded ad is shown only while
     * FileUtils.isWithinHours(1L, adLoadTime) holds.
     */
    public long adLoadTime;
    /**
     * Action key waiting to run. handlePendingAction consumes it and sets it back to null, even
     * when the key is unknown.
     */
    public String pendingAction;
    public ActivityHomeBinding binding;
    /**
     * Name and path passed to openFragment when pendingAction is open_manager_shortcut_activity.
     */
    public String pendingShortcutName;
    public String pendingShortcutPath;
    /**
     * Set while the notification-access dialog is on screen; HomeDismissListener clears it.
     */
    public boolean isDialogShowing = false;
    /**
     * Default dock slots that HomeShortcutsHelper has filled.
     */
    public boolean dialerAdded = false;
    public boolean messageAdded = false;
    public boolean cameraAdded = false;
    public boolean chromeAdded = false;
    /**
     * True while the file manager window fills the screen.
     */
    public boolean isMaximized = true;

    /**
     * Static guard, so only the first scheduleAds call in the process posts the start of the ads
     * SDK.
     */
    public static boolean adScheduled;
    /**
     * Never set in this class; while it is true, showGestureNotifications returns without checking
     * access.
     */
    public boolean gestureActive = false;
    /**
     * A single worker thread, so database saves, app lookups, the widget host start and the
     * notification-access check run off the UI thread in the order they were submitted. onDestroy
     * shuts it down, so callers check isShutdown first; execute on a shut-down executor is
     * rejected.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public AppUpdateReceiver appUpdateReceiver;
    public ShortcutReceiver shortcutReceiver;
    public TimeChangeReceiver timeReceiver;

    /**
     * onStart sets it before WidgetHostTask is queued, and startWidgetHost sets it once listening
     * starts; it keeps repeated onStart calls from queuing the task again.
     */
    public boolean widgetHostListening = false;
    /**
     * Main-thread handler for the delayed starts: billing after 3 s, initHome after 500 ms and the
     * ads SDK after 3 s.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Refreshes the file manager's drive list when a USB device is attached or detached, 5000 ms
     * after an attach and 500 ms after a detach. The runnables check fileManagerFragment when they
     * run, because the panel may have closed during the delay.
     */
    public final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                HomeActivity.this.getDesktopOption().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (HomeActivity.this.fileManagerFragment != null) {
                            HomeActivity.this.fileManagerFragment.loadStorageDrives();
                        }
                    }
                }, 5000L);

            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                HomeActivity.this.getDesktopOption().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (HomeActivity.this.fileManagerFragment != null) {
                            HomeActivity.this.fileManagerFragment.loadStorageDrives();
                        }
                    }
                }, 500L);
            }
        }
    };

    /**
     * Set when settings asked for a restart. The activity is about to recreate, so
     * onActivityResult skips maybeShowAd. As an instance field, it starts as false in the
     * recreated activity.
     */
    public boolean restartPending = false;
    /**
     * While the file manager is shown, each back press undoes one layer: selection mode, then the
     * context menu, the main menu, the more-apps page, a folder below home, and finally the panel
     * itself. Away from the panel, back resets the home screen through refreshHome.
     */
    public final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public final void handleOnBackPressed() {

            // The file manager frame is on screen.
            if (HomeActivity.this.getManagerFrame().getVisibility() == View.VISIBLE) {
                // Leaving selection mode clears every item's selected flag and selectAll, then
                // redraws the list; the current folder does not change.
                if (HomeActivity.this.fileManagerFragment != null && HomeActivity.this.fileManagerFragment.fileAdapter != null && HomeActivity.this.fileManagerFragment.fileAdapter.selectionMode) {
                    HomeActivity.this.fileManagerFragment.fileAdapter.selectionMode = false;
                    HomeActivity.this.fileManagerFragment.fileAdapter.selectAll = false;
                    for (int i = 0; i < HomeActivity.this.fileManagerFragment.fileAdapter.items.size(); i++) {
                        HomeActivity.this.fileManagerFragment.fileAdapter.items.get(i).selected = false;
                    }
                    HomeActivity.this.fileManagerFragment.fileAdapter.notifyDataSetChanged();
                    return;
                }
                if (HomeActivity.this.fileManagerFragment != null && HomeActivity.this.fileManagerFragment.contextMenu != null && HomeActivity.this.fileManagerFragment.contextMenu.isShowing()) {
                    HomeActivity.this.fileManagerFragment.contextMenu.dismiss();
                    return;
                }
                if (HomeActivity.this.fileManagerFragment != null && HomeActivity.this.fileManagerFragment.mainMenu != null && HomeActivity.this.fileManagerFragment.mainMenu.isShowing()) {
                    HomeActivity.this.fileManagerFragment.mainMenu.dismiss();
                    return;
                }
                // The more-apps view is left through showHome rather than navigateUp.
                if (HomeActivity.this.fileManagerFragment != null && HomeActivity.this.fileManagerFragment.pathText != null && HomeActivity.this.fileManagerFragment.pathText.getText().toString().equals(HomeActivity.this.getString(R.string.more_apps))) {
                    HomeActivity.this.fileManagerFragment.showHome();
                    return;
                }
                // Any path label other than the home label means a folder, so back goes one level
                // up. For example, a label showing a subfolder name leads to navigateUp, while the
                // home label falls through and closes the panel.
                if (HomeActivity.this.fileManagerFragment != null && HomeActivity.this.fileManagerFragment.pathText != null && !HomeActivity.this.fileManagerFragment.pathText.getText().toString().equals(HomeActivity.this.getString(R.string.home))) {
                    HomeActivity.this.fileManagerFragment.navigateUp();
                    return;
                }
                // At the home label, back restores the desktop layer and removes the fragment.
                // With no fragment, the panel stays visible and back does nothing.
                if (HomeActivity.this.fileManagerFragment != null) {
                    HomeActivity.this.showDesktop();
                    HomeActivity.this.closeFragment();
                }
                return;
            }
            HomeActivity.this.refreshHome();
        }
    };

    /**
     * Places an icon for a newly seen package and user on the first free desktop cell, starting at
     * the current page. It does nothing when the preference is off, the app is not yet in the
     * registry, an app item for the package is already stored, or no page has room. autoAddLock
     * serializes calls, so two broadcasts for one install cannot pick the same cell.
     */
    public final void autoAddShortcut(final String packageName, final UserHandle userHandle) {

        boolean autoAddEnabled = AppRepository.getAppPreferences().isAutoAddShortcutEnabled();
        if (!autoAddEnabled) {
            Log.d("HomeActivity", "addAppToDesktop: Auto-add shortcut is disabled. Skipping " + packageName);
            return;
        }

        synchronized (autoAddLock) {
            if (getDesktop() == null) return;

            // initPages builds the pages from the store; here it runs only when the desktop has no
            // pages yet.
            if (getDesktop().getPages().isEmpty()) {
                Log.d("HomeActivity", "addAppToDesktop: Desktop pages empty, initializing...");
                getDesktop().initPages();
            }
            if (getDesktop().getPages().isEmpty()) {
                Log.e("HomeActivity", "addAppToDesktop: Desktop still has no pages after init. Aborting.");
                return;
            }

            // Package and user must both match, so the same app under another user is a separate
            // target.
            ArrayList<ActivityTarget> apps = AppRepository.getRegistry().apps;
            ActivityTarget target = null;
            for (ActivityTarget candidate : apps) {
                if (candidate.packageName.equals(packageName) && candidate.activityInfo.getUser().equals(userHandle)) {
                    target = candidate;
                    break;
                }
            }
            if (target == null) return;


            ArrayList<java.util.List<DockItem>> pages = itemDatabase.getDesktopItems();
            // The store lists pages only up to the last one holding an item; empty desktop pages
            // after it count as empty lists, so the ring below reaches them too.
            while (pages.size() < getDesktop().getPages().size()) pages.add(new ArrayList<>());
            // Any stored app item whose launch component is in this package, on any page, counts
            // as already present; the user is not compared in this check.
            for (List<DockItem> page : pages) {
                for (DockItem item : page) {
                    if (item.type == DockItem.ShortcutType.APP) {
                        Intent intent = item.intent;
                        if (intent != null && intent.getComponent() != null &&
                                intent.getComponent().getPackageName().equals(packageName)) {


                            return;
                        }
                    }
                }
            }

            // One key per package and user. While the key is listed, a repeated call for the same
            // app returns before any cell search.
            String appKey = packageName + userHandle.toString();
            if (autoAddedKeys.contains(appKey)) return;


            Point freeCell = null;
            int targetPage = getDesktop().getCurrentItem();

            // Pages are tried as a ring starting at the current page. For example, with 3 pages
            // and current page 1, the order is 1, 2, 0.
            for (int attempt = 0; attempt < pages.size(); attempt++) {
                int pageIndex = (targetPage + attempt) % pages.size();
                // The stored page list can be longer than the desktop's pages; those extra indexes
                // have no container and are skipped.
                if (pageIndex >= getDesktop().getPages().size()) continue;
                CellContainer container = getDesktop().getPages().get(pageIndex);
                Point coord = container.findFreeCell();
                // findFreeCell answers from the container's occupancy, which can lag behind the
                // store and the recent reservations. Each rejected cell is marked occupied on the
                // container before the loop asks again, and a null answer moves the search to the
                // next page.
                while (coord != null) {
                    boolean occupied = false;
                    for (DockItem item : pages.get(pageIndex)) {
                        // Only the stored item's top-left cell is compared; its span is not
                        // checked.
                        if (item.x == coord.x && item.y == coord.y) {
                            occupied = true;
                            break;
                        }
                    }
                    if (occupied) {
                        container.setOccupied(true, new CellContainer.CellPosition(coord.x, coord.y));
                        coord = container.findFreeCell();
                        continue;
                    }
                    // The slot key has the form page:x:y; for example, page 0 and cell (2,3) give
                    // 0:2:3. A slot reserved by an auto-add within the last 5 s is treated as
                    // taken.
                    String slotKey = pageIndex + ":" + coord.x + ":" + coord.y;
                    if (autoAddedSlots.contains(slotKey)) {

                        container.setOccupied(true, new CellContainer.CellPosition(coord.x, coord.y));
                        coord = container.findFreeCell();
                        continue;
                    }
                    freeCell = coord;
                    targetPage = pageIndex;
                    break;
                }
                if (freeCell != null) break;
            }

            // The item is stored before it is shown. Both the app key and the slot are then
            // reserved, so an overlapping call skips them.
            if (freeCell != null) {
                DockItem item = DockItem.fromApp(target);
                item.x = freeCell.x;
                item.y = freeCell.y;
                itemDatabase.saveItem(item, targetPage, ContainerType.Desktop);
                getDesktop().addItemToPage(item, targetPage);
                autoAddedKeys.add(appKey);
                String slotKey = targetPage + ":" + item.x + ":" + item.y;
                autoAddedSlots.add(slotKey);
                Log.d("HomeActivity", "Auto-added shortcut for: " + packageName
                        + " at (" + item.x + "," + item.y + ") on page " + targetPage);

                // Forget the reservation after a delay
                getDesktop().postDelayed(() -> {
                    autoAddedKeys.remove(appKey);
                    autoAddedSlots.remove(slotKey);
                }, 5000L);
            } else {
                Log.w("HomeActivity", "No free space to auto-add shortcut for: " + packageName);
            }
        }
    }


    /**
     * Recent auto-add reservations, one list for package-plus-user keys and one for page:x:y
     * slots. Entries are added under autoAddLock and each is removed 5000 ms after it was added.
     */
    public static final ArrayList<String> autoAddedKeys = new ArrayList<>();
    public static final ArrayList<String> autoAddedSlots = new ArrayList<>();

    /**
     * Runs after billingClient.acknowledgePurchase. An OK response alone sets adsRemoved and
     * stores it under isAdRemoved in this activity's preferences, the file loadConsent reads; any
     * other code changes nothing.
     */
    public final AcknowledgePurchaseResponseListener purchaseAckListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                adsRemoved = true;
                SharedPreferences.Editor sp = getPreferences(MODE_PRIVATE).edit();
                sp.putBoolean("isAdRemoved", HomeActivity.adsRemoved);
                sp.apply();
            }
        }
    };

    static {
        // Clock ticks, time-zone changes and time changes go to TimeChangeReceiver.
        timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);

        packageFilter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so the filter needs this scheme or none of
        // its three actions would match.
        packageFilter.addDataScheme("package");
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);

        shortcutFilter = new IntentFilter();
        // Legacy install-shortcut broadcasts sent by other apps.
        shortcutFilter.addAction("com.android.launcher.action.INSTALL_SHORTCUT");

        usbFilter = new IntentFilter();
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

        // Lock for autoAddShortcut's search and its reservation lists.
        autoAddLock = new Object();
    }

    /**
     * Posts MobileAds.initialize with HomeAdsInitListener on the main handler 3000 ms later. Only
     * the first call in the process does this, and a call made while adsEnabled is already true
     * also returns at once.
     */
    public static void scheduleAds(final HomeActivity activity) {
        if (adScheduled || adsEnabled) return;
        adScheduled = true;
        activity.handler.postDelayed(() -> MobileAds.initialize(activity, new HomeAdsInitListener(activity)), 3000L);
    }

    /**
     * Only PURCHASED purchases count; pending ones wait for a later update. An unacknowledged
     * purchase is acknowledged first, and any remove_ads product in it sets adsRemoved at once
     * without waiting for the acknowledgement.
     */
    public final void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams ack = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(ack, purchaseAckListener);
            }

            List<String> skuList = purchase.getProducts();
            for (int i1 = 0; i1 < skuList.size(); i1++) {
                String sku = skuList.get(i1);
                if (sku.equals("remove_ads")) {
                    adsRemoved = true;
                    SharedPreferences.Editor sp = getPreferences(MODE_PRIVATE).edit();
                    sp.putBoolean("isAdRemoved", adsRemoved);
                    sp.apply();
                }
            }
        }
    }

    /**
     * Puts an app into the dock as a 1 x 1 item at column position, row 0. The view updates at
     * once on the calling thread. The store write goes to the executor and is skipped once the
     * executor is shut down or the activity is finishing or destroyed.
     */
    public static void placeDockItem(HomeActivity activity, ActivityTarget target, int position) {
        final DockItem item = DockItem.fromApp(target);
        item.x = position;
        item.y = 0;
        item.spanX = 1;
        item.spanY = 1;
        activity.getDock().addItemToCell(item, position, 0);
        ExecutorService executor = activity.executor;
        if (!executor.isShutdown() && !activity.isFinishing() && !activity.isDestroyed()) {
            // Saved as page 0 of the Dock container.
            executor.execute(() -> itemDatabase.saveItem(item, 0, ContainerType.Dock));
        }
    }

    /**
     * Inverse of showManager. It shows the item option layer, hides the manager frame and
     * passes false where showManager passes true.
     */
    public final void showDesktop() {
        getItemOption().setVisibility(View.VISIBLE);
        getManagerFrame().setVisibility(View.GONE);

        Window window = this.window;
        View decorView = window.getDecorView();
        WindowCompat.getInsetsController(window, decorView).setAppearanceLightStatusBars(false);
    }

    /**
     * Rebuilds the minibar from AppPreferences. The click listener reads the same list the adapter
     * was built from, so a tapped position maps to its entry.
     */
    public final void refreshMinibar() {
        final ArrayList<MinibarCatalog.MinibarEntry> items = AppPreferences.getInstance().getMinibarItems();
        final MinibarView minibar = binding.minibar;

        minibar.setAdapter(null);
        minibar.setAdapter(new MinibarAdapter(this, items));
        minibar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MinibarCatalog.MinibarEntry item = items.get(position);
                MinibarCatalog.runAction(item, HomeActivity.this);
            }
        });
    }

    /**
     * Creates the widget host and starts listening. widgetHostListening is set here only after
     * startListening returns, and a failure is printed without being rethrown.
     */
    public final void startWidgetHost() {
        try {
            WidgetHost widgetHost = new WidgetHost(getApplicationContext(), R.id.app_widget_host);
            HomeActivity.appWidgetHost = widgetHost;
            widgetHost.startListening();
            widgetHostListening = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the billing client once, with this activity as the purchases listener and pending
     * one-time purchases enabled, then starts a connection. After a successful setup it queries
     * the owned in-app purchases through BillingPurchasesListener and fetches the remove_ads
     * details. A failed setup goes straight to loadConsent, so consent and ads still proceed
     * without billing.
     */
    public final void connectBilling() {
        try {
            if (billingClient == null) {
                PendingPurchasesParams pendingParams = PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build();

                billingClient = BillingClient.newBuilder(this)
                        .setListener(this)
                        .enablePendingPurchases(pendingParams)
                        .build();
            }

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public final void onBillingServiceDisconnected() {
                    // Clears the reconnect flag so that the next startPurchase can try again.
                    purchaseInProgress = false;
                }

                @Override
                public final void onBillingSetupFinished(BillingResult billingResult) {
                    // The reconnect attempt from startPurchase is over either way.
                    purchaseInProgress = false;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        billingClient.queryPurchasesAsync(
                                QueryPurchasesParams.newBuilder()
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build(),
                                new BillingPurchasesListener(HomeActivity.this)
                        );
                        queryProductDetails();
                    } else {
                        loadConsent();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes adsRemoved from this activity's preferences, then requests consent info unless ads
     * are removed or adsEnabled is already set. On success, ConsentTask handles an available form
     * on the UI thread; when no form is available, scheduleAds starts the ads SDK. A failed
     * request goes to ConsentFailureListener.
     */
    public final void loadConsent() {
        adsRemoved = getPreferences(MODE_PRIVATE).getBoolean("isAdRemoved", false);
        boolean adsRemovedOrEnabled = adsRemoved || adsEnabled;

        if (!adsRemovedOrEnabled) {
            ConsentRequestParams params = new ConsentRequestParams();
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            consentInformation.requestConsentInfoUpdate(this, params,
                new ConsentInfoListeners.ConsentInfoSuccessListener() {
                    @Override
                    public final void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            runOnUiThread(new ConsentTask(HomeActivity.this));
                        } else {
                            if (!adsEnabled) {
                                scheduleAds(HomeActivity.this);
                            }
                        }
                    }
                },
                new ConsentFailureListener()
            );
        }
    }

    /**
     * The owned-purchases query found none: adsRemoved stays as stored, and consent and ads go on.
     */
    public final void onNoPurchases() {
        loadConsent();
    }

    /**
     * A permanent denial can only be reversed in system settings, so the settings dialog opens;
     * otherwise a toast reports the denial.
     */
    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setThemeResId(R.style.AlertDialogCustom).build().show();
            return;
        }
        Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
    }

    /**
     * Code 11 is the storage request from handlePendingAction. The Documents, Music and .Launcher
     * Trash folders are created if missing, then the manager opens; the same steps follow a
     * granted all-files access in onActivityResult.
     */
    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 11) {
            File dir = new File("/sdcard/Documents");
            if (!dir.exists()) {
                FileUtils.makeDirectoryWithScan(this, Environment.getExternalStorageDirectory().getPath(), "Documents");
            }
            dir = FileUtils.getMusicDir();
            if (!dir.exists()) {
                FileUtils.makeDirectoryWithScan(this, Environment.getExternalStorageDirectory().getPath(), "Music");
            }
            dir = new File("/sdcard/.Launcher Trash");
            if (!dir.exists()) {
                FileUtils.makeDirectoryWithScan(this, Environment.getExternalStorageDirectory().getPath(), ".Launcher Trash");
            }
            openManager();
        }
    }

    /**
     * Forwarding the result to EasyPermissions is what calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Asks for the single in-app product remove_ads. Only an OK response replaces productDetails;
     * on failure the old value, possibly null, stays and startPurchase asks again.
     */
    public final void queryProductDetails() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("remove_ads")
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        try {
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        productDetails = productDetailsResult.getProductDetailsList();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three cases. If ads are already removed, an error dialog shows. If the client is
     * ready, it clears the reconnect flag and launches the flow for the first productDetails
     * entry, or shows the network error and re-queries when no details have arrived. If the client
     * is not ready, it reconnects and posts HomeRefreshTask 1000 ms later when the network is up
     * and no reconnect is pending; otherwise the network error shows.
     */
    public final void startPurchase() {
        if (adsRemoved) {
            showError(getString(R.string.ads_already_removed));
            return;
        }
        if (billingClient != null && billingClient.isReady()) {
            purchaseInProgress = false;
            if (productDetails != null && !productDetails.isEmpty()) {
                ProductDetails productDetail = productDetails.get(0);
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetail)
                                .build()
                );
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                // Launch the purchase flow
                try {
                    // The result of the flow arrives in onPurchasesUpdated.
                    billingClient.launchBillingFlow(this, billingFlowParams);
                } catch (Exception e) {
                    FileUtils.showResourceToast(this, R.string.toast_backup_error);
                }
            } else {
                showError(getString(R.string.please_check_internet));
                queryProductDetails();
            }
        } else {
            if (FileUtils.isNetworkAvailable(this) && !purchaseInProgress) {
                purchaseInProgress = true;
                connectBilling();
                getDesktopOption().postDelayed(
                        new HomeRefreshTask(this),
                        1000L);
            } else {
                showError(getString(R.string.please_check_internet));
            }

        }
    }

    /**
     * Only an OK code with a list is acted on; cancelled or failed flows change nothing.
     */
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else {
            billingResult.getResponseCode();
        }
    }

    /**
     * Launches an app entry. A null target or package means the entry is stale, so a toast shows
     * and the registry reloads. This launcher's own entry opens settings with code 12 instead.
     * AppLookupTask resolves and starts an entry that has activityInfo on the executor; any other
     * entry starts here through createLaunchIntent.
     */
    public final void launchApp(Context context, ActivityTarget target) {
        if (target == null || target.packageName == null) {
            FileUtils.showToast(this, getString(R.string.toast_app_uninstalled));
            ActivityRegistry.getInstance(this).reloadApps();
            return;
        }

        if (target.packageName.equals(getPackageName())) {
            startActivityForResult(new Intent(this, SettingsActivity.class), 12);
            return;
        }
        try {
            if (target.activityInfo != null) {
                if (!executor.isShutdown()) {
                    executor.execute(new AppLookupTask(this, target, context));
                }
            } else {
                startActivity(FileUtils.createLaunchIntent(target));
            }
            // An ad can show after the launch when ads are not removed, the network is up, no ad
            // is already showing and launchCount is at least 5; launchApp itself does not raise
            // launchCount.
            if (!adsRemoved && FileUtils.isNetworkAvailable(this)) {
                if (!app.adHelper.isShowing && launchCount >= 5) {
                    app.showAd();
                }
            }

            // Resets the home screen so it is in its rest state when the user comes back.
            refreshHome();

        } catch (Exception e) {
            // A failed launch is handled like an uninstalled app.
            FileUtils.showResourceToast(this, R.string.toast_app_uninstalled);
            ActivityRegistry.getInstance(this).reloadApps();
        }
    }

    /**
     * Animates from home to the app drawer, and isOpen turns a second call into a no-op. The
     * drawer starts transparent, 40 dp low and at 0.8 scale. The home views are first forced to
     * full size and opacity, so the fade starts from there whatever state an earlier animation
     * left them in.
     */
    public final void openDrawer(View sourceView, int sourceX, int sourceY) {
        final AppDrawerController drawerView = getDrawerController();
        if (drawerView.isOpen) return;
        drawerView.isOpen = true;

        final View drawer = drawerView.getDrawer();
        float offset = FileUtils.dpToPx(40.0F);


        drawer.setScaleX(0.8f);
        drawer.setScaleY(0.8f);
        drawer.setAlpha(0f);
        drawer.setTranslationY(offset);


        drawerView.desktop.setVisibility(View.VISIBLE);
        drawerView.desktop.setAlpha(1f);
        drawerView.desktop.setScaleX(1f);
        drawerView.desktop.setScaleY(1f);
        drawerView.pagerIndicator.setAlpha(1f);
        drawerView.pagerIndicator.setScaleX(1f);
        drawerView.pagerIndicator.setScaleY(1f);
        drawerView.dock.setAlpha(1f);
        drawerView.dock.setScaleX(1f);
        drawerView.dock.setScaleY(1f);
        drawerView.searchBar.setAlpha(1f);
        drawerView.searchBar.setScaleX(1f);
        drawerView.searchBar.setScaleY(1f);


        if (drawerView.appDrawerIndicator != null) {
            drawerView.appDrawerIndicator.setVisibility(View.VISIBLE);
            drawerView.appDrawerIndicator.setAlpha(0f);
        }


        // The background takes the drawer colour from preferences and fades its alpha from 0 to
        // 255 over 300 ms.
        drawerView.setBackgroundColor(AppRepository.getAppPreferences().getDrawerBackgroundColor());
        drawerView.getBackground().setAlpha(0);
        ObjectAnimator bgAlpha = ObjectAnimator.ofInt(drawerView.getBackground(), "alpha", 0, 255);
        bgAlpha.setDuration(300);



        // A cubic Bezier with control points (0.22, 1) and (0.36, 1), giving a quick start and a
        // long settle. Set on the AnimatorSet, it replaces the interpolator of every child
        // animation.
        android.view.animation.Interpolator smoothInterpolator =
                new android.view.animation.PathInterpolator(0.22f, 1f, 0.36f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();


        // The home views fade out over 300 ms and shrink to 0.94 over 380 ms.
        ObjectAnimator homeAlpha = ObjectAnimator.ofFloat(drawerView.desktop, "alpha", 0f);
        ObjectAnimator homeScaleX = ObjectAnimator.ofFloat(drawerView.desktop, "scaleX", 0.94f);
        ObjectAnimator homeScaleY = ObjectAnimator.ofFloat(drawerView.desktop, "scaleY", 0.94f);

        ObjectAnimator dockAlpha = ObjectAnimator.ofFloat(drawerView.dock, "alpha", 0f);
        ObjectAnimator dockScaleX = ObjectAnimator.ofFloat(drawerView.dock, "scaleX", 0.94f);
        ObjectAnimator dockScaleY = ObjectAnimator.ofFloat(drawerView.dock, "scaleY", 0.94f);

        ObjectAnimator searchAlpha = ObjectAnimator.ofFloat(drawerView.searchBar, "alpha", 0f);
        ObjectAnimator searchScaleX = ObjectAnimator.ofFloat(drawerView.searchBar, "scaleX", 0.94f);
        ObjectAnimator searchScaleY = ObjectAnimator.ofFloat(drawerView.searchBar, "scaleY", 0.94f);
        ObjectAnimator pagerAlpha = ObjectAnimator.ofFloat(drawerView.pagerIndicator, "alpha", 0f);
        homeAlpha.setDuration(300);
        dockAlpha.setDuration(300);
        searchAlpha.setDuration(300);
        pagerAlpha.setDuration(300);
        homeScaleX.setDuration(380);
        homeScaleY.setDuration(380);
        dockScaleX.setDuration(380);
        dockScaleY.setDuration(380);
        searchScaleX.setDuration(380);
        searchScaleY.setDuration(380);


        ObjectAnimator drawerAlpha = ObjectAnimator.ofFloat(drawer, "alpha", 1f);
        ObjectAnimator drawerTransY = ObjectAnimator.ofFloat(drawer, "translationY", 0f);
        ObjectAnimator drawerScaleX = ObjectAnimator.ofFloat(drawer, "scaleX", 1f);
        ObjectAnimator drawerScaleY = ObjectAnimator.ofFloat(drawer, "scaleY", 1f);

        // The drawer waits 70 ms, so its 380 ms move ends at 450 ms, after home has faded out at
        // 300 ms; the indicator fades in from 170 ms to 370 ms.
        int drawerDelay = 70;

        drawerAlpha.setStartDelay(drawerDelay);
        drawerAlpha.setDuration(300);
        drawerTransY.setStartDelay(drawerDelay);
        drawerTransY.setDuration(380);
        drawerScaleX.setStartDelay(drawerDelay);
        drawerScaleX.setDuration(380);
        drawerScaleY.setStartDelay(drawerDelay);
        drawerScaleY.setDuration(380);

        // Drawer indicator fade in
        ObjectAnimator indicatorAlpha = null;
        if (drawerView.appDrawerIndicator != null) {
            indicatorAlpha = ObjectAnimator.ofFloat(drawerView.appDrawerIndicator, "alpha", 1f);
            indicatorAlpha.setStartDelay(170);
            indicatorAlpha.setDuration(200);
        }

        List<Animator> animators = new ArrayList<>();
        animators.add(homeAlpha);
        animators.add(homeScaleX);
        animators.add(homeScaleY);
        animators.add(dockAlpha);
        animators.add(dockScaleX);
        animators.add(dockScaleY);
        animators.add(searchAlpha);
        animators.add(searchScaleX);
        animators.add(searchScaleY);
        animators.add(pagerAlpha);
        animators.add(drawerAlpha);
        animators.add(drawerTransY);
        animators.add(drawerScaleX);
        animators.add(drawerScaleY);
        animators.add(bgAlpha);
        if (indicatorAlpha != null) {
            animators.add(indicatorAlpha);
        }

        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(smoothInterpolator);
        animatorSet.addListener(new DrawerShowHideListener(drawerView));
        animatorSet.start();
    }

    /**
     * Reverse of openDrawer, returning at once if the drawer is already closed. The home views are
     * made visible and reset to 0 alpha and 0.94 scale, the state openDrawer leaves them in, so
     * they grow back from there.
     */
    public final void closeDrawer() {
        final AppDrawerController drawerView = getDrawerController();
        if (!drawerView.isOpen) return;
        drawerView.isOpen = false;

        final View drawer = drawerView.getDrawer();
        float offset = FileUtils.dpToPx(40.0F);

        drawerView.desktop.setVisibility(View.VISIBLE);
        drawerView.pagerIndicator.setVisibility(View.VISIBLE);
        drawerView.dock.setVisibility(View.VISIBLE);
        drawerView.searchBar.setVisibility(View.VISIBLE);

        drawerView.desktop.setAlpha(0f);
        drawerView.desktop.setScaleX(0.94f);
        drawerView.desktop.setScaleY(0.94f);
        drawerView.dock.setAlpha(0f);
        drawerView.dock.setScaleX(0.94f);
        drawerView.dock.setScaleY(0.94f);
        drawerView.searchBar.setAlpha(0f);
        drawerView.searchBar.setScaleX(0.94f);
        drawerView.searchBar.setScaleY(0.94f);
        drawerView.pagerIndicator.setAlpha(0f);


        ObjectAnimator bgAlpha = ObjectAnimator.ofInt(drawerView.getBackground(), "alpha", 255, 0);
        bgAlpha.setDuration(260);

        // A Bezier from (0.4, 0) to (1, 1): a slow start that speeds up, suited to leaving.
        android.view.animation.Interpolator smoothOut =
                new android.view.animation.PathInterpolator(0.4f, 0f, 1f, 1f);

        AnimatorSet set = new AnimatorSet();


        // The drawer fades out in 220 ms, and over 300 ms it sinks 40 dp and shrinks to 0.8 scale.
        ObjectAnimator drawerAlpha = ObjectAnimator.ofFloat(drawer, "alpha", 0f);
        ObjectAnimator drawerTransY = ObjectAnimator.ofFloat(drawer, "translationY", offset);
        ObjectAnimator drawerScaleX = ObjectAnimator.ofFloat(drawer, "scaleX", 0.8f);
        ObjectAnimator drawerScaleY = ObjectAnimator.ofFloat(drawer, "scaleY", 0.8f);
        drawerAlpha.setDuration(220);
        drawerTransY.setDuration(300);
        drawerScaleX.setDuration(300);
        drawerScaleY.setDuration(300);


        ObjectAnimator homeAlpha = ObjectAnimator.ofFloat(drawerView.desktop, "alpha", 1f);
        ObjectAnimator homeScaleX = ObjectAnimator.ofFloat(drawerView.desktop, "scaleX", 1f);
        ObjectAnimator homeScaleY = ObjectAnimator.ofFloat(drawerView.desktop, "scaleY", 1f);
        ObjectAnimator dockAlpha = ObjectAnimator.ofFloat(drawerView.dock, "alpha", 1f);
        ObjectAnimator dockScaleX = ObjectAnimator.ofFloat(drawerView.dock, "scaleX", 1f);
        ObjectAnimator dockScaleY = ObjectAnimator.ofFloat(drawerView.dock, "scaleY", 1f);
        ObjectAnimator searchAlpha = ObjectAnimator.ofFloat(drawerView.searchBar, "alpha", 1f);
        ObjectAnimator searchScaleX = ObjectAnimator.ofFloat(drawerView.searchBar, "scaleX", 1f);
        ObjectAnimator searchScaleY = ObjectAnimator.ofFloat(drawerView.searchBar, "scaleY", 1f);
        ObjectAnimator pagerAlpha = ObjectAnimator.ofFloat(drawerView.pagerIndicator, "alpha", 1f);

        // Home starts 50 ms later, so its fades end at 310 ms and its scaling at 350 ms. The page
        // dots run from 150 ms to 350 ms, after the drawer has faded.
        int scaleDelay = 50;
        homeAlpha.setStartDelay(scaleDelay);
        homeScaleX.setStartDelay(scaleDelay);
        homeScaleY.setStartDelay(scaleDelay);
        dockAlpha.setStartDelay(scaleDelay);
        dockScaleX.setStartDelay(scaleDelay);
        dockScaleY.setStartDelay(scaleDelay);
        searchAlpha.setStartDelay(scaleDelay);
        searchScaleX.setStartDelay(scaleDelay);
        searchScaleY.setStartDelay(scaleDelay);
        pagerAlpha.setStartDelay(150);

        homeAlpha.setDuration(260);
        homeScaleX.setDuration(300);
        homeScaleY.setDuration(300);
        dockAlpha.setDuration(260);
        dockScaleX.setDuration(300);
        dockScaleY.setDuration(300);
        searchAlpha.setDuration(260);
        searchScaleX.setDuration(300);
        searchScaleY.setDuration(300);
        pagerAlpha.setDuration(200);


        ObjectAnimator indicatorAlpha = null;
        if (drawerView.appDrawerIndicator != null) {
            indicatorAlpha = ObjectAnimator.ofFloat(drawerView.appDrawerIndicator, "alpha", 0f);
            indicatorAlpha.setDuration(200);
        }

        List<Animator> anims = new ArrayList<>();
        anims.add(drawerAlpha);
        anims.add(drawerTransY);
        anims.add(drawerScaleX);
        anims.add(drawerScaleY);
        anims.add(homeAlpha);
        anims.add(homeScaleX);
        anims.add(homeScaleY);
        anims.add(dockAlpha);
        anims.add(dockScaleX);
        anims.add(dockScaleY);
        anims.add(searchAlpha);
        anims.add(searchScaleX);
        anims.add(searchScaleY);
        anims.add(pagerAlpha);
        anims.add(bgAlpha);
        if (indicatorAlpha != null) {
            anims.add(indicatorAlpha);
        }

        set.playTogether(anims);
        set.setInterpolator(smoothOut);
        // ViewAnimationListener receives both the controller and the drawer view to set their end
        // state.
        set.addListener(new ViewAnimationListener(drawerView, drawer));
        set.start();
    }

    /**
     * Starts the notification-access check on the executor unless gestureActive is set, the
     * activity is going away or the executor is shut down.
     */
    public final void showGestureNotifications() {
        if (gestureActive || isDestroyed() || isFinishing()) return;

        if (!executor.isShutdown()) {
            executor.execute(this::checkNotificationAccess);
        }
    }

    /**
     * Runs on the executor. Without notification access for this package, a dialog on the UI thread
     * leads to the listener settings; one dialog at a time.
     */
    public final void checkNotificationAccess() {
        if (NotificationManagerCompat.getEnabledListenerPackages(this).contains(getPackageName())) return;
        runOnUiThread(() -> {
            // The flag is checked and set on the UI thread, so two queued checks cannot open two
            // dialogs.
            if (isDialogShowing) return;
            isDialogShowing = true;
            new MaterialAlertDialogBuilder(new ContextThemeWrapper(HomeActivity.this, R.style.AlertDialogMaterial))
                    .setTitle(R.string.notification_access_title)
                    .setMessage(R.string.notification_access_message)
                    .setPositiveButton(R.string.ok, new NotificationSettingsListener(this))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setOnDismissListener(new HomeDismissListener(this))
                    .show();
        });
    }

    /**
     * Handles results by request code. Codes 100 and 101 bind a chosen widget, 10 keeps a
     * storage-tree grant for the file manager, 12, 13 and 14 return from settings, minibar editing
     * and wallpapers, and 11 returns from the all-files access screen. A cancelled result that
     * carries a widget id frees that id.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {

                if (data != null) {
                    int id = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    // -1 is the default when the result carries no widget id; nothing is bound
                    // then.
                    if (id == -1) return;
                    widgetManager.bindWidget(id);
                } else
                    FileUtils.showToast(this, getString(R.string.toast_backup_error));
            } else if (requestCode == 101) {

                if (data != null) {
                    int id = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    if (id == -1) return;
                    widgetManager.bindWidget(id);
                } else
                    FileUtils.showToast(this, getString(R.string.toast_backup_error));
            } else if (requestCode == 10) {
                if (data != null) {
                    Uri treeUri = data.getData();
                    // Only the read and write grant bits of the result can be persisted, so all
                    // other flag bits are masked off.
                    int takeFlags = (data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                    getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                    FileManagerFragment fm = fileManagerFragment;
                    // With access to its current folder, the fragment resumes the action that
                    // needed it. Otherwise its pending action is cleared so that it does not run
                    // later.
                    if (fm != null && FileUtils.hasSafPermission(this, fm.currentDir)) {
                        fm.handlePendingAction();
                    } else {
                        Toast.makeText(this, R.string.sd_card_permission, Toast.LENGTH_LONG).show();
                        if (fileManagerFragment != null) fileManagerFragment.pendingAction = "";
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED && data != null) {

            int widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (widgetId != -1) {
                // Frees the id allocated for a widget whose pick or setup was cancelled.
                HomeActivity.appWidgetHost.deleteAppWidgetId(widgetId);
            }
        }
        // Codes 12, 13 and 14 share the ad check, and only 12 can trigger a restart.
        if (requestCode == 12 || requestCode == 13 || requestCode == 14) {

            if (requestCode == 12) {
                AppPreferences settings = AppRepository.getAppPreferences();
                // The restart request is cleared before recreate, so the new activity does not
                // restart again.
                if (settings.getBool(R.string.pref_key__queue_restart, false)) {
                    settings.sharedPreferences.edit().putBoolean(settings.context.getString(R.string.pref_key__queue_restart), false).apply();

                    restartPending = true;
                    int drawerStyle = AppRepository.getAppPreferences()
                            .getStringInt(R.string.pref_key_drawer_style, 0);
                    // Style 0 (pages) drops the cached "AppDrawerPage" and style 1 (vertical grid)
                    // drops the cached AppDrawerView, so the recreated activity builds the chosen
                    // drawer again.
                    if (drawerStyle == 0) {
                        AppRepository.getRegistry().cachedViews.remove("AppDrawerPage");

                    } else if (drawerStyle == 1) {

                        AppRepository.getRegistry().cachedViews.remove(
                                AppDrawerView.class.getSimpleName()
                        );
                    }

                    recreate();
                }
            }
            if (requestCode == 14) {
                // Re-reads the stored count so the in-memory launchCount matches AdGateCounters.
                launchCount = AdGateCounters.getLaunchCount(this);
            }

            // A pending recreate skips the ad; otherwise maybeShowAd either shows a fresh ad or
            // runs pendingAction.
            if (!restartPending) maybeShowAd();
        }
        if (requestCode == 11) {
            // Access is checked again after the settings screen. If granted, the same folders as
            // in onPermissionsGranted are created; without it, a toast reports the denial.
            if (FileUtils.checkAllFilesAccess(this, -1)) {
                File dir = new File("/sdcard/Documents");
                if (!dir.exists()) {
                    FileUtils.makeDirectoryWithScan(this, Environment.getExternalStorageDirectory().getPath(), "Documents");
                }
                dir = FileUtils.getMusicDir();
                if (!dir.exists()) {
                    FileUtils.makeDirectoryWithScan(this, Environment.getExternalStorageDirectory().getPath(), "Music");
                }
                dir = new File("/sdcard/.Launcher Trash");
                if (!dir.exists()) {
                    FileUtils.makeDirectoryWithScan(this, Environment.getExternalStorageDirectory().getPath(), ".Launcher Trash");
                }
                openManager();
            } else {
                FileUtils.showToast(this, getString(R.string.requested_permission_denied));
            }

        }
    }

    /**
     * Maps the orientation preference: 1 is sensor, 2 is landscape, and 0 or any other value is
     * portrait. A request is made only when the result differs from the current orientation, which
     * avoids redundant requests.
     */
    public final void applyOrientation() {
        try {
            AppPreferences settings = AppRepository.getAppPreferences();
            int setting = settings.getStringInt(R.string.pref_key__desktop_orientation, 0);
            int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            switch (setting) {
                case 0:
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 1:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                    break;
                case 2:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
            if (getRequestedOrientation() != orientation) {
                setRequestedOrientation(orientation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises and persists launchCount together, so a restart does not lose the count.
     */
    public final void incrementLaunchCount() {
        launchCount++;
        AdGateCounters.saveLaunchCount(this, launchCount);
    }

    /**
     * Gate in front of menu actions. With ads removed, the action runs at once. Otherwise
     * launchCount rises, and below 5 maybeShowAd runs. At 5 or more, the rating dialog is offered
     * once and the count resets. After that, a 60-second window allows at most 2 interstitial
     * loads. Example: the count reaches 5 while the window is 30 s old and adShownCount is 1, so
     * the count resets, adShownCount becomes 2, a load starts and the action runs. A second
     * arrival within that window goes to maybeShowAd.
     */
    public final void handleAction(String action) {
        pendingAction = action;
        if (!adsRemoved) {
            incrementLaunchCount();
            if (launchCount >= 5) {
                boolean rated = prefs.getBoolean("isRated", false);
                if (!rated) {
                    new RateAppDialog(this).show();
                    // isRated is stored before the action runs, so the dialog appears only once
                    // however it is closed.
                    prefsEditor.putBoolean("isRated", true);
                    prefsEditor.apply();
                    launchCount = 0;
                    AdGateCounters.saveLaunchCount(this, launchCount);
                    // The dialog does not hold up the action the user asked for.
                    handlePendingAction();
                    return;
                }
                // Age of the stored window start. If no start is stored, or the start is more than
                // 60 s old, a new window begins now and adShownCount returns to 0.
                long windowAgeSeconds = FileUtils.secondsSince(AdGateCounters.getSetTime(this));
                if (AdGateCounters.getSetTime(HomeActivity.this).isEmpty() || windowAgeSeconds > 60) {
                    // Saved under setTime in the default preferences, in this format.
                    String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString("setTime", currentTime);
                    editor.apply();
                    adShownCount = 0;
                    AdGateCounters.saveAdShownCount(HomeActivity.this, adShownCount);
                }
                // Runs when the window is young and has fewer than 2 loads, or when it is more
                // than 60 s old; a young window that already has 2 loads falls through to
                // maybeShowAd.
                if ((windowAgeSeconds < 60 && adShownCount < 2) || windowAgeSeconds > 60) {
                    launchCount = 0;
                    AdGateCounters.saveLaunchCount(HomeActivity.this, launchCount);
                    // A loaded ad under an hour old is shown, and the action stays in
                    // pendingAction for onInterstitialDismissed. Otherwise, unless a load is
                    // already running, one load is counted and started (only when adsEnabled is
                    // set) and the action runs without waiting.
                    if (interstitialAd != null && FileUtils.isWithinHours(1L, adLoadTime)) {
                        if (interstitialAd != null) {
                            interstitialAd.show(this);
                        }
                    } else if (!interstitialLoading) {
                        adShownCount += 1;
                        AdGateCounters.saveAdShownCount(HomeActivity.this, adShownCount);
                        if (adsEnabled) {
                            interstitialLoading = true;
                            AdRequest adRequest = new AdRequest.Builder().build();
                            InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest, new InterstitialLoadCallback(HomeActivity.this));
                        }
                        handlePendingAction();
                    } else handlePendingAction();


                } else maybeShowAd();
            } else {
                maybeShowAd();
            }
        } else {
            handlePendingAction();
        }
    }

    /**
     * Shows the loaded interstitial only if it is within an hour of adLoadTime and resets the
     * launch count. Otherwise the pending action runs straight away.
     */
    public final void maybeShowAd() {
        if (interstitialAd != null) {
            if (FileUtils.isWithinHours(1L, adLoadTime)) {
                launchCount = 0;
                AdGateCounters.saveLaunchCount(HomeActivity.this, launchCount);
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                }
            } else handlePendingAction();
        } else
            handlePendingAction();
    }

    /**
     * The interstitial shown in front of an action was closed, so the action runs now.
     */
    public final void onInterstitialDismissed() {
        // An interstitial object is shown only once, so it is dropped and the next one must be
        // loaded again.
        interstitialAd = null;
        handlePendingAction();
    }

    /**
     * Runs pendingAction and then clears it, so a later dismissal or result cannot run it twice;
     * unknown keys are dropped. The request codes link the screens to onActivityResult: 12 is
     * settings, 13 minibar editing, 14 wallpapers and 15 the store.
     */
    public final void handlePendingAction() {
        if (pendingAction != null) {
            switch (pendingAction) {
                case "open_minibar_activity":
                    startActivityForResult(new Intent(this, MinibarEditActivity.class), 13);
                    break;
                case "open_wallpapers_activity":
                    startActivityForResult(new Intent(this, WallpapersActivity.class), 14);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                    break;
                case "open_store_activity":
                    startActivityForResult(new Intent(this, StoreActivity.class), 15);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    break;
                case "open_launcher_settings":
                    try {
                        startActivityForResult(new Intent(this, SettingsActivity.class), 12);
                    } catch (IllegalStateException e) {
                        FileUtils.showToast(this, "Could not open settings. Please try again or restart the app.");
                    }
                    break;
                case "open_manager_action":
                    // Above Q, all-files access is checked with code 11, and its follow-up is
                    // handled under that code in onActivityResult. Up to Q, the legacy storage
                    // permissions are requested through EasyPermissions with the same code, which
                    // ends in onPermissionsGranted.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        if (FileUtils.checkAllFilesAccess(this, 11)) {
                            openManager();
                        }
                    } else {
                        if (EasyPermissions.hasPermissions(this, storagePermissions))
                            openManager();
                        else {
                            try {
                                EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), 11, storagePermissions);
                            } catch (Exception e) {
                                FileUtils.showResourceToast(this, R.string.toast_backup_error);
                            }
                        }
                    }

                    break;

                case "open_manager_shortcut_activity":
                    // A shortcut opens the manager directly at its stored name and path, replacing
                    // any open fragment.
                    openFragment(pendingShortcutName, pendingShortcutPath);
                    showManager();
                    break;

            }
            pendingAction = null;
        }
    }

    /**
     * The first time, creates the manager at Home. When a fragment already exists, it switches
     * layers: from the desktop layer to the manager, or back to the desktop when neither layer is
     * visible.
     */
    public final void openManager() {
        if (fileManagerFragment == null) {
            openFragment("Home", "");
            showManager();
        } else {
            if (getItemOption().getVisibility() == View.VISIBLE) {
                showManager();
            } else if (getManagerFrame().getVisibility() == View.GONE) {
                showDesktop();
            }
        }
    }

    /**
     * Hides the item option layer, shows the manager frame and asks for dark status-bar icons over
     * the manager's header.
     */
    public final void showManager() {
        getItemOption().setVisibility(View.GONE);
        getManagerFrame().setVisibility(View.VISIBLE);

        Window window = this.window;
        View decorView = window.getDecorView();
        WindowCompat.getInsetsController(window, decorView).setAppearanceLightStatusBars(true);
    }

    /**
     * The page dots show only on home and only when the preference is on; otherwise they fade out
     * to gone in 100 ms.
     */
    public final void updatePositionIndicator(boolean home) {
        boolean showIndicator = AppRepository.getAppPreferences().getBool(R.string.pref_key__desktop_show_position_indicator, true);
        if (showIndicator && home) {
            FileUtils.fadeInShown(100L, binding.homeIncludeLayout.desktopIndicator);
        } else {
            FileUtils.fadeOutGone(100L, binding.homeIncludeLayout.desktopIndicator);
        }
    }

    /**
     * Three outcomes, each over 100 ms. If enabled and on home, the dock fades in. If enabled but
     * off home, as in edit mode, it uses fadeOutHidden. If disabled, it always fades out to gone.
     */
    public final void updateDockVisibility(boolean home) {
        AppPreferences settings = AppRepository.getAppPreferences();
        boolean enabled = settings.getBool(R.string.pref_key__dock_enable, true);
        if (enabled && home) {
            FileUtils.fadeInShown(100L, getDock());
        } else if (enabled) {
            FileUtils.fadeOutHidden(100L, getDock());
        } else {
            FileUtils.fadeOutGone(100L, getDock());
        }
    }

    /**
     * Returns the home screen to its rest state. It collapses the search bar and closes the popups
     * and the minibar drawer. Then it does one of three things: clicks the current page while in
     * edit mode, closes a visible app drawer, or moves to the saved home page. Each later branch
     * is tried only when the earlier ones do not apply.
     */
    public final void refreshHome() {
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }
        final SearchBar searchBar = getSearchBar();
        if (searchBar.expanded) {
            searchBar.collapseButton.callOnClick();
        }
        binding.homeIncludeLayout.groupPopup.dismissPopup();
        getItemOption().hidePopup();
        binding.drawerLayout.closeDrawers();

        if (getDesktop().getInEditMode()) {
            getDesktop().getCurrentPage().performClick();
        } else {
            if (getDrawerController().getDrawer() != null && getDrawerController().getVisibility() == View.VISIBLE) {
                closeDrawer();
            } else if (getDesktop().getCurrentItem() != AppRepository.getAppPreferences().getInt(R.string.pref_key__desktop_current_position, 0)) {
                AppPreferences settings = AppRepository.getAppPreferences();
                int desktopCurrentPage = settings.getInt(R.string.pref_key__desktop_current_position, 0);
                getDesktop().setCurrentItem(desktopCurrentPage);
            }
        }
    }

    public final void updateSearchBarVisibility(boolean home) {
        AppPreferences settings = AppRepository.getAppPreferences();
        boolean enabled = settings.getBool(R.string.pref_key__search_bar_enable, true);
        if (enabled && home) {
            FileUtils.fadeInShown(100L, getSearchBar());
        } else if (enabled) {
            FileUtils.fadeOutHidden(100L, getSearchBar());
        } else {
            FileUtils.fadeOutGone(100L, getSearchBar());
        }
    }

    /**
     * Updates the clock only when the clock view has text; an exception from updateClock puts the
     * R.string.bad_format text in its place.
     */
    public final void refreshSearchBar() {
        SearchBar searchBar = getSearchBar();
        if (searchBar != null) {
            TextView clockText = searchBar.clockText;
            if (clockText != null) {
                CharSequence formatText = clockText.getText();
                if (formatText == null) {
                    return;
                }
                try {
                    searchBar.updateClock();
                } catch (Exception e) {
                    if (searchBar.clockText != null) {
                        searchBar.clockText.setText(getString(R.string.bad_format));
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new FileManagerFragment with name and path arguments and replaces
     * whatever fills fragment_layout. commitAllowingStateLoss lets this run after the state is
     * saved without throwing, at the cost of losing the change if the activity is later restored.
     */
    public final void openFragment(String name, String path) {
        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
        fileManagerFragment = new FileManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("path", path);
        fileManagerFragment.setArguments(bundle);
        fragTransaction.replace(binding.homeIncludeLayout.fragmentLayout.getId(), fileManagerFragment, "fragment");
        fragTransaction.addToBackStack(null);
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * Removes the fragment and drops the reference to it, then restores light status-bar icons for
     * the desktop.
     */
    public final void closeFragment() {
        if (fileManagerFragment != null) {
            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
            fragTransaction.remove(fileManagerFragment);
            fragTransaction.commitAllowingStateLoss();
            fileManagerFragment = null;
        }

        Window window = this.window;
        View decorView = window.getDecorView();
        WindowCompat.getInsetsController(window, decorView).setAppearanceLightStatusBars(false);
    }

    /**
     * The locale has to be applied here, before super.attachBaseContext fixes the base context, so
     * that every resource lookup uses it. An empty code, or a code that LocaleHelper maps to null,
     * keeps the system locale.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        String appPrefsName = "app";
        // appPrefsName is non-empty, so this always resolves to the "app" file;
        // applyIconPackFromIntent uses the same file.
        String prefsName = TextUtils.isEmpty(appPrefsName) ? newBase.getPackageName() + "_preferences" : appPrefsName;
        SharedPreferences sp = newBase.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String languageCode = sp.getString(newBase.getString(R.string.pref_key__language), "");

        Locale locale = LocaleHelper.forCode(languageCode);

        if (locale != null && !languageCode.isEmpty()) {
            // Also becomes the default for formatting that names no locale, such as the
            // SimpleDateFormat in handleAction.
            Locale.setDefault(locale);
            Configuration config = new Configuration(newBase.getResources().getConfiguration());
            config.setLocale(locale);
            newBase = newBase.createConfigurationContext(config);
        }

        super.attachBaseContext(newBase);
    }

    /**
     * Sets up the edge-to-edge window, builds the binding by hand, wires the splash and posts the
     * deferred starts. The order matters: setContentView needs the binding, the insets calls need
     * the views, and initHome is posted last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.window = getWindow();

        WindowCompat.setDecorFitsSystemWindows(this.window, false);

        EdgeToEdge.enable(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

            // Below R, the window may also lay out beyond the screen bounds.
            this.window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Turns off the system contrast scrim behind a transparent navigation bar.
            this.window.setNavigationBarContrastEnforced(false);
        }

        // Light status-bar icons over the wallpaper.
        Window window = this.window;
        View decorView = window.getDecorView();
        WindowCompat.getInsetsController(window, decorView).setAppearanceLightStatusBars(false);
        // Loads the time-zone data that threetenabp needs before any date-time use.
        AndroidThreeTen.init(this);

        instance = this;

        // Manual view binding. missingId and includeMissingId hold the id currently being looked
        // up, so breaking out of the missing or includeMissing block throws with that id's name;
        // only a complete set reaches break bind. Example: when R.id.dock is absent,
        // includeMissingId is R.id.dock at the failed lookup, and the exception names it.
        View root = getLayoutInflater().inflate(R.layout.activity_home, null, false);
        int missingId = R.id.drawer_layout;
        bind:
        {
            missing:
            {
                DrawerLayout drawerLayout = (DrawerLayout) ViewBindings.findChildViewById(root, R.id.drawer_layout);
                if (drawerLayout == null) {
                    break missing;
                }
                missingId = R.id.home_include_layout;
                View homeInclude = ViewBindings.findChildViewById(root, R.id.home_include_layout);
                if (homeInclude == null) {
                    break missing;
                }
                int includeMissingId = R.id.appDrawerController;
                includeMissing:
                {
                    AppDrawerController appDrawerController = (AppDrawerController) ViewBindings.findChildViewById(homeInclude, R.id.appDrawerController);
                    if (appDrawerController == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.background_frame;
                    FrameLayout backgroundFrame = (FrameLayout) ViewBindings.findChildViewById(homeInclude, R.id.background_frame);
                    if (backgroundFrame == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.desktop;
                    Desktop desktop = (Desktop) ViewBindings.findChildViewById(homeInclude, R.id.desktop);
                    if (desktop == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.desktopIndicator;
                    PagerIndicator desktopIndicator = (PagerIndicator) ViewBindings.findChildViewById(homeInclude, R.id.desktopIndicator);
                    if (desktopIndicator == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.desktop_option;
                    DesktopOptionView desktopOption = (DesktopOptionView) ViewBindings.findChildViewById(homeInclude, R.id.desktop_option);
                    if (desktopOption == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.dock;
                    Dock dock = (Dock) ViewBindings.findChildViewById(homeInclude, R.id.dock);
                    if (dock == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.fragment_layout;
                    LinearLayout fragmentLayout = (LinearLayout) ViewBindings.findChildViewById(homeInclude, R.id.fragment_layout);
                    if (fragmentLayout == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.groupPopup;
                    GroupPopupView groupPopup = (GroupPopupView) ViewBindings.findChildViewById(homeInclude, R.id.groupPopup);
                    if (groupPopup == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.item_option;
                    ItemOptionView itemOption = (ItemOptionView) ViewBindings.findChildViewById(homeInclude, R.id.item_option);
                    if (itemOption == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.iv_splash;
                    // The splash image must exist, but it is not kept in the binding.
                    if ((ImageView) ViewBindings.findChildViewById(homeInclude, R.id.iv_splash) == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.leftDragHandle;
                    View leftDragHandle = ViewBindings.findChildViewById(homeInclude, R.id.leftDragHandle);
                    if (leftDragHandle == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.lottie_animation;
                    LottieAnimationView lottieAnimation = (LottieAnimationView) ViewBindings.findChildViewById(homeInclude, R.id.lottie_animation);
                    if (lottieAnimation == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.manager_navigation_frame;
                    NavigationView managerNavigationFrame = (NavigationView) ViewBindings.findChildViewById(homeInclude, R.id.manager_navigation_frame);
                    if (managerNavigationFrame == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.manager_status_frame;
                    StatusView managerStatusFrame = (StatusView) ViewBindings.findChildViewById(homeInclude, R.id.manager_status_frame);
                    if (managerStatusFrame == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.navigation_frame;
                    NavigationView navigationFrame = (NavigationView) ViewBindings.findChildViewById(homeInclude, R.id.navigation_frame);
                    if (navigationFrame == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.rightDragHandle;
                    View rightDragHandle = ViewBindings.findChildViewById(homeInclude, R.id.rightDragHandle);
                    if (rightDragHandle == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.rl_fragment_main;
                    RelativeLayout rlFragmentMain = (RelativeLayout) ViewBindings.findChildViewById(homeInclude, R.id.rl_fragment_main);
                    if (rlFragmentMain == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.rl_splash;
                    RelativeLayout rlSplash = (RelativeLayout) ViewBindings.findChildViewById(homeInclude, R.id.rl_splash);
                    if (rlSplash == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.searchBar;
                    SearchBar searchBar = (SearchBar) ViewBindings.findChildViewById(homeInclude, R.id.searchBar);
                    if (searchBar == null) {
                        break includeMissing;
                    }
                    includeMissingId = R.id.status_frame;
                    StatusView statusFrame = (StatusView) ViewBindings.findChildViewById(homeInclude, R.id.status_frame);
                    if (statusFrame == null) {
                        break includeMissing;
                    }
                    RelativeLayout homeIncludeRoot = (RelativeLayout) homeInclude;
                    HomeIncludeLayoutBinding homeIncludeLayout = new HomeIncludeLayoutBinding(appDrawerController, backgroundFrame,
                            desktop, desktopIndicator, desktopOption, dock, fragmentLayout, groupPopup, itemOption,
                            leftDragHandle, lottieAnimation, managerNavigationFrame, managerStatusFrame, navigationFrame,
                            rightDragHandle, rlFragmentMain, rlSplash, searchBar, statusFrame);
                    missingId = R.id.minibar;
                    MinibarView minibar = (MinibarView) ViewBindings.findChildViewById(root, R.id.minibar);
                    if (minibar == null) {
                        break missing;
                    }
                    missingId = R.id.minibar_frame;
                    FrameLayout minibarFrame = (FrameLayout) ViewBindings.findChildViewById(root, R.id.minibar_frame);
                    if (minibarFrame == null) {
                        break missing;
                    }
                    binding = new ActivityHomeBinding((RelativeLayout) root, drawerLayout, homeIncludeLayout, minibar, minibarFrame);
                    break bind;
                }
                throw new NullPointerException("Missing required view with ID: ".concat(homeInclude.getResources().getResourceName(includeMissingId)));
            }
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
        }
        setContentView(binding.root);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Below R, the compat dispatch delivers insets to sibling views the way newer versions
            // do.
            ViewGroupCompat.installCompatInsetsDispatch(binding.root);
        }
        try {
            // Falls back to the static AppObject.instance if the application object is not an
            // AppObject.
            app = (AppObject) getApplication();
        } catch (Exception e) {
            app = AppObject.instance;
        }
        prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        launcherApps = (LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE);
        userManager = (UserManager) getSystemService(Context.USER_SERVICE);
        // Created once per process. The cast below assumes the repository is an AppComponent.
        if (AppRepository.instance == null) {
            AppRepository.instance = new AppComponent(this);
        }
        itemDatabase = ((AppComponent) AppRepository.getInstance()).database;
        launchCount = AdGateCounters.getLaunchCount(this);
        // adShownCount is read directly from the adShownCount key in the default preferences.
        adShownCount = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("adShownCount", 0);
        try {
            // Picasso allows one singleton per process and throws when it is set again, as on a
            // recreate; the catch keeps that from stopping onCreate.
            Picasso.setSingletonInstance(new Picasso.Builder(this).addRequestHandler(new AppIconRequestHandler(this)).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!adsEnabled) {
            handler.postDelayed(this::connectBilling, 3000L);
        }
        // Restored flags let a recreated activity skip the splash.
        if (savedInstanceState != null) {
            activityLoadingFirstTime = savedInstanceState.getBoolean("isActivityLoadingFirstTime");
            lottieFinished = savedInstanceState.getBoolean("isLottieAnimationFinished");
        }

        // Insets padding for the main views. The manager header colour follows the theme mode: the
        // light header colour for "0" and black for anything else.
        FileUtils.applySystemBarInsets(binding.homeIncludeLayout.searchBar, Color.TRANSPARENT, false);
        int drawerBgColor = AppPreferences.getInstance().getDrawerBackgroundColor();
        FileUtils.applySystemBarInsets(binding.homeIncludeLayout.appDrawerController, drawerBgColor, true);
        FileUtils.applySystemBarInsets(binding.homeIncludeLayout.desktopOption, Color.TRANSPARENT, true);
        String themeMode = AppPreferences.getInstance().getThemeMode();
        if (themeMode.equals("0")) {
            FileUtils.applySystemBarInsets(binding.homeIncludeLayout.rlFragmentMain, ContextCompat.getColor(this, R.color.light_top_header), true);
        } else {
            FileUtils.applySystemBarInsets(binding.homeIncludeLayout.rlFragmentMain, Color.BLACK, true);

        }


        // First load only: applies an icon pack passed in the launch intent, then plays the
        // splash. Hiding the splash and setting lottieFinished happen on end or cancel, and the
        // end path also offers the notification-access dialog when gesture notifications are on.
        if (activityLoadingFirstTime) {
            activityLoadingFirstTime = false;
            applyIconPackFromIntent(getIntent());


            binding.homeIncludeLayout.lottieAnimation.playAnimation();
            binding.homeIncludeLayout.lottieAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationCancel(Animator animation) {

                    if (binding != null) {
                        binding.homeIncludeLayout.rlSplash.setVisibility(View.GONE);
                        binding.homeIncludeLayout.rlSplash.removeAllViews();
                    }
                    lottieFinished = true;
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    binding.homeIncludeLayout.rlSplash.setVisibility(View.GONE);
                    binding.homeIncludeLayout.rlSplash.removeAllViews();
                    if (AppRepository.getAppPreferences().getBool(R.string.pref_key__gesture_notifications, false)) {
                        showGestureNotifications();
                    }
                    lottieFinished = true;
                }

                @Override
                public final void onAnimationRepeat(Animator animation) {
                }

                @Override
                public final void onAnimationStart(Animator animation) {
                }
            });
        } else {
            // Later creations hide the splash at once.
            binding.homeIncludeLayout.rlSplash.setVisibility(View.GONE);
            binding.homeIncludeLayout.rlSplash.removeAllViews();
        }

        // The rest of the start runs 500 ms later on the main thread.
        handler.postDelayed(this::initHome, 500L);
    }

    /**
     * The deferred part of the start, 500 ms after onCreate: joins the receivers, the back callback,
     * the preference listener, the widget binder, the drawer, the desktop and the app registry,
     * fills the dock on the first run and applies the home preferences. onDestroy undoes it.
     */
    public final void initHome() {
        // The post can fire after the activity is destroyed, and in that case nothing is
        // registered.
        if (isDestroyed()) return;
        appUpdateReceiver = new AppUpdateReceiver();
        // Package install, removal and change broadcasts go to AppUpdateReceiver.
        registerReceiver(appUpdateReceiver, packageFilter);
        // Install-shortcut requests come from other apps, so that receiver is exported.
        shortcutReceiver = new ShortcutReceiver();
        ContextCompat.registerReceiver(this, shortcutReceiver, shortcutFilter, ContextCompat.RECEIVER_EXPORTED);
        timeReceiver = new TimeChangeReceiver(this);
        registerReceiver(timeReceiver, timeFilter);
        registerReceiver(usbReceiver, usbFilter);
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        // Orientation changes in the preferences reach onSharedPreferenceChanged.
        AppPreferences.getInstance().sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        appWidgetManager = AppWidgetManager.getInstance(this);
        widgetManager = new WidgetBinder(this);

        getDrawerController().setHomeActivity(this);
        getDrawerController().setCallBack((open, animating) -> {
            // Once the drawer has closed, the preferences decide which home views stay shown.
            if (!open && !animating) {
                updateDockVisibility(true);
                updateSearchBarVisibility(true);
                updatePositionIndicator(true);
            }
        });
        getDrawerController().init();
        initDesktop();

        ActivityRegistry registry = ActivityRegistry.getInstance(this);
        // The change listener is put under the key HomeActivity and the removed listener is
        // appended; onDestroy calls removeListeners.
        registry.appListeners.put("HomeActivity", new AppListChangeListener(this));
        registry.removedListeners.add(new AppListRemovedListener(this));

        // First run: no dock item is stored yet.
        if (itemDatabase.getDockItems().isEmpty()) {
            new HomeShortcutsHelper(this).addDefaultShortcuts();
        }

        refreshMinibar();
        // The minibar drawer can be swiped open only when the minibar is enabled; otherwise it is
        // locked closed.
        binding.drawerLayout.setDrawerLockMode(AppRepository.getAppPreferences().getBool(R.string.pref_key__minibar_enable, true)
                ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        applyOrientation();
        updateDockVisibility(true);
        updateSearchBarVisibility(true);
        updatePositionIndicator(true);
        refreshSearchBar();
    }

    /**
     * Builds the desktop pages and the dock from the store, joins the edit-mode callback and the
     * page dots, starts on the saved home page and keeps the option bar's home and lock icons
     * current. The desktop moves the wallpaper as it scrolls.
     */
    public final void initDesktop() {
        getDesktop().setDesktopCallback(this);
        getDesktop().initPages();
        binding.homeIncludeLayout.desktopIndicator.setViewPager(getDesktop());
        int homePage = AppPreferences.getInstance().getInt(R.string.pref_key__desktop_current_position, 0);
        // The saved page is clamped to the last page. For example, a saved page of 4 with 3 pages
        // opens page 2.
        getDesktop().setCurrentItem(Math.min(homePage, getDesktop().getPages().size() - 1));
        getDesktop().addOnPageChangeListener(new DesktopPageChangeListener(this, AppPreferences.getInstance()));
        // DesktopRefreshTask is posted to run 100 ms later.
        getDesktopOption().postDelayed(new DesktopRefreshTask(this, AppPreferences.getInstance()), 100);
    }

    /**
     * Desktop edit mode: the option bar replaces the dock, search bar and page dots.
     */
    @Override
    public final void onStartDesktopEdit() {
        FileUtils.fadeInShown(200L, getDesktopOption());
        updateDockVisibility(false);
        updateSearchBarVisibility(false);
        updatePositionIndicator(false);
    }

    /**
     * Ends edit mode: hides the option bar and brings back the dock, search bar and page dots
     * according to their preferences.
     */
    @Override
    public final void onFinishDesktopEdit() {
        FileUtils.fadeOutGone(200L, getDesktopOption());
        updateDockVisibility(true);
        updateSearchBarVisibility(true);
        updatePositionIndicator(true);
    }

    /**
     * Adds only the two start-up flags, and the catch keeps a failing save from crashing.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
            outState.putBoolean("isActivityLoadingFirstTime", activityLoadingFirstTime);
            outState.putBoolean("isLottieAnimationFinished", lottieFinished);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes initHome and the start. Each teardown step sits in its own try, because
     * unregisterReceiver throws for a receiver that was never registered, which happens when the
     * activity dies before initHome has run.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        instance = null;
        try {
            ActivityRegistry.getInstance(this).removeListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (executor != null) {
                // After shutdown, the isShutdown checks keep callers from queueing more work.
                executor.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            widgetHostListening = false;
            appWidgetHost.stopListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(appUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(shortcutReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(timeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            unregisterReceiver(usbReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppPreferences.getInstance().sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Queues WidgetHostTask once, setting the flag first so that another onStart does not queue it
     * again before it runs.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (!widgetHostListening) {
            widgetHostListening = true;
            executor.execute(new WidgetHostTask(this, 1));
        }
        instance = this;
    }

    /**
     * A running launcher receives later intents here, so an icon-pack request still applies.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        applyIconPackFromIntent(intent);
    }

    /**
     * Stores the pack named in the apply_icon_pack extra under the icon-pack key in the app
     * preferences file, the same file attachBaseContext reads, then reloads the registry. An
     * intent without that extra is ignored.
     */
    public final void applyIconPackFromIntent(Intent intent) {
        if (!intent.hasExtra("apply_icon_pack")) {
            return;
        }
        ActivityRegistry registry = ActivityRegistry.getInstance(this);

        String appPrefsName = "app";
        String prefsName = TextUtils.isEmpty(appPrefsName) ? getPackageName() + "_preferences" : appPrefsName;
        SharedPreferences sp = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        String packageName = intent.getStringExtra("apply_icon_pack");

        sp.edit().putString(getString(R.string.pref_key__icon_pack), packageName).apply();
        registry.reloadApps();
    }

    /**
     * The access dialog waits until the splash has finished, because the splash end offers it
     * itself; refreshHome then resets the screen.
     */
    @Override
    public final void onResume() {
        super.onResume();
        AppPreferences settings = AppRepository.getAppPreferences();
        instance = this;
        if (settings.getBool(R.string.pref_key__gesture_notifications, false) && lottieFinished) {
            showGestureNotifications();
        }
        refreshHome();
    }

    /**
     * Registered in initHome on the AppPreferences file. Only the orientation key is handled, and
     * a null key is ignored.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key != null && key.equals(getString(R.string.pref_key__desktop_orientation))) {
            applyOrientation();
        }
    }

    /**
     * These getters read the binding, so they can be used only after onCreate has built it.
     */
    public final AppDrawerController getDrawerController() {
        return binding.homeIncludeLayout.appDrawerController;
    }

    public final Desktop getDesktop() {
        return binding.homeIncludeLayout.desktop;
    }

    public final DesktopOptionView getDesktopOption() {
        return binding.homeIncludeLayout.desktopOption;
    }

    public final Dock getDock() {
        return binding.homeIncludeLayout.dock;
    }

    public final ItemOptionView getItemOption() {
        return binding.homeIncludeLayout.itemOption;
    }

    public final SearchBar getSearchBar() {
        return binding.homeIncludeLayout.searchBar;
    }

    public final RelativeLayout getManagerFrame() {
        return binding.homeIncludeLayout.rlFragmentMain;
    }

    /**
     * Shows the message with an "Error: " prefix in a dialog with a single OK button. Nothing
     * shows while the activity is finishing, and a failed show is printed.
     */
    public final void showError(String message) {

        String msg = "Error: " + message;
        AlertDialog.Builder alertDialogBuilder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(HomeActivity.this, R.style.AlertDialogMaterial));
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setNeutralButton(getString(R.string.ok), null);
        if (!isFinishing()) {
            try {
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
