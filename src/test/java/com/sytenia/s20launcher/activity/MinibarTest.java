/*
 * Tests of the minibar list in HomeActivity and of MinibarEditActivity, the editor for it. Both
 * work from the saved entry list under pref_key__minibar_items and the pref_key__minibar_enable
 * flag. The tests change these values either directly through AppPreferences or through the
 * editor's switch, checkboxes and drag. The home minibar is then checked for its count, its labels
 * and what a tap starts.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.LauncherTest;
import com.sytenia.s20launcher.widget.MinibarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import filemanager.AppPreferences;

public class MinibarTest extends LauncherTest {

    /**
     * Builds the row view from the adapter and clicks it, with the position also used as the id.
     * The result is the started component's class name, or the intent's action when it has no
     * component. It is null when nothing was started, which is the case for entries that open
     * panels inside HomeActivity.
     */
    private static String tap(HomeActivity home, int position) {
        MinibarView minibar = home.binding.minibar;
        minibar.performItemClick(minibar.getAdapter().getView(position, null, minibar), position, position);
        idle(600);
        Intent started = shadowOf(home).getNextStartedActivity();
        return started == null ? null : started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
    }

    private static String name(MinibarView minibar, int position) {
        // Reads the label from the row's R.id.tv text view.
        return ((TextView) minibar.getAdapter().getView(position, null, minibar).findViewById(R.id.tv)).getText().toString();
    }

    /**
     * The dialog is dismissed before its message is read, so a later check sees only dialogs shown
     * after this one. Its views stay readable after dismissal.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void minibarListsChosenEntriesAndTapOpensStore() {
        AppPreferences.getInstance().setStringList(R.string.pref_key__minibar_items, Arrays.asList("Store", "LauncherSettings"));
        HomeActivity home = startHome().get();
        MinibarView minibar = home.binding.minibar;
        assertEquals(2, minibar.getAdapter().getCount());
        assertEquals(home.getString(R.string.minibar_store), name(minibar, 0));
        assertEquals(StoreActivity.class.getName(), tap(home, 0));
    }

    @Test
    public void eachMinibarEntryRunsItsAction() {
        HomeActivity home = startHome().get();
        assertEquals(7, home.binding.minibar.getAdapter().getCount());
        assertNull(tap(home, 0));
        assertEquals(View.VISIBLE, home.getDrawerController().getVisibility());
        home.closeDrawer();
        idle(600);
        assertNull(tap(home, 1));
        assertEquals(View.VISIBLE, home.getManagerFrame().getVisibility());
        home.showDesktop();
        assertEquals(WallpapersActivity.class.getName(), tap(home, 2));
        assertEquals(StoreActivity.class.getName(), tap(home, 3));
        assertEquals(SettingsActivity.class.getName(), tap(home, 4));
        assertEquals(MinibarEditActivity.class.getName(), tap(home, 5));
        // Marks the default network inactive, so the last entry must show an error dialog with the
        // internet message instead of starting anything.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        assertNull(tap(home, 6));
        assertEquals("Error: " + home.getString(R.string.please_check_internet), dialogText());
    }

    @Test
    public void editorTicksReordersAndSavesOnLeaveThenHomeMinibarRefreshes() {
        HomeActivity home = startHome().get();
        assertEquals(MinibarEditActivity.class.getName(), tap(home, 5));
        ActivityController<MinibarEditActivity> editor = Robolectric.buildActivity(MinibarEditActivity.class).setup();
        idle(300);
        RecyclerView list = editor.get().findViewById(R.id.recyclerView);
        ((CheckBox) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cb)).performClick();
        ((CheckBox) list.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.cb)).performClick();
        idle(100);
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A long-press drag: press down, wait past the long-press timeout, nudge 1 px so the drag
        // starts, then move up 2.5 row heights and release there.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - row.getHeight() * 2.5f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - row.getHeight() * 2.5f, 0));
        idle(300);
        // The editor's changes are saved when it is paused and stopped. The home minibar must then
        // show the new five entries, with Wallpapers first.
        editor.pause().stop();

        assertEquals(Arrays.asList("Wallpapers", "AppDrawer", "FileManager", "LauncherSettings", "EditMinibar"),
                AppPreferences.getInstance().getStringList(R.string.pref_key__minibar_items));
        assertEquals(5, home.binding.minibar.getAdapter().getCount());
        assertEquals(home.getString(R.string.minibar_wallpapers), name(home.binding.minibar, 0));
        assertEquals(WallpapersActivity.class.getName(), tap(home, 0));
    }

    @Test
    public void enableSwitchLocksSideDrawerAndTicksFollowSavedList() {
        AppPreferences.getInstance().setStringList(R.string.pref_key__minibar_items, Arrays.asList("Store"));
        HomeActivity home = startHome().get();
        DrawerLayout drawer = home.binding.drawerLayout;
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        ActivityController<MinibarEditActivity> editor = Robolectric.buildActivity(MinibarEditActivity.class).setup();
        idle(300);
        SwitchCompat enable = editor.get().findViewById(R.id.enableSwitch);
        assertTrue(enable.isChecked());
        enable.performClick();
        assertEquals(home.getString(R.string.off), enable.getText().toString());
        assertFalse(AppPreferences.getInstance().getBool(R.string.pref_key__minibar_enable, true));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        enable.performClick();
        assertTrue(AppPreferences.getInstance().getBool(R.string.pref_key__minibar_enable, false));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        RecyclerView list = editor.get().findViewById(R.id.recyclerView);
        // Checkbox states follow the saved list: only Store, at adapter position 3, is ticked, and
        // AppDrawer at position 0 is not. Unticking Store and leaving the editor saves an empty
        // list, which leaves the home minibar with no entries.
        CheckBox store = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cb);
        assertTrue(store.isChecked());
        assertFalse(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb)).isChecked());
        store.performClick();
        editor.pause().stop();
        assertEquals(0, home.binding.minibar.getAdapter().getCount());
    }
}
