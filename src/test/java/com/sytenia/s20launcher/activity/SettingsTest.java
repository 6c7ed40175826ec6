/*
 * Drives the launcher's settings screen under Robolectric and checks what its preferences do: live
 * category summaries, recreating on theme change, hiding apps, backup and restore behind all-files
 * access, store and share links, update checks and language. Each test builds SettingsActivity
 * through settings(), which sets it up and idles so its preference fragment is attached. pref()
 * then resolves a key against whichever fragment currently sits in the fragment holder, so after a
 * category click it reaches that sub-screen's preferences. State is read and written through the
 * AppPreferences singleton, which is what the settings and home activities both see, so values a
 * test commits there reach both screens.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.LauncherTest;
import com.sytenia.s20launcher.TestApps;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Locale;
import java.util.zip.ZipFile;

import app.filemanager.HiddenAppsSaver;
import backup.BackupManager;
import filebrowser.AppRepository;
import filemanager.AppPreferences;
import filemanager.FileUtils;
import model.ActivityTarget;

public class SettingsTest extends LauncherTest {
    /**
     * Captured when the test instance is created, before the test body runs, so restoreLocale can
     * put it back and a test that switches the app language does not leak its locale into later
     * tests.
     */
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemLocale);
    }

    /**
     * Runs the full create-start-resume setup with the given intent; null lets Robolectric supply
     * a default launch intent. The idle afterwards lets fragment transactions and posted work
     * finish, so pref() lookups right after this call find the root screen.
     */
    private static ActivityController<SettingsActivity> settings(Intent intent) {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle(1000);
        return controller;
    }

    /**
     * Returns whatever fragment holds R.id.fragment_holder at call time, which is the root screen
     * or the sub-screen a category click swapped in.
     */
    private static PreferenceFragmentCompat screen(Activity activity) {
        return (PreferenceFragmentCompat) ((SettingsActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /**
     * Turns the resource id into its key string first, because preferences are looked up by key;
     * the result is null when the showing screen has no preference with that key.
     */
    private static Preference pref(Activity activity, int key) {
        return screen(activity).findPreference(activity.getString(key));
    }

    private static AppPreferences prefs() {
        return AppPreferences.getInstance();
    }

    /**
     * Sets the app op behind all-files access for this app's uid in the shadow AppOpsManager.
     * MODE_IGNORED makes backup and restore ask for access first, MODE_ALLOWED lets them go
     * straight to their confirm dialog.
     */
    private static void allFilesAccess(int mode) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), mode);
    }

    @Test
    public void settingsFromHomeShowLiveSummariesAndQueueRestartOfHome() {
        // Home is started first so it can launch settings for a result and react when settings
        // returns.
        ActivityController<HomeActivity> home = startHome();
        HomeActivity first = home.get();
        first.handleAction("open_launcher_settings");
        // Home opens settings for a result with request code 12; the same intent then builds the
        // settings activity, as the system would.
        ShadowActivity.IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(12, started.requestCode);
        ActivityController<SettingsActivity> controller = settings(started.intent);
        SettingsActivity activity = controller.get();
        // Category summaries are built from the current values, e.g. the default 5 columns by 5
        // rows for the desktop, 5 by 1 for the dock and 52dp icons, with the drawer style shown by
        // its label rather than its stored value.
        assertEquals("Size: 5 x 5", pref(activity, R.string.pref_key__cat_desktop).getSummary().toString());
        assertEquals("Size: 5 x 1", pref(activity, R.string.pref_key__cat_dock).getSummary().toString());
        assertEquals("Icons: 52dp", pref(activity, R.string.pref_key__cat_appearance).getSummary().toString());
        assertEquals("Style: " + activity.getString(R.string.horizontal_paged_drawer),
                pref(activity, R.string.pref_key__cat_app_drawer).getSummary().toString());

        // Clicking a category swaps in its sub-screen, and the toolbar title follows the screen
        // being shown.
        pref(activity, R.string.pref_key__cat_desktop).performClick();
        idle(500);
        assertEquals(activity.getString(R.string.pref_title__desktop), activity.toolbar.getTitle().toString());
        ((SeekBarPreference) pref(activity, R.string.pref_key__desktop_columns)).setValue(6);
        // Back pops the sub-screen; the root desktop summary is rebuilt from the 6 columns set
        // just before, and changing a grid value raises the queue-restart flag.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle(500);
        assertEquals("Size: 6 x 5", pref(activity, R.string.pref_key__cat_desktop).getSummary().toString());
        assertTrue(prefs().getBool(R.string.pref_key__queue_restart, false));

        // Destroying settings and handing home a cancelled result makes home act on the queued
        // restart: home.get() now returns a new activity and the flag is cleared. idle(5000) gives
        // the recreate time to happen.
        controller.pause().stop().destroy();
        shadowOf(first).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        idle(5000);
        assertNotSame(first, home.get());
        assertFalse(prefs().getBool(R.string.pref_key__queue_restart, false));
    }

    @Test
    public void themeRecreatesSettingsDrawerStyleSummaryAndOrientationQueuesNoRestart() {
        ActivityController<SettingsActivity> controller = settings(null);
        SettingsActivity first = controller.get();
        // Written straight to shared preferences, an orientation change must not queue a home
        // restart, unlike the desktop grid size.
        prefs().sharedPreferences.edit().putString(first.getString(R.string.pref_key__desktop_orientation), "1").commit();
        assertFalse(prefs().getBool(R.string.pref_key__queue_restart, false));
        // The drawer summary changes while the screen is open, so summaries track preference
        // writes made outside the screen.
        prefs().sharedPreferences.edit().putString(first.getString(R.string.pref_key_drawer_style), "1").commit();
        assertEquals("Style: " + first.getString(R.string.vertical_scroll_drawer),
                pref(first, R.string.pref_key__cat_app_drawer).getSummary().toString());

        ((ListPreference) pref(first, R.string.pref_key__theme)).setValue("1");
        // Setting theme 1 recreates the activity; controller.get() then returns a new instance
        // whose toolbar background is the dark color.
        idle(1000);
        SettingsActivity recreated = controller.get();
        assertNotSame(first, recreated);
        assertEquals(recreated.getColor(R.color.Dark_Background), ((ColorDrawable) recreated.toolbar.getBackground()).getColor());
    }

    @Test
    public void appearanceScreenShowsTheAppliedIconPack() {
        // The icon pack is set before settings starts, so the appearance screen shows the pack
        // app's label; clearing the key afterwards brings back the default summary text while the
        // screen stays open.
        prefs().sharedPreferences.edit().putString(RuntimeEnvironment.getApplication().getString(R.string.pref_key__icon_pack), "com.android.chrome").commit();
        SettingsActivity activity = settings(null).get();
        pref(activity, R.string.pref_key__cat_appearance).performClick();
        idle(500);
        assertEquals("Chrome", pref(activity, R.string.pref_key__icon_pack).getSummary().toString());
        prefs().sharedPreferences.edit().putString(activity.getString(R.string.pref_key__icon_pack), "").commit();
        assertEquals(activity.getString(R.string.pref_summary__icon_pack), pref(activity, R.string.pref_key__icon_pack).getSummary().toString());
    }

    @Test
    public void tickedAppsAreSavedAndLeaveTheDrawer() throws Exception {
        // Home must run so the app registry is loaded and the drawer count can be checked after
        // saving.
        startHome();
        SettingsActivity activity = settings(null).get();
        pref(activity, R.string.pref_key__cat_hide_apps).performClick();
        // The hide-apps category starts HideAppsActivity instead of swapping in a sub-screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HideAppsActivity.class.getName(), intent.getComponent().getClassName());
        HideAppsActivity hideApps = Robolectric.buildActivity(HideAppsActivity.class, intent).setup().get();
        idle(500);
        ListView list = hideApps.findViewById(R.id.lv_apps);
        // Whatever app is first in the list gets ticked; the item is read before the click so its
        // component and package can be checked later.
        ActivityTarget hidden = (ActivityTarget) list.getItemAtPosition(0);
        shadowOf(list).performItemClick(0);
        save(hideApps);
        // Saving stores each ticked app as its component string and reloads the registry without
        // it, so the drawer has one app fewer than the installed test set and none from that
        // package.
        assertEquals(Collections.singletonList(hidden.getComponentString()), prefs().getHiddenApps());
        assertEquals(TestApps.DEFAULT.length - 1, AppRepository.getRegistry().apps.size());
        for (ActivityTarget target : AppRepository.getRegistry().apps) {
            assertNotEquals(hidden.packageName, target.packageName);
        }
    }

    @Test
    public void hiddenAppStartsTickedAndUntickingBringsItBack() throws Exception {
        // Hidden before home starts, so the registry loads one app fewer from the beginning.
        String notes = "ComponentInfo{com.example.notes/com.example.notes.MainActivity}";
        prefs().setStringList(R.string.pref_key__hidden_apps, Collections.singletonList(notes));
        startHome();
        assertEquals(TestApps.DEFAULT.length - 1, AppRepository.getRegistry().apps.size());
        HideAppsActivity hideApps = Robolectric.buildActivity(HideAppsActivity.class).setup().get();
        idle(500);
        ListView list = hideApps.findViewById(R.id.lv_apps);
        // Hidden apps still appear in this list so they can be unticked; the scan steps forward
        // until it reaches the notes app's row.
        int position = 0;
        while (!notes.equals(((ActivityTarget) list.getItemAtPosition(position)).getComponentString())) position++;
        // Rows start ticked for apps already in the hidden list.
        assertTrue(((CheckBox) list.getChildAt(position).findViewById(R.id.checkbox)).isChecked());
        shadowOf(list).performItemClick(position);
        save(hideApps);
        // Unticking and saving empties the hidden list and reloads the registry with every test
        // app.
        assertTrue(prefs().getHiddenApps().isEmpty());
        assertEquals(TestApps.DEFAULT.length, AppRepository.getRegistry().apps.size());
    }

    /**
     * Clicks save, then joins each live HiddenAppsSaver thread so the background save has finished
     * before preferences and the registry are checked. Thread.getAllStackTraces returns only
     * threads alive at that moment, so a saver that already ended is not joined. The activity must
     * be finishing afterwards.
     */
    private static void save(HideAppsActivity hideApps) throws InterruptedException {
        hideApps.findViewById(R.id.btn_save).performClick();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HiddenAppsSaver) {
                thread.join();
            }
        }
        idle(500);
        assertTrue(hideApps.isFinishing());
    }

    @Test
    public void backupAsksAllFilesAccessThenConfirmsAndWritesTheZip() throws Exception {
        // Without all-files access the backup click first shows a consent dialog; accepting it
        // opens the system all-files access screen for a result with request code 17.
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        SettingsActivity activity = settings(null).get();
        pref(activity, R.string.pref_key__backup).performClick();
        idle(500);
        androidx.appcompat.app.AlertDialog consent = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        ShadowActivity.IntentForResult access = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, access.intent.getAction());
        assertEquals(17, access.requestCode);

        // Access is granted before the result is delivered, so the activity goes on to the backup
        // confirm dialog instead of a denial.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(access.intent, Activity.RESULT_OK, null);
        idle(500);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.pref_dialog__backup), shadowOf(confirm).getMessage().toString());
        // Confirming writes backup.zip into the backup directory, and the main preferences file
        // must be an entry in it.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        File zip = new File(FileUtils.getBackupDir(activity), "backup.zip");
        try (ZipFile file = new ZipFile(zip)) {
            assertNotNull(file.getEntry("shared_prefs/app.xml"));
        }
    }

    @Test
    public void restoreNeedsAccessSaysWhenNoBackupAndReadsTheZipBack() throws Exception {
        // Restore asks for access the same way with request code 18; a cancelled result while
        // access is still missing ends with the denied toast.
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        SettingsActivity activity = settings(null).get();
        pref(activity, R.string.pref_key__restore).performClick();
        idle(500);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        ShadowActivity.IntentForResult access = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(18, access.requestCode);
        shadowOf(activity).receiveResult(access.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.requested_permission_denied), ShadowToast.getTextOfLatestToast());

        // With access already granted the confirm dialog appears at once, and as no backup has
        // been written in this test the restore reports that none was found.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        pref(activity, R.string.pref_key__restore).performClick();
        idle(500);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.pref_dialog__restore), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals("Backup not found", ShadowToast.getTextOfLatestToast());

        // A paid install's backup leaves the purchase file out, and a zip that carries it restores the
        // settings only.
        prefs().sharedPreferences.edit().putInt(activity.getString(R.string.pref_key__desktop_columns), 6).commit();
        // Purchase state lives in its own preferences file, named after HomeActivity.
        SharedPreferences purchase = activity.getSharedPreferences(HomeActivity.class.getName(), Context.MODE_PRIVATE);
        purchase.edit().putBoolean("isAdRemoved", true).commit();
        // The backup is written directly, then opened as a zip file system to check the purchase
        // file was left out and to add it by hand.
        FileUtils.backupData(activity);
        File zip = new File(FileUtils.getBackupDir(activity), "backup.zip");
        String purchaseEntry = "shared_prefs/" + HomeActivity.class.getName() + ".xml";
        try (FileSystem fs = FileSystems.newFileSystem(zip.toPath(), (ClassLoader) null)) {
            assertFalse(Files.exists(fs.getPath(purchaseEntry)));
            Files.copy(new File(activity.getDataDir(), purchaseEntry).toPath(), fs.getPath(purchaseEntry));
        }
        // Both values change after the backup, to show what restore brings back: columns return to
        // 6, while the purchase flag stays false even though the zip now carries a copy with true.
        purchase.edit().putBoolean("isAdRemoved", false).commit();
        prefs().sharedPreferences.edit().putInt(activity.getString(R.string.pref_key__desktop_columns), 7).commit();
        BackupManager.restore(activity, zip.toString());
        // The preference files on disk are read as XML text, which is where restored values land.
        String xml = new String(Files.readAllBytes(new File(activity.getDataDir(), "shared_prefs/app.xml").toPath()));
        assertTrue(xml, xml.contains("name=\"pref_key__desktop_columns\" value=\"6\""));
        xml = new String(Files.readAllBytes(new File(activity.getDataDir(), purchaseEntry).toPath()));
        assertTrue(xml, xml.contains("name=\"isAdRemoved\" value=\"false\""));
    }

    @Test
    public void rateMoreAppsAndShareStartTheirIntents() {
        SettingsActivity activity = settings(null).get();
        String pkg = activity.getPackageName();
        // Rate shows a dialog first and its positive button opens the store page for this package,
        // while more-apps and share start their intents on the click alone.
        pref(activity, R.string.pref_key__more_info__rate_app).performClick();
        idle(500);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals(Uri.parse("market://details?id=" + pkg), shadowOf(activity).getNextStartedActivity().getData());
        pref(activity, R.string.pref_key__more_info__more_apps).performClick();
        assertEquals(Uri.parse("market://developer?id=Example+Studio"), shadowOf(activity).getNextStartedActivity().getData());
        pref(activity, R.string.pref_key__more_info__share_app).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Share sends plain text carrying the web store link for this package.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutStoreMoreAppsAndRateOpenTheWebPageAndShareWithoutTargetToasts() {
        // Only a browser that views https links is registered, and checkActivities(true) makes
        // starting an intent with no matching activity fail. Market links therefore have no
        // target, so more-apps and rate fall back to web store links, and share, with no target
        // either, shows a not-supported toast.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SettingsActivity activity = settings(null).get();
        pref(activity, R.string.pref_key__more_info__more_apps).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"), shadowOf(activity).getNextStartedActivity().getData());
        pref(activity, R.string.pref_key__more_info__rate_app).performClick();
        idle(500);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()), shadowOf(activity).getNextStartedActivity().getData());
        pref(activity, R.string.pref_key__more_info__share_app).performClick();
        assertEquals("Feature not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkForUpdateWithoutStoreSaysLatestVersion() {
        SettingsActivity activity = settings(null).get();
        pref(activity, R.string.pref_key__more_info__check_update).performClick();
        // Without a store the check ends with the latest-version toast; idle(5000) leaves time for
        // the check to finish.
        idle(5000);
        assertEquals("You have latest version", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkSaysNoInternet() {
        SettingsActivity activity = settings(null).get();
        // A null active network stops the update check at once with the no-internet toast, so no
        // idling is needed before reading it.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        pref(activity, R.string.pref_key__more_info__check_update).performClick();
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consentEntryStaysHiddenWithoutAForm() {
        SettingsActivity activity = settings(null).get();
        // No consent form is set up here, so the consent entry stays hidden.
        assertFalse(pref(activity, R.string.pref_key__more_info__consent).isVisible());
    }

    @Test
    public void languageChosenInSettingsAppliesToHomeAndSettings() {
        ((ListPreference) pref(settings(null).get(), R.string.pref_key__language)).setValue("es");
        // The language set through the preference is applied to the configuration of a newly
        // started home and of a newly started settings activity.
        assertEquals("es", startHome().get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("es", settings(null).get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
