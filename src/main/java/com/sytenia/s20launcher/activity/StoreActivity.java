/*
 * Shows a store list of theme and icon packs in a RecyclerView, optionally mixed with native ads.
 * onCreate sets up the layout and adapter, fills packItems through loadPacks and, when
 * HomeActivity's flags allow ads, starts a batch native ad request whose listeners are built with
 * this activity. The adapter is built on the packItems list, and every change to that list here is
 * followed by notifyDataSetChanged. A package broadcast receiver is registered in onStart and
 * unregistered in onStop, so the list redraws when packages are installed or removed while the
 * screen is visible.
 */
package com.sytenia.s20launcher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.launcher.ui.StoreAdapter;

import app.launcher.callbacks.StoreAdListener;
import app.launcher.callbacks.StoreNativeAdListener;

import listeners.NavItemSelectedListener;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.launcher.galaxys20.ultra.R;
import com.launcher.galaxys20.ultra.databinding.StoreActivityBinding;

import model.IconPackItem;

import java.util.ArrayList;

import filemanager.FileUtils;

public class StoreActivity
        extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Handed to the StoreAdapter in onCreate; it starts with IconPackItem entries and insertAds
     * mixes ad objects into it, which is why its element type is Object.
     */
    public final ArrayList<Object> packItems = new ArrayList<>();
    /**
     * Created in onCreate; loadPacks, onActivityResult and the package receiver all call it, so
     * they rely on onCreate having run first.
     */
    public StoreAdapter            adapter;

    @Override
    public void
    onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 19 redraws the list; every other result is just handed to the
        // superclass.
        switch (requestCode) {
            case 19:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Loaded ads, read from the front by insertAds; cleared before each ad request so a new batch
     * does not stack on an earlier one.
     */
    public final ArrayList             adItems = new ArrayList();
    /**
     * Reset to zero together with adItems just before the ad batch is requested.
     */
    public       int                   failedAdCount;
    /**
     * One receiver instance is reused across every start and stop cycle of the activity.
     */
    public final PackageChangeReceiver packageReceiver
                                          = new PackageChangeReceiver();
    /**
     * Keeps registration paired: onStart never registers the receiver twice, and onStop never
     * unregisters one that is not registered, which would throw IllegalArgumentException.
     */
    public boolean                     receiverRegistered = false;

    @Override
    public void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        // Throws if a required view is missing from the layout
        StoreActivityBinding binding = StoreActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Window window = getWindow();
        if (window != null) {
            // Dark status bar icons over the white screen.
            WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
            // Before Android 11 the window is allowed to draw past its bounds, under the system
            // bars.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            // From Android 10 the system may tint a translucent navigation bar for contrast; this
            // turns that off.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false);
            }
        }

        FileUtils.applySystemBarInsets(findViewById(android.R.id.content), Color.WHITE, true);

        // The adapter must exist before loadPacks runs, because loadPacks ends by notifying it.
        adapter = new StoreAdapter(this, packItems);

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        loadPacks();

        // Both flags are static fields of HomeActivity read once here; ads are requested only when
        // they have not been removed and are enabled.
        if (!HomeActivity.adsRemoved && HomeActivity.adsEnabled) {
            AdLoader adLoader = new AdLoader.Builder(this, getString(R.string.native_advanced))
                    .forNativeAd(new StoreNativeAdListener(this))
                    .withAdListener(new StoreAdListener(this))
                    .build();
            adItems.clear();
            failedAdCount = 0;
            // One request for up to five native ads; each ad that arrives is passed to
            // StoreNativeAdListener, and load errors go to StoreAdListener.
            adLoader.loadAds(new AdRequest.Builder().build(), 5);
        }

        // Back button
        binding.ivBack.setOnClickListener(view -> finish());

        // Bottom navigation

        binding.navigation.setItemIconTintList(null);
        Menu menu = binding.navigation.getMenu();
        binding.navigation.setOnItemSelectedListener(
                new NavItemSelectedListener(this, menu));

        // The system back gesture or key finishes with the back transition animation, while the
        // toolbar back arrow above calls finish() alone.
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
    onStart() {
        super.onStart();

        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_REMOVED");
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            registerReceiver(packageReceiver, filter);
            receiverRegistered = true;
        }
    }

    @Override
    public void
    onStop() {
        super.onStop();

        if (receiverRegistered) {
            unregisterReceiver(packageReceiver);
            receiverRegistered = false;
        }
    }

    public void
    loadPacks() {
        // Clearing first means a repeat call rebuilds the same 24 entries instead of appending a
        // second copy.
        packItems.clear();

        packItems.add(new IconPackItem(
                R.drawable.morphic_3d_banner,
                R.drawable.morphic_3d_icon,
                "Morphic 3D Icon Pack",
                "com.morphic3d.iconpack"));
        packItems.add(new IconPackItem(
                R.drawable.lumina_banner,
                R.drawable.lumina_icon,
                "Lumina Icon Pack",
                "com.lumina.iconpack"));
        packItems.add(new IconPackItem(
                R.drawable.lumina_dark_banner,
                R.drawable.lumina_dark_icon,
                "Lumina Dark Icon Pack",
                "com.dark.lumina.iconpack"));
        packItems.add(new IconPackItem(
                R.drawable.soda_can_banner,
                R.drawable.soda_can_icon,
                "Soda Can Icon Pack",
                "com.soda.can.theme"));
        packItems.add(new IconPackItem(
                R.drawable.neon_glow_banner,
                R.drawable.neon_glow_icon,
                "Neon Glow Icon Pack",
                "com.neon.glow.iconpack"));
        packItems.add(new IconPackItem(
                R.drawable.crystal_glass_banner,
                R.drawable.crystal_glass_icon,
                "Crystal Glass Icon Pack",
                "com.crystal.glass.iconpack"));
        packItems.add(new IconPackItem(
                R.drawable.frosted_glass_banner,
                R.drawable.frosted_glass_icon,
                "Frosted Glass Icon Pack",
                "com.frosted.glass.iconpack"));
        packItems.add(new IconPackItem(
                R.drawable.minimal_glass_banner,
                R.drawable.minimal_glass_icon,
                "Minimal Glass Icon Pack",
                "com.minimal.glasstheme"));
        packItems.add(new IconPackItem(
                R.drawable.color_glass_banner,
                R.drawable.color_glass_icon,
                "Color Glass Theme",
                "com.color.glass.theme"));
        packItems.add(new IconPackItem(
                R.drawable.galaxy_glass_banner,
                R.drawable.galaxy_glass_icon,
                "Galaxy Glass Theme",
                "com.sytenia.glass.theme"));
        packItems.add(new IconPackItem(
                R.drawable.s25_theme_banner,
                R.drawable.s25_theme_icon,
                "Galaxy S25 Theme",
                "com.theme.galaxys20"));
        packItems.add(new IconPackItem(
                R.drawable.galaxy_glow_banner,
                R.drawable.galaxy_glow_icon,
                "Galaxy Glow Icon Pack",
                "com.sytenia.glow.iconpack"));
        packItems.add(new IconPackItem(
                R.drawable.android15_theme_banner,
                R.drawable.android15_theme_icon,
                "Android 16 Theme",
                "com.theme.style.android13"));
        packItems.add(new IconPackItem(
                R.drawable.win11_theme_banner,
                R.drawable.win11_theme_icon,
                "Win 11 Theme",
                "com.theme.win10theme2020"));
        packItems.add(new IconPackItem(
                R.drawable.blackwhite_theme_banner,
                R.drawable.blackwhite_theme_icon,
                "Black & White Theme",
                "com.theme.blackwhite"));
        packItems.add(new IconPackItem(
                R.drawable.redmi14_theme_banner,
                R.drawable.redmi14_theme_icon,
                "Redmi Note 14 Theme/Icon Pack",
                "com.theme.redmi.note10"));
        packItems.add(new IconPackItem(
                R.drawable.os26dark_theme_banner,
                R.drawable.os26dark_theme_icon,
                "OS 26 Dark Theme/Icon Pack",
                "com.theme.os15.darktheme"));
        packItems.add(new IconPackItem(
                R.drawable.os26_theme_banner,
                R.drawable.os26_theme_icon,
                "OS 26 Theme",
                "com.theme.pack.os16"));
        packItems.add(new IconPackItem(
                R.drawable.neon_theme_banner,
                R.drawable.neon_theme_icon,
                "Neon Theme/Icon Pack",
                "com.neon.theme.icon.pack"));
        packItems.add(new IconPackItem(
                R.drawable.s25dark_theme_banner,
                R.drawable.s25dark_theme_icon,
                "Galaxy S25 Dark Theme",
                "com.theme.dark.galaxys22"));
        packItems.add(new IconPackItem(
                R.drawable.s25light_theme_banner,
                R.drawable.s25light_theme_icon,
                "Galaxy S25 Light Theme",
                "com.theme.light.galaxys22"));
        packItems.add(new IconPackItem(
                R.drawable.flatwhite_theme_banner,
                R.drawable.flatwhite_theme_icon,
                "White Flat Icon Pack",
                "com.theme.white.flaticonpack"));
        packItems.add(new IconPackItem(
                R.drawable.note20_theme_banner,
                R.drawable.note20_theme_icon,
                "Galaxy Note20 Theme/Icon Pack",
                "com.theme.galaxy.note20"));
        packItems.add(new IconPackItem(
                R.drawable.portrait_theme_banner,
                R.drawable.portrait_theme_icon,
                "Portrait Icon Pack",
                "com.theme.portrait.iconpack"));

        // One full refresh after all 24 adds rather than one per add.
        adapter.notifyDataSetChanged();
    }

    public void
    insertAds() {
        final ArrayList list = new ArrayList();
        // This local counter is separate from the failedAdCount field and starts at 0 on every call, so
        // ads are always taken from the start of adItems.
        int adIndex = 0;
        // Walks the packs in order, copying each into a new list and placing an ad after every
        // third one while ads remain.
        for (int i = 0; i < packItems.size(); i++) {
            Object item = packItems.get(i);
            list.add(item);

            // One loaded ad after every third pack
            if ((i + 1) % 3 == 0 && adIndex < adItems.size()) {
                Object ad = adItems.get(adIndex);
                list.add(ad);
                adIndex++;
            }
        }

        // The merged list is copied back into the same packItems object, since the field is final
        // and the adapter was built with it.
        packItems.clear();
        packItems.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Non-static inner class so it can reach the enclosing activity's adapter and runOnUiThread.
     */
    class PackageChangeReceiver
            extends BroadcastReceiver {

        public void
        onReceive(
                Context context,
                Intent intent) {
            // Broadcasts without a data URI are ignored.
            if (intent != null && intent.getData() != null) {
                String pkg      = intent.getData().getSchemeSpecificPart();
                boolean removed = "android.intent.action.PACKAGE_REMOVED".equals(intent.getAction());
                boolean added   = "android.intent.action.PACKAGE_ADDED".equals(intent.getAction());

                // Whatever package changed, the whole list is redrawn, posted to the UI thread
                // because RecyclerView adapters must be notified there.
                Runnable action = () -> adapter.notifyDataSetChanged();
                runOnUiThread(action);
            }
        }
    }
}
