/*
 * Drives the home screen's app drawer under Robolectric through real clicks, touch events, intents
 * and preference writes. Each test opens the drawer from the dock item at cell (2, 0) with Chrome
 * removed, so the drawer lists five apps: Calculator, Camera, Messages, Notes and Phone. A
 * drawer_style of "1" replaces the paged drawer with the AppDrawerView grid. Swipes are raw
 * MotionEvent sequences whose speed and distance decide between a drag that follows the finger and
 * a fling that closes. Launches are caught by swapping LauncherApps' binder service for a
 * recording proxy.
 */
package app.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ILauncherApps;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.sytenia.s20launcher.LauncherTest;
import com.sytenia.s20launcher.TestApps;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.AppDrawerController;
import com.sytenia.s20launcher.widget.AppDrawerPage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.iconlabel.IconLabelItem;
import filebrowser.AppRepository;
import home.DrawerCallback;

public class AppDrawerTest extends LauncherTest {
    /**
     * Writes one setting into the "app" preferences under the text of string resource key. It
     * picks putInt, putBoolean or putString by the value's runtime type, and any other type fails
     * the String cast. commit() returns after the write, so the value is stored before the next
     * line reads it.
     */
    private static void setPref(int key, Object value) {
        Context context = RuntimeEnvironment.getApplication();
        if (value instanceof Integer) {
            context.getSharedPreferences("app", 0).edit().putInt(context.getString(key), (Integer) value).commit();
        } else if (value instanceof Boolean) {
            context.getSharedPreferences("app", 0).edit().putBoolean(context.getString(key), (Boolean) value).commit();
        } else {
            context.getSharedPreferences("app", 0).edit().putString(context.getString(key), (String) value).commit();
        }
    }

    /**
     * Kept from openFromDock so that later steps can pause, resume, send intents to or reconfigure
     * the same activity.
     */
    private ActivityController<HomeActivity> controller;

    /**
     * Starts home, taps the dock item at cell (2, 0) that opens the drawer, then idles 600 ms so
     * the opening animation has ended before any assertion.
     */
    private HomeActivity openFromDock() {
        // Chrome is taken out before startHome so the app list the drawer loads has exactly the
        // five labels the assertions expect.
        TestApps.uninstall("com.android.chrome");
        controller = startHome();
        HomeActivity home = controller.get();
        home.getDock().getItemViewAt(2, 0).performClick();
        idle(600);
        return home;
    }

    /**
     * Sends a down at (100, 100), a move by a tenth of dy halfway through ms, a move to the full
     * dy at ms and an up there; positive dy moves downward. A 40 ms swipe over 400 px is fast
     * enough to count as a fling, while 300 ms over 150 px is a slow drag. The final idle lets the
     * resulting open or close animation finish.
     */
    private static void swipe(View view, long ms, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms / 2, MotionEvent.ACTION_MOVE, 100, 100 + dy / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_MOVE, 100, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
        idle(600);
    }

    /**
     * Labels in adapter order, after any search filter has been applied.
     */
    private static List<String> labels(FastItemAdapter<IconLabelItem> adapter) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getAdapterItemCount(); i++) labels.add(adapter.getAdapterItem(i).label);
        return labels;
    }

    /**
     * Records every drawer state change as "open/animating", then closes and reopens the drawer by
     * different routes. The twelve expected events are six pairs of (state/true, state/false):
     * close by back, open from the dock, close by HOME intent, open from the dock, close by fling,
     * open by swiping up on the desktop.
     */
    @Test
    public void drawerButtonOrSwipeUpOpensPagedDrawerAndBackHomeOrFlingClosesIt() {
        HomeActivity home = openFromDock();
        AppDrawerController drawer = home.getDrawerController();
        List<String> events = new ArrayList<>();
        // The wrapper forwards to the callback home installed, so the launcher's own reaction to
        // state changes stays in place while events are recorded.
        DrawerCallback callback = drawer.callBack;
        drawer.setCallBack((open, animating) -> {
            events.add(open + "/" + animating);
            callback.onDrawerStateChanged(open, animating);
        });
        // The first open came before the wrapper was set, so it is not among the recorded events.
        assertTrue(drawer.isOpen);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // In the paged style the page view sits directly in the drawer container. Desktop and dock
        // are hidden while it is open, and the desktop's scale is back to 1 once the opening
        // animation ends.
        assertSame(drawer.appDrawerPage.getParent(), drawer.getDrawer());
        assertEquals(1f, drawer.getDrawer().getAlpha(), 0.01f);
        assertEquals(View.INVISIBLE, home.getDesktop().getVisibility());
        assertEquals(View.INVISIBLE, home.getDock().getVisibility());
        assertEquals(1f, home.getDesktop().getScaleX(), 0.01f);

        home.getOnBackPressedDispatcher().onBackPressed();
        idle(600);
        assertClosed(home);
        home.getDock().getItemViewAt(2, 0).performClick();
        idle(600);
        // Pressing Home while the launcher is shown reaches it as a new HOME intent between pause
        // and resume; that path must close the drawer too.
        controller.pause().newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).resume();
        idle(600);
        assertClosed(home);
        home.getDock().getItemViewAt(2, 0).performClick();
        idle(600);
        // A 40 ms, 400 px downward swipe on the pages is a fling that closes; an upward one of the
        // same size on the desktop opens.
        swipe(drawer.appDrawerPage, 40, 400);
        assertClosed(home);
        swipe(home.getDesktop(), 40, -400);
        assertTrue(drawer.isOpen);
        assertEquals(Arrays.asList("false/true", "false/false", "true/true", "true/false", "false/true", "false/false",
                "true/true", "true/false", "false/true", "false/false", "true/true", "true/false"), events);
    }

    /**
     * The closed state: the drawer is gone, the desktop is visible at full alpha and the dock is
     * at full scale, so no part of the closing animation is left applied.
     */
    private static void assertClosed(HomeActivity home) {
        assertFalse(home.getDrawerController().isOpen);
        assertEquals(View.GONE, home.getDrawerController().getVisibility());
        assertEquals(View.VISIBLE, home.getDesktop().getVisibility());
        assertEquals(1f, home.getDesktop().getAlpha(), 0.01f);
        assertEquals(1f, home.getDock().getScaleX(), 0.01f);
    }

    /**
     * With drawer_style "1" and 4 columns, a slow 150 px drag keeps the grid open and opaque, with
     * the desktop still hidden. A slow 600 px drag goes far enough to close, and a quick 400 px
     * fling closes as well.
     */
    @Test
    public void gridStyleFollowsDragAndClosesOnFarDragOrFling() {
        setPref(R.string.pref_key_drawer_style, "1");
        setPref(R.string.pref_key__drawer_columns, 4);
        HomeActivity home = openFromDock();
        AppDrawerController drawer = home.getDrawerController();
        AppDrawerView grid = (AppDrawerView) drawer.getDrawer();
        assertEquals(4, grid.layoutManager.getSpanCount());
        assertEquals(1f, grid.getAlpha(), 0.01f);

        swipe(grid.recyclerView, 300, 150);
        assertTrue(drawer.isOpen);
        assertEquals(1f, grid.getAlpha(), 0.01f);
        assertEquals(View.INVISIBLE, home.getDesktop().getVisibility());
        swipe(grid.recyclerView, 300, 600);
        assertClosed(home);

        home.getDock().getItemViewAt(2, 0).performClick();
        idle(600);
        swipe(grid.recyclerView, 40, 400);
        assertClosed(home);
    }

    /**
     * After a landscape configuration change the controller may hold a new activity, so home is
     * read again and the drawer is reopened. The grid then has 6 columns, and searching "c" still
     * shows its two matches, Calculator and Camera.
     */
    @Test
    public void afterRotationTheGridDrawerFollowsTheNewScreen() {
        setPref(R.string.pref_key_drawer_style, "1");
        openFromDock();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange().visible();
        idle(5000);
        HomeActivity home = controller.get();
        home.getDock().getItemViewAt(2, 0).performClick();
        idle(600);
        AppDrawerView grid = (AppDrawerView) home.getDrawerController().getDrawer();
        assertEquals(6, grid.layoutManager.getSpanCount());
        grid.searchBox.setText("c");
        idle(100);
        assertEquals(2, grid.recyclerView.getChildCount());
        swipe(grid.recyclerView, 40, 400);
        assertClosed(home);
    }

    /**
     * The grid lists the five apps by label, with section letter "C" for the first and the fast
     * scroller hidden by the position-indicator pref. Prefix search ignores case, so "CA" keeps
     * Calculator and Camera. "ote" matches nothing until search_bar_starts_with is turned off, and
     * then it matches Notes by substring. The pref is read at search time, so changing it with the
     * drawer open takes effect on the next setText.
     */
    @Test
    public void gridListFollowsRegistryAndSearchFiltersByPrefixOrSubstring() {
        setPref(R.string.pref_key_drawer_style, "1");
        setPref(R.string.pref_key__drawer_show_position_indicator, false);
        HomeActivity home = openFromDock();
        AppDrawerView drawer = (AppDrawerView) home.getDrawerController().getDrawer();
        List<String> all = Arrays.asList("Calculator", "Camera", "Messages", "Notes", "Phone");
        assertEquals(all, labels(drawer.adapter));
        assertEquals(5, drawer.recyclerView.getChildCount());
        assertEquals("C", drawer.adapter.getSectionText(0));
        assertEquals(View.GONE, drawer.findViewById(R.id.fast_scroller).getVisibility());

        drawer.searchBox.setText("CA");
        assertEquals(all.subList(0, 2), labels(drawer.adapter));
        assertEquals(View.VISIBLE, drawer.clearButton.getVisibility());
        drawer.searchBox.setText("ote");
        assertEquals(Arrays.asList(), labels(drawer.adapter));
        setPref(R.string.pref_key__search_bar_starts_with, false);
        drawer.searchBox.setText("ote");
        assertEquals(all.subList(3, 4), labels(drawer.adapter));

        // Clearing restores the full list and hides the clear button again.
        drawer.clearButton.performClick();
        assertEquals(all, labels(drawer.adapter));
        assertEquals(View.GONE, drawer.clearButton.getVisibility());

        // Installing Atlas and reloading the registry pushes the new list to the open drawer;
        // idle(100) lets the reload reach the UI. Atlas sorts first and gives section "A".
        TestApps.install("app.atlas", "Atlas");
        AppRepository.getRegistry().reloadApps();
        idle(100);
        assertEquals("Atlas", drawer.adapter.getAdapterItem(0).label);
        assertEquals("A", drawer.adapter.getSectionText(0));
    }

    /**
     * With 2 columns by 1 row a page holds two apps, so five apps need 3 pages (5 / 2 rounded up).
     * Searching "c" leaves Calculator and Camera on one page, and clearing the search goes back to
     * 3 pages.
     */
    @Test
    public void pagedDrawerSearchShowsMatchesInPagesOfColumnsByRows() {
        setPref(R.string.pref_key__drawer_columns, 2);
        setPref(R.string.pref_key__drawer_rows, 1);
        HomeActivity home = openFromDock();
        AppDrawerController drawer = home.getDrawerController();
        AppDrawerPage pages = drawer.appDrawerPage;
        assertEquals(3, pages.pageCount);
        // The page indicator is wired to this same AppDrawerPage instance.
        assertSame(pages, drawer.appDrawerIndicator.pager);
        drawer.searchField.setText("c");
        assertEquals(1, pages.pageCount);
        // Each page is a RecyclerView with its own FastItemAdapter, so the first page's adapter
        // holds only that page's labels.
        FastItemAdapter<IconLabelItem> first = (FastItemAdapter<IconLabelItem>) ((RecyclerView) pages.pages.get(0)).getAdapter();
        assertEquals(Arrays.asList("Calculator", "Camera"), labels(first));
        assertEquals(View.VISIBLE, drawer.clearSearchButton.getVisibility());

        drawer.clearSearchButton.performClick();
        assertEquals(3, pages.pageCount);
        assertEquals(View.GONE, drawer.clearSearchButton.getVisibility());
    }

    /**
     * Tapping Camera must reach LauncherApps.startActivityAsUser with its component and the
     * launcher's own user, count one launch and close the drawer. After Messages is uninstalled,
     * tapping it starts nothing, shows the uninstalled toast and drops the app, leaving four apps.
     */
    @Test
    public void tapInDrawerLaunchesThatAppOrDropsARemovedOne() throws Exception {
        HomeActivity home = openFromDock();
        AppDrawerPage pages = home.getDrawerController().appDrawerPage;
        // The LauncherApps binder field is swapped for a dynamic proxy that forwards every call to
        // the saved service except startActivityAsUser. For that call the fourth and seventh
        // arguments are recorded instead of starting anything, and the assertion below expects
        // them to print as the component and the user handle.
        Object service = ReflectionHelpers.getField(home.launcherApps, "mService");
        List<Object> started = new ArrayList<>();
        ReflectionHelpers.setField(home.launcherApps, "mService", Proxy.newProxyInstance(ILauncherApps.class.getClassLoader(),
                new Class[]{ILauncherApps.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("startActivityAsUser")) return method.invoke(service, args);
                    started.add(args[3] + " " + args[6]);
                    return null;
                }));
        int count = home.launchCount;
        tap(home, pages, "Camera");
        assertEquals(Arrays.asList(new ComponentName("com.android.camera2", "com.android.camera2.MainActivity") + " " + Process.myUserHandle()), started);
        assertEquals(count + 1, home.launchCount);
        assertEquals(View.GONE, home.getDrawerController().getVisibility());

        // Messages is uninstalled after the list was loaded, so it is still on the page when
        // tapped; the toast shows that the tap found it.
        TestApps.uninstall("com.android.messaging");
        home.getDock().getItemViewAt(2, 0).performClick();
        idle(600);
        tap(home, pages, "Messages");
        assertEquals(1, started.size());
        assertEquals(home.getString(R.string.toast_app_uninstalled), ShadowToast.getTextOfLatestToast());
        assertEquals(4, pages.apps.size());
    }

    /**
     * Clicks every child of the first page whose text equals label; a label that is not on that
     * page clicks nothing. Then, three times, it waits for an empty task on home.executor and
     * idles the main looper 600 ms. This gives background work from the click, and the UI work
     * that work posts, time to run before the assertions.
     */
    private static void tap(HomeActivity home, AppDrawerPage pages, String label) throws Exception {
        RecyclerView page = (RecyclerView) pages.pages.get(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (((TextView) page.getChildAt(i)).getText().toString().equals(label)) page.getChildAt(i).performClick();
        }
        for (int i = 0; i < 3; i++) {
            home.executor.submit(() -> { }).get();
            idle(600);
        }
    }
}
