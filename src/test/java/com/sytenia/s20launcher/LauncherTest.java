package com.sytenia.s20launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.sytenia.s20launcher.activity.HomeActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import app.drawer.AppDrawerView;
import filebrowser.AppRepository;
import filemanager.AppPreferences;
import filemanager.FileUtils;

/**
 * Base of the tests: a fresh launcher process state (the app keeps its services in static fields,
 * which outlive one Robolectric test, as do FileProvider's path cache and Picasso's singleton) with the default apps
 * installed. Native graphics, so that app labels and the splash animation behave as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class LauncherTest {
    @Before
    public void resetLauncher() {
        AppRepository.instance = null;
        // This field is set through reflection, while the others are assigned directly.
        ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
        HomeActivity.instance = null;
        HomeActivity.itemDatabase = null;
        HomeActivity.appWidgetHost = null;
        HomeActivity.widgetManager = null;
        HomeActivity.appWidgetManager = null;
        HomeActivity.skipNextRefresh = false;
        HomeActivity.adsEnabled = false;
        HomeActivity.adsRemoved = false;
        HomeActivity.adScheduled = false;
        HomeActivity.purchaseInProgress = false;
        HomeActivity.adShownCount = 0;
        HomeActivity.autoAddedKeys.clear();
        HomeActivity.autoAddedSlots.clear();
        AppDrawerView.allApps.clear();
        FileUtils.transferMode = 1;
        FileUtils.transferSource = null;
        FileUtils.scannedPaths = null;
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        // This runs last, so the default apps are installed on top of the cleared state.
        TestApps.installDefault();
    }

    /**
     * Runs the main looper for the given time, posted work and animations included.
     */
    public static void idle(long millis) {
        // Moves the main looper's clock forward, so work posted with delays inside the window also
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The home screen as the launcher starts it, past the splash and the deferred start.
     */
    public static ActivityController<HomeActivity> startHome() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // 5000 ms covers the splash and the deferred start before the controller is handed out.
        idle(5000);
        return controller;
    }
}
