/*
 * Robolectric tests that start HomeActivity, drive it with broadcasts, back and home presses and
 * view clicks, and then check its views, the static HomeActivity.itemDatabase and the
 * AppRepository registry. Dock and desktop items are flattened into "label@x,y" strings, so one
 * list assertion compares a whole row or page. Work that the activity hands to its executor is
 * waited for with settle before any assertion. Preferences are committed through appPrefs before
 * startHome when a test expects them read at startup, or committed and then idled when it expects
 * the running activity to react.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LauncherApps;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.LauncherTest;
import com.sytenia.s20launcher.TestApps;
import com.sytenia.s20launcher.notifications.NotificationListener;
import com.sytenia.s20launcher.widget.AppItemView;
import com.sytenia.s20launcher.widget.CellContainer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.filemanager.FileManagerFragment;
import filebrowser.AppRepository;
import filemanager.AppPreferences;
import filemanager.FileUtils;
import model.ActivityTarget;
import model.DockItem;
import model.DriveItem;

public class HomeActivityTest extends LauncherTest {
    /**
     * The application context from Robolectric, which the helpers use for preferences, string
     * resources and broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives an editor on the "app" preferences file. Callers chain their puts and end with commit,
     * so each value is written before the next step runs.
     */
    private SharedPreferences.Editor appPrefs() {
        return context.getSharedPreferences("app", Context.MODE_PRIVATE).edit();
    }

    /**
     * Preference keys are string resources, so this turns a resource id into the actual key text.
     */
    private String key(int id) {
        return context.getString(id);
    }

    private static List<String> cells(List<DockItem> items) {
        List<String> cells = new ArrayList<>();
        for (DockItem item : items) {
            cells.add(item.label + "@" + item.x + "," + item.y);
        }
        return cells;
    }

    /**
     * Returns an empty list when the page index is at or beyond the stored page count, so asking
     * for a page that was never created does not throw.
     */
    private static List<String> desktopPage(int page) {
        List<List<DockItem>> pages = HomeActivity.itemDatabase.getDesktopItems();
        return page < pages.size() ? cells(pages.get(page)) : Collections.emptyList();
    }

    /**
     * Matches on the label of the item stored in each child's CellContainer.LayoutParams, not on
     * any visible text. Throwing AssertionError makes a missing item fail the test with its label
     * in the message.
     */
    private static View dockView(HomeActivity home, String label) {
        for (int i = 0; i < home.getDock().getChildCount(); i++) {
            View view = home.getDock().getChildAt(i);
            if (((CellContainer.LayoutParams) view.getLayoutParams()).item.label.equals(label)) return view;
        }
        throw new AssertionError("no dock item " + label);
    }

    /**
     * Draws a fresh drawable from the icon's constant state into an 8x8 bitmap and reads the
     * middle pixel. Because the drawable is a new one, setBounds leaves the view's own icon
     * untouched, and a solid ColorDrawable gives its colour at (4,4).
     */
    private static int centre(View view) {
        Drawable icon = ((AppItemView) view).icon.getConstantState().newDrawable();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, 8, 8);
        icon.draw(new Canvas(bitmap));
        return bitmap.getPixel(4, 4);
    }

    /**
     * Labels come out in registry order, and later tests rely on that order when they use indexOf
     * to find an app.
     */
    private static List<String> appLabels() {
        List<String> labels = new ArrayList<>();
        for (ActivityTarget app : AppRepository.getRegistry().apps) labels.add(app.label);
        return labels;
    }

    /**
     * get() blocks until the empty task submitted to the activity's executor has run, and the idle
     * then lets main-thread work posted by that task run too. A second round covers work that
     * queues more work in turn.
     */
    private static void settle(HomeActivity home) throws Exception {
        for (int i = 0; i < 2; i++) {
            home.executor.submit(() -> { }).get();
            idle(10);
        }
    }

    /**
     * Package broadcasts carry the package as a "package:<name>" data URI. The idle gives the
     * registered receivers a chance to handle the broadcast before the caller asserts.
     */
    private void sendPackage(String action, String packageName) {
        context.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        idle(10);
    }

    /**
     * An empty string leaves no notification listener enabled. A flattened ComponentName grants
     * access to that listener.
     */
    private void setListenerAccess(String listeners) {
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners", listeners);
    }

    @Test
    public void startShowsTheHomeScreenAndFillsTheDock() {
        HomeActivity home = startHome().get();
        assertEquals(View.GONE, home.binding.homeIncludeLayout.rlSplash.getVisibility());
        assertEquals(1, home.getDesktop().getPages().size());
        assertEquals(View.VISIBLE, home.getDesktop().getVisibility());
        assertEquals(View.VISIBLE, home.binding.homeIncludeLayout.desktopIndicator.getVisibility());
        assertEquals(View.VISIBLE, home.getSearchBar().getVisibility());
        // The clock must read as two digits, a colon and two digits, then a newline and a
        // non-empty second line.
        assertTrue(home.getSearchBar().clockText.getText().toString().matches("\\d\\d:\\d\\d\n.+"));
        assertEquals(Arrays.asList("Phone@0,0", "Messages@1,0", "Chrome@2,0", "Camera@3,0"), cells(HomeActivity.itemDatabase.getDockItems()));
        assertEquals(4, home.getDock().getChildCount());
    }

    @Test
    public void languageOrientationAndTheDockRules() {
        appPrefs().putString(key(R.string.pref_key__language), "es").putString(key(R.string.pref_key__desktop_orientation), "2").commit();
        // Chrome is removed before the first start. Its dock cell is expected to stay as an
        // unlabeled item with actionType 8, so Camera keeps column 3.
        TestApps.uninstall("com.android.chrome");
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        assertEquals("es", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.getRequestedOrientation());
        appPrefs().putString(key(R.string.pref_key__desktop_orientation), "1").commit();
        // Orientation has to follow a preference change made after start, with no restart.
        idle(10);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, home.getRequestedOrientation());
        List<DockItem> dock = HomeActivity.itemDatabase.getDockItems();
        assertEquals(Arrays.asList("Phone@0,0", "Messages@1,0", "@2,0", "Camera@3,0"), cells(dock));
        assertEquals(8, dock.get(2).actionType);

        // A recreate must not bring the splash back. A full destroy followed by a second start
        // must still leave exactly four dock items, not a second set of defaults.
        controller.recreate();
        assertEquals(View.GONE, controller.get().binding.homeIncludeLayout.rlSplash.getVisibility());
        controller.pause().stop().destroy();
        startHome();
        assertEquals(4, HomeActivity.itemDatabase.getDockItems().size());
    }

    @Test
    public void backAndHomeGoToTheSavedHomePage() {
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        home.getDesktop().addPage();
        home.getDesktop().addPage();
        appPrefs().putInt(key(R.string.pref_key__desktop_current_position), 2).commit();
        home.getDesktop().setCurrentItem(0);
        home.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(2, home.getDesktop().getCurrentItem());
        home.getDesktop().setCurrentItem(1);
        // Delivering a HOME-category MAIN intent between pause and resume is what a home-button
        // press looks like to the activity while it is already in front.
        controller.pause().newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).resume();
        assertEquals(2, home.getDesktop().getCurrentItem());
    }

    @Test
    public void homeClosesPopupsThenLeavesEditModeOrClosesTheDrawerBeforeChangingPage() {
        HomeActivity home = startHome().get();
        home.getDesktop().addPage();
        home.getDesktop().setCurrentItem(1);
        home.binding.drawerLayout.openDrawer(home.binding.minibarFrame);
        home.getSearchBar().expanded = true;
        home.getDesktop().startEditMode();
        // The idle after each step gives edit mode and the drawers time to settle before the next
        // press is checked.
        idle(500);
        home.getOnBackPressedDispatcher().onBackPressed();
        idle(500);
        assertFalse(home.binding.drawerLayout.isDrawerOpen(home.binding.minibarFrame));
        assertFalse(home.getSearchBar().expanded);
        assertFalse(home.getDesktop().getInEditMode());
        assertEquals(1, home.getDesktop().getCurrentItem());

        home.openDrawer(null, 0, 0);
        idle(1000);
        assertEquals(View.VISIBLE, home.getDrawerController().getVisibility());
        home.getOnBackPressedDispatcher().onBackPressed();
        idle(1000);
        assertEquals(View.GONE, home.getDrawerController().getVisibility());
        assertEquals(1, home.getDesktop().getCurrentItem());
        home.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(0, home.getDesktop().getCurrentItem());
    }

    @Test
    public void tapOnADockAppLaunchesItsActivity() throws Exception {
        HomeActivity home = startHome().get();
        List<ComponentName> started = new ArrayList<>();
        home.launcherApps = new LauncherApps(home) {
            @Override
            public void startMainActivity(ComponentName component, UserHandle user, Rect bounds, Bundle options) {
                started.add(component);
            }
        };
        dockView(home, "Phone").performClick();
        // settle runs before the check, so launch work queued on the activity's executor has
        // finished.
        settle(home);
        assertEquals(Collections.singletonList(new ComponentName("com.android.dialer", "com.android.dialer.MainActivity")), started);
    }

    @Test
    public void ownPackageOpensSettingsRemovedAppIsReportedHiddenAppStartsByIntent() throws Exception {
        HomeActivity home = startHome().get();
        ActivityTarget own = new ActivityTarget(0);
        own.packageName = context.getPackageName();
        FileUtils.launchActivityTarget(home, own);
        // A target in the launcher's own package must open SettingsActivity for a result instead
        // of the package itself.
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // No PACKAGE_REMOVED is sent here, so the removal has to be found at tap time. A toast
        // appears, Phone leaves the registry and the dock, and the other items keep columns 1 to 3
        // without shifting.
        TestApps.uninstall("com.android.dialer");
        dockView(home, "Phone").performClick();
        settle(home);
        assertEquals(key(R.string.toast_app_uninstalled), ShadowToast.getTextOfLatestToast());
        assertFalse(appLabels().contains("Phone"));
        assertEquals(Arrays.asList("Messages@1,0", "Chrome@2,0", "Camera@3,0"), cells(HomeActivity.itemDatabase.getDockItems()));
        assertEquals(3, home.getDock().getChildCount());

        // The hidden list stores ComponentName.toString() text, and reloadApps makes the registry
        // pick it up. A hidden app's dock item must still launch, here by a started intent that
        // the shadow records.
        AppPreferences.getInstance().setStringList(R.string.pref_key__hidden_apps,
                Collections.singletonList("ComponentInfo{com.android.chrome/com.android.chrome.MainActivity}"));
        AppRepository.getRegistry().reloadApps();
        dockView(home, "Chrome").performClick();
        assertEquals(new ComponentName("com.android.chrome", "com.android.chrome.MainActivity"), shadowOf(home).getNextStartedActivity().getComponent());
    }

    @Test
    public void installedAppIsListedAndPlacedRemovedAppLeavesTheDock() {
        HomeActivity home = startHome().get();
        TestApps.install("com.example.maps", "Maps");
        sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
        assertTrue(appLabels().contains("Maps"));
        assertEquals(Collections.singletonList("Maps@0,0"), desktopPage(0));
        assertEquals(1, home.getDesktop().getPages().get(0).getChildCount());

        TestApps.uninstall("com.android.dialer");
        sendPackage(Intent.ACTION_PACKAGE_REMOVED, "com.android.dialer");
        assertFalse(appLabels().contains("Phone"));
        assertEquals(Arrays.asList("Messages@1,0", "Chrome@2,0", "Camera@3,0"), cells(HomeActivity.itemDatabase.getDockItems()));
        assertEquals(3, home.getDock().getChildCount());
    }

    @Test
    public void autoAddTakesTheFirstFreeCellFromTheCurrentPageOnceAndOnlyWhenEnabled() {
        HomeActivity home = startHome().get();
        DockItem stored = DockItem.fromApp(AppRepository.getRegistry().apps.get(0));
        HomeActivity.itemDatabase.saveItem(stored, 0, filemanager.ContainerType.Desktop);
        TestApps.install("com.example.maps", "Maps");
        sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
        sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
        assertEquals(Arrays.asList("Calculator@0,0", "Maps@1,0"), desktopPage(0));

        // Once page 1 is the current page, the next new app goes to that page's first cell instead
        // of filling page 0.
        home.getDesktop().addPage();
        home.getDesktop().setCurrentItem(1);
        TestApps.install("com.example.atlas", "Atlas");
        sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.atlas");
        assertEquals(Collections.singletonList("Atlas@0,0"), desktopPage(1));

        TestApps.install("com.example.books", "Books");
        // This replacing broadcast is sent without an idle and is handled during the idle in the
        // next sendPackage, after auto-add has been turned off. Both Books and Radio must be
        // listed, while pages 0 and 1 keep only their earlier items.
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.books")).putExtra(Intent.EXTRA_REPLACING, true));
        appPrefs().putBoolean(key(R.string.pref_key__desktop_auto_add_shortcut), false).commit();
        TestApps.install("com.example.radio", "Radio");
        sendPackage(Intent.ACTION_PACKAGE_ADDED, "com.example.radio");
        assertTrue(appLabels().containsAll(Arrays.asList("Books", "Radio")));
        assertEquals(Arrays.asList("Calculator@0,0", "Maps@1,0"), desktopPage(0));
        assertEquals(Collections.singletonList("Atlas@0,0"), desktopPage(1));
    }

    @Test
    public void installShortcutBroadcastPlacesAShortcutThatOpensItsIntent() {
        HomeActivity home = startHome().get();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"));
        context.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, web)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Example")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        context.sendBroadcast(new Intent("com.android.launcher.action.INSTALL_SHORTCUT").putExtra(Intent.EXTRA_SHORTCUT_NAME, "No intent"));
        idle(10);
        assertEquals(Collections.singletonList("Example@0,0"), desktopPage(0));
        // Clicking the placed shortcut must start an activity whose data URI is the one given in
        // the broadcast.
        home.getDesktop().getPages().get(0).getItemViewAt(0, 0).performClick();
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void clockUpdatesOnTimeTickAndTimeOrZoneChange() {
        HomeActivity home = startHome().get();
        TextView clock = home.getSearchBar().clockText;
        for (String action : new String[]{Intent.ACTION_TIME_TICK, Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_TIME_CHANGED}) {
            clock.setText("");
            context.sendBroadcast(new Intent(action));
            idle(10);
            assertEquals(action, new SimpleDateFormat(key(R.string.search_bar_clock_format), Locale.getDefault()).format(new Date()), clock.getText().toString());
        }
    }

    @Test
    public void notificationAccessDialogLeadsToTheListenerSettings() throws Exception {
        appPrefs().putBoolean(key(R.string.pref_key__gesture_notifications), true).commit();
        setListenerAccess("");
        HomeActivity home = startHome().get();
        settle(home);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS", settings.getAction());
        // The extra holds a flattened "package/class" string, which unflattenFromString turns back
        // into a ComponentName.
        ComponentName listener = ComponentName.unflattenFromString(settings.getStringExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME"));
        assertEquals(new ComponentName(context, NotificationListener.class), listener);
        // Checks that the manifest protects the listener service with the bind permission and
        // exposes it for the listener service interface, which settings needs in order to list it.
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, context.getPackageManager().getServiceInfo(listener, 0).permission);
        assertEquals(listener, context.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(context.getPackageName()), 0).get(0).serviceInfo.getComponentName());
        assertEquals(key(R.string.toast_notification_permission_required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneDialogAtATimeAndNoneOnceAccessIsGranted() throws Exception {
        appPrefs().putBoolean(key(R.string.pref_key__gesture_notifications), true).commit();
        setListenerAccess("");
        ActivityController<HomeActivity> controller = startHome();
        HomeActivity home = controller.get();
        settle(home);
        controller.pause().resume();
        settle(home);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
        controller.pause().resume();
        settle(home);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
        setListenerAccess(new ComponentName(context, NotificationListener.class).flattenToString());
        controller.pause().resume();
        settle(home);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void iconPackFromTheIntentExtraIsAppliedAndTheAppsReload() throws Exception {
        // An installed pack whose appfilter maps Phone only, to a magenta drawable.
        TestApps.install("com.example.pack", "Pack");
        Resources own = context.getResources();
        // Registers fake resources for the pack package with the shadow package manager.
        // getIdentifier answers 1 for "appfilter", 2 for "phone" and 0 for anything else.
        ShadowPackageManager.resources.put("com.example.pack", new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return name.equals("appfilter") ? 1 : name.equals("phone") ? 2 : 0;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                // The appfilter XML is parsed from an in-memory string that maps only the dialer's
                // MainActivity to the "phone" drawable.
                XmlPullParser parser = Xml.newPullParser();
                try {
                    parser.setInput(new StringReader("<resources><item component=\"ComponentInfo{com.android.dialer/"
                            + "com.android.dialer.MainActivity}\" drawable=\"phone\"/></resources>"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                // XmlResourceParser is an interface, so a dynamic proxy stands in for it. Each
                // call is looked up by name and parameter types on XmlPullParser and invoked on
                // the string-backed parser.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                        (proxy, method, args) -> XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
            }

            @Override
            public Drawable getDrawable(int id, Theme theme) {
                // Every drawable from the pack is solid magenta, so any icon that resolves through
                // the pack reads as magenta at its centre.
                return new ColorDrawable(Color.MAGENTA);
            }
        });
        // Built directly with the "apply_icon_pack" extra instead of through startHome, so the
        // pack is applied from the launch intent.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("apply_icon_pack", "com.example.pack")).setup();
        idle(5000);
        assertEquals("com.example.pack", AppPreferences.getInstance().getIconPack());
        // Desktop, dock and folder rows take it through Picasso's appicon:// handler; Messages keeps its own icon.
        HomeActivity home = controller.get();
        // The same Phone item goes on the desktop by a copy and into a folder next to Messages.
        // rows is the second child of the popup's first child, which holds one row per folder
        // item.
        DockItem phone = DockItem.fromApp(AppRepository.getRegistry().apps.get(appLabels().indexOf("Phone")));
        home.getDesktop().addItemToFreeCell(phone.copy());
        DockItem folder = DockItem.createGroup();
        folder.items.add(phone);
        folder.items.add(DockItem.fromApp(AppRepository.getRegistry().apps.get(appLabels().indexOf("Messages"))));
        home.binding.homeIncludeLayout.groupPopup.showPopup(folder, null);
        ViewGroup rows = (ViewGroup) ((ViewGroup) home.binding.homeIncludeLayout.groupPopup.getChildAt(0)).getChildAt(1);
        List<View> phones = Arrays.asList(home.getDesktop().getCurrentPage().getItemViewAt(0, 0), dockView(home, "Phone"), rows.getChildAt(0));
        // The icons load asynchronously. Each round sleeps 50 ms of real time and then idles 250
        // ms, for at most 100 rounds, and the loop stops early once all three Phone views read
        // magenta.
        for (int i = 0; i < 100 && !phones.stream().allMatch(view -> centre(view) == Color.MAGENTA); i++) {
            Thread.sleep(50);
            idle(250);
        }
        for (View view : phones) assertEquals(Color.MAGENTA, centre(view));
        // Messages has no appfilter entry, so its dock icon and its folder row must keep their own
        // icon.
        assertNotEquals(Color.MAGENTA, centre(dockView(home, "Messages")));
        assertNotEquals(Color.MAGENTA, centre(rows.getChildAt(1)));
        // Maps is installed without any broadcast. The new intent naming a different pack must
        // change the stored pack and reload the apps, and that reload is what lists Maps.
        TestApps.install("com.example.maps", "Maps");
        controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("apply_icon_pack", "com.example.other"));
        assertEquals("com.example.other", AppPreferences.getInstance().getIconPack());
        assertTrue(appLabels().contains("Maps"));
    }

    @Test
    public void usbAttachAndDetachReloadTheDriveList() {
        // Grants the MANAGE_EXTERNAL_STORAGE app-op so the file manager opens.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        HomeActivity home = startHome().get();
        DriveItem marker = new DriveItem(new File("/marker"), "marker", 0, false);
        String[] actions = {UsbManager.ACTION_USB_DEVICE_ATTACHED, UsbManager.ACTION_USB_DEVICE_DETACHED};
        // A reload is expected 5000 ms after an attach and 500 ms after a detach. The marker must
        // still be present 100 ms before that point and gone 100 ms later.
        long[] delays = {5000, 500};
        for (int i = 0; i < 2; i++) {
            // The manager is reopened on each round, and the marker is added to its drive list.
            // Because a reload rebuilds that list, the marker's disappearance shows the reload
            // happened.
            home.handleAction("open_manager_action");
            idle(1000);
            FileManagerFragment manager = home.fileManagerFragment;
            manager.driveList.add(marker);
            context.sendBroadcast(new Intent(actions[i]));
            idle(delays[i] - 100);
            assertTrue(actions[i], manager.driveList.contains(marker));
            idle(100);
            assertFalse(actions[i], manager.driveList.contains(marker));
            // Both calls return to the desktop and drop the fragment, so the next round opens a
            // fresh manager.
            home.showDesktop();
            home.closeFragment();
        }
    }
}
