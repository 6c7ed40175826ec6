/*
 * Tests the home screen's desktop, dock and folders through touch: a long press starts a drag on
 * the item option layer, and release() drops it on a chosen cell of a CellContainer. Results are
 * checked in HomeActivity.itemDatabase, the static ItemDatabase that holds items as pages of
 * DockItems. Other tests use ItemDatabase and CellContainer on their own to check saving, moving,
 * deleting and free-cell search, and the option bar and page changes for home page, lock and
 * wallpaper offset. app() builds items from the loaded app registry.
 */
package com.sytenia.s20launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.SystemClock;
import android.view.IWindowSession;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;


import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.LauncherTest;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.activity.WallpapersActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerGlobal;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import filebrowser.AppRepository;
import filemanager.AppPreferences;
import filemanager.UserProfile;
import filemanager.ContainerType;
import filemanager.ItemDatabase;
import model.ActivityTarget;
import model.DockItem;

public class DesktopTest extends LauncherTest {

    /**
     * Wraps the first registry app with that package in a new DockItem; if none matches, an
     * AssertionError carrying the package name fails the test.
     */
    static DockItem app(String packageName) {
        for (ActivityTarget target : AppRepository.getRegistry().apps) {
            if (target.packageName.equals(packageName)) return DockItem.fromApp(target);
        }
        throw new AssertionError(packageName);
    }

    /**
     * Turns cell (x, y) of target into coordinates on the item option layer and sends a move then
     * an up there, which drops the item being dragged. Subtracting both window locations makes the
     * point relative to the layer, and the 0.5 aims at the cell center. Example: a 500px-wide dock
     * of 5 columns at the same window x as the layer gives, for x = 4, px = 4.5 * 500 / 5 = 450.
     */
    static void release(HomeActivity home, CellContainer target, int x, int y) {
        ItemOptionView layer = home.getItemOption();
        int[] a = new int[2];
        int[] b = new int[2];
        target.getLocationInWindow(a);
        layer.getLocationInWindow(b);
        float px = a[0] - b[0] + (x + 0.5f) * target.getWidth() / target.cellSpanH;
        float py = a[1] - b[1] + (y + 0.5f) * target.getHeight() / target.cellSpanV;
        long now = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, px, py, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, px, py, 0));
        idle(100);
    }

    /**
     * Item view at one position of one of the option bar's rows.
     */
    private static View option(DesktopOptionView options, int row, int position) {
        return options.recyclerViews[row].findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Compares constant states, because getDrawable returns a new drawable on each call while
     * drawables from the same resource share their constant state.
     */
    private static void assertIcon(int res, Drawable icon) {
        assertSame(RuntimeEnvironment.getApplication().getDrawable(res).getConstantState(), icon.getConstantState());
    }

    @Test
    public void longPressDragsDesktopItemToDockThenRemovesIt() {
        HomeActivity home = startHome().get();
        Desktop desktop = home.getDesktop();
        // On an empty page the first free cell is (0, 0), where the long press then picks the item
        // up.
        assertTrue(desktop.addItemToFreeCell(app("com.example.notes")));
        assertTrue(desktop.getCurrentPage().getItemViewAt(0, 0).performLongClick());
        // Dropping on dock column 4 moves the item: it is the last dock item with x 4 and is gone
        // from desktop page 0, both in storage and on screen.
        release(home, home.getDock(), 4, 0);

        List<DockItem> dock = HomeActivity.itemDatabase.getDockItems();
        assertEquals("com.example.notes", dock.get(dock.size() - 1).getPackageName());
        assertEquals(4, dock.get(dock.size() - 1).x);
        assertTrue(HomeActivity.itemDatabase.getDesktopItems().get(0).isEmpty());
        assertEquals(0, desktop.getCurrentPage().getChildCount());

        // The dock item is picked up and dropped back on its own cell, then a tap on the option
        // layer's popup removes it from the dock.
        assertTrue(home.getDock().getItemViewAt(4, 0).performLongClick());
        release(home, home.getDock(), 4, 0);
        home.getItemOption().popup.performClick();
        idle(100);
        assertNull(home.getDock().getItemViewAt(4, 0));
        assertEquals(dock.size() - 1, HomeActivity.itemDatabase.getDockItems().size());
    }

    @Test
    public void dragOverRightHandleTurnsToNewPage() {
        HomeActivity home = startHome().get();
        Desktop desktop = home.getDesktop();
        desktop.addItemToFreeCell(app("com.example.notes"));
        desktop.getCurrentPage().getItemViewAt(0, 0).performLongClick();
        // A drag held over the right handle for 600ms adds a second page and turns to it.
        View handle = home.getItemOption().findViewById(R.id.rightDragHandle);
        long now = SystemClock.uptimeMillis();
        home.getItemOption().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                handle.getLeft() + handle.getWidth() / 2f, handle.getTop() + handle.getHeight() / 2f, 0));
        idle(600);
        assertEquals(2, desktop.getPages().size());
        assertEquals(1, desktop.getCurrentItem());
        idle(600);
        // computeScroll is called so the page scroll is applied before release reads the page's
        // location.
        desktop.computeScroll();
        release(home, desktop.getCurrentPage(), 1, 1);
        // The item leaves page 0 and lands at cell (1, 1) of the new page 1.
        List<List<DockItem>> pages = HomeActivity.itemDatabase.getDesktopItems();
        assertTrue(pages.get(0).isEmpty());
        assertEquals(1, pages.get(1).get(0).x);
        assertEquals(1, pages.get(1).get(0).y);
    }

    @Test
    public void dropOnAppMakesFolderThatOpensInGroupPopup() {
        HomeActivity home = startHome().get();
        Desktop desktop = home.getDesktop();
        desktop.addItemToFreeCell(app("com.example.notes"));
        desktop.addItemToFreeCell(app("com.example.calculator"));
        desktop.addItemToFreeCell(app("com.android.camera2"));
        // Dropping the item at (1, 0) on (0, 0) makes a group, and dropping (2, 0) on it adds a
        // third member, so the page then holds one group item.
        desktop.getCurrentPage().getItemViewAt(1, 0).performLongClick();
        release(home, desktop.getCurrentPage(), 0, 0);
        desktop.getCurrentPage().getItemViewAt(2, 0).performLongClick();
        release(home, desktop.getCurrentPage(), 0, 0);

        List<DockItem> page = HomeActivity.itemDatabase.getDesktopItems().get(0);
        assertEquals(1, page.size());
        assertEquals(DockItem.ShortcutType.GROUP, page.get(0).type);
        assertEquals(3, page.get(0).items.size());

        GroupPopupView popup = home.binding.homeIncludeLayout.groupPopup;
        // Tapping the group opens the group popup with all three members.
        desktop.getCurrentPage().getItemViewAt(0, 0).performClick();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(3, popup.group.items.size());

        // Reaches the third member's view through the popup's nested layout; long-pressing it
        // closes the popup and drags that member alone.
        View child = ((ViewGroup) ((ViewGroup) popup.getChildAt(0)).getChildAt(1)).getChildAt(2);
        assertTrue(child.performLongClick());
        assertEquals(View.GONE, popup.getVisibility());
        // Dropping at (3, 3) takes the member out: the group keeps 2 items and the app becomes its
        // own item at that cell.
        release(home, desktop.getCurrentPage(), 3, 3);
        page = HomeActivity.itemDatabase.getDesktopItems().get(0);
        assertEquals(2, page.size());
        assertEquals(2, page.get(0).items.size());
        assertEquals("com.android.camera2", page.get(1).getPackageName());
        assertEquals(3, page.get(1).x);
        assertEquals(3, page.get(1).y);
    }

    @Test
    public void optionBarAndPageChangesUpdateHomeIconLockAndWallpaperOffset() {
        HomeActivity home = startHome().get();
        Desktop desktop = home.getDesktop();
        // An item saved on page 2 makes the desktop build three pages on updateItems.
        HomeActivity.itemDatabase.saveItem(app("com.example.notes"), 2, ContainerType.Desktop);
        desktop.updateItems();
        // The shadow's window session is swapped for a proxy that records the x offset passed to
        // setWallpaperPosition and forwards every call to the real session.
        IWindowSession session = ReflectionHelpers.getStaticField(ShadowWindowManagerGlobal.class, "windowSession");
        float[] offset = {-1f};
        ReflectionHelpers.setStaticField(ShadowWindowManagerGlobal.class, "windowSession", Proxy.newProxyInstance(
                IWindowSession.class.getClassLoader(), new Class<?>[]{IWindowSession.class}, (proxy, method, args) -> {
                    if (method.getName().equals("setWallpaperPosition")) offset[0] = (float) args[1];
                    return method.invoke(session, args);
                }));
        // Pages run 0 to 2, so page 1 is halfway and the recorded wallpaper x offset is 0.5.
        desktop.setCurrentItem(1, false);
        idle(100);
        assertEquals(0.5f, offset[0], 0.001f);
        DesktopOptionView options = home.getDesktopOption();
        // Option row 0, item 1 marks the home page; it shows unselected until page 1 is made the
        // home page.
        assertIcon(R.drawable.ic_home_unselect, options.itemAdapters[0].getAdapterItem(1).icon);

        // Long-pressing an empty page enters edit mode, which shows the option bar and hides the
        // dock.
        assertTrue(desktop.getCurrentPage().performLongClick());
        idle(300);
        assertTrue(desktop.getInEditMode());
        assertEquals(View.VISIBLE, options.getVisibility());
        assertNotEquals(View.VISIBLE, home.getDock().getVisibility());
        // Marking the current page as home stores position 1 and switches its icon to selected.
        option(options, 0, 1).performClick();
        idle(100);
        assertEquals(1, AppPreferences.getInstance().getInt(R.string.pref_key__desktop_current_position, 0));
        assertIcon(R.drawable.ic_home_select, options.itemAdapters[0].getAdapterItem(1).icon);

        // Locking stores the lock, switches the icon and makes long press on dock items fail.
        option(options, 0, 2).performClick();
        idle(100);
        assertTrue(AppPreferences.getInstance().isDesktopLocked());
        assertIcon(R.drawable.ic_desktop_lock, options.itemAdapters[0].getAdapterItem(2).icon);
        assertFalse(home.getDock().getChildAt(0).performLongClick());

        // Row 0 item 0 opens the wallpaper gallery; row 1 item 0 shows a picker dialog, dismissed
        // here so it does not stay open.
        option(options, 0, 0).performClick();
        assertEquals(WallpapersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        option(options, 1, 0).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.dismiss();

        // Tapping the page leaves edit mode and hides the option bar again.
        desktop.getCurrentPage().performClick();
        idle(300);
        assertFalse(desktop.getInEditMode());
        assertEquals(View.GONE, options.getVisibility());
    }

    @Test
    public void itemDatabaseSavesMovesAndDeletesItems() {
        // A separate ItemDatabase on the application context, used without home.
        ItemDatabase db = new ItemDatabase(RuntimeEnvironment.getApplication());
        ActivityTarget notes = new ActivityTarget(0);
        notes.packageName = "com.example.notes";
        notes.className = "com.example.notes.MainActivity";
        notes.label = "Notes";
        notes.user = new UserProfile(Process.myUserHandle());
        DockItem item = DockItem.fromApp(notes);
        item.x = 2;
        item.y = 3;
        // Saving on page 2 makes getDesktopItems return three pages, with page 0 empty.
        db.saveItem(item, 2, ContainerType.Desktop);
        List<List<DockItem>> pages = db.getDesktopItems();
        assertEquals(3, pages.size());
        assertTrue(pages.get(0).isEmpty());
        DockItem read = pages.get(2).get(0);
        assertEquals(item.id, read.id);
        assertEquals(2, read.x);
        assertEquals(3, read.y);
        assertEquals("Notes", read.label);
        // The stored intent targets the app's component, and the user handle comes back as saved.
        assertEquals(notes.packageName + "/" + notes.className, read.intent.getComponent().flattenToString());
        assertEquals(Process.myUserHandle(), read.user);

        item.x = 4;
        // Saving the same item to the dock moves it: the dock row keeps its id and the new x, and
        // the desktop is reported as one page.
        db.saveItem(item, 0, ContainerType.Dock);
        assertEquals(1, db.getDesktopItems().size());
        assertEquals(item.id, db.getDockItems().get(0).id);
        assertEquals(4, db.getDockItems().get(0).x);

        // A group keeps its members in order, and a 2x2 widget keeps its widget id and span.
        DockItem folder = DockItem.createGroup();
        folder.items.add(app("com.example.calculator"));
        folder.items.add(app("com.android.camera2"));
        db.saveItem(folder, 0, ContainerType.Desktop);
        db.saveItem(DockItem.createWidget(7, 2, 2), 1, ContainerType.Desktop);
        pages = db.getDesktopItems();
        assertEquals(2, pages.get(0).get(0).items.size());
        assertEquals("com.android.camera2", pages.get(0).get(0).items.get(1).getPackageName());
        assertEquals(7, pages.get(1).get(0).widgetId);
        assertEquals(2, pages.get(1).get(0).spanY);

        // Deleting by package removes that member from inside the group. Deleting the group and
        // then the notes package leaves the dock empty and a single row in the items table.
        db.deleteByPackage("com.example.calculator");
        assertEquals(1, db.getDesktopItems().get(0).get(0).items.size());
        db.deleteItem(folder);
        db.deleteByPackage("com.example.notes");
        assertTrue(db.getDockItems().isEmpty());
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "items"));
    }

    @Test
    public void cellContainerFindsFreeCellsRowByRowAndTracksOccupancy() {
        CellContainer grid = new CellContainer(RuntimeEnvironment.getApplication());
        // 3 columns by 2 rows; free-cell search goes row by row, left to right.
        grid.setGridSize(3, 2);
        assertEquals(new Point(0, 0), grid.findFreeCell());
        // With (0, 0) marked and (1, 0) holding an item, the first free cell is (2, 0), the first
        // free 2x1 area starts at (0, 1), and no 1x3 area fits in 2 rows.
        grid.setOccupied(true, new CellContainer.CellPosition(0, 0));
        grid.addItemToCell(DockItem.create(8), 1, 0);
        assertEquals(new Point(2, 0), grid.findFreeCell());
        assertEquals(new Point(0, 1), grid.findFreeArea(2, 1));
        assertFalse(grid.isAreaFree(2, 0, 2, 1));
        assertNull(grid.findFreeArea(1, 3));

        DockItem stored = DockItem.create(8);
        stored.id = 5;
        stored.x = 1;
        stored.spanY = 2;
        DockItem clash = DockItem.create(8);
        clash.id = 6;
        clash.x = 0;
        // Only the stored 1x2 item becomes a child; clash, at (0, 0), which was marked occupied,
        // is not added.
        grid.loadItems(Arrays.asList(stored, clash));
        assertEquals(1, grid.getChildCount());
        assertSame(stored, ((CellContainer.LayoutParams) grid.getChildAt(0).getLayoutParams()).item);
        assertFalse(grid.isAreaFree(1, 1, 1, 1));
        // Removing all views frees the cells the removed item held.
        grid.removeAllViews();
        assertTrue(grid.isAreaFree(1, 0, 1, 2));
    }

    @Test
    public void addItemToFreeCellSearchesFromCurrentPageAndWraps() {
        AppPreferences prefs = AppPreferences.getInstance();
        // A 2x1 grid with one app saved on each of pages 0 and 1 leaves one free cell per page.
        prefs.sharedPreferences.edit().putInt(RuntimeEnvironment.getApplication().getString(R.string.pref_key__desktop_columns), 2)
                .putInt(RuntimeEnvironment.getApplication().getString(R.string.pref_key__desktop_rows), 1).apply();
        ItemDatabase db = new ItemDatabase(RuntimeEnvironment.getApplication());
        db.saveItem(app("com.example.notes"), 0, ContainerType.Desktop);
        db.saveItem(app("com.example.calculator"), 1, ContainerType.Desktop);
        HomeActivity home = startHome().get();
        Desktop desktop = home.getDesktop();
        // Search starts at the current page 1 and wraps to page 0; a third add finds no free cell
        // and returns false.
        desktop.setCurrentItem(1, false);

        assertTrue(desktop.addItemToFreeCell(app("com.android.camera2")));
        assertTrue(desktop.addItemToFreeCell(app("com.android.chrome")));
        assertFalse(desktop.addItemToFreeCell(app("com.android.dialer")));
        List<List<DockItem>> pages = HomeActivity.itemDatabase.getDesktopItems();
        assertEquals("com.android.camera2", pages.get(1).get(1).getPackageName());
        assertEquals("com.android.chrome", pages.get(0).get(1).getPackageName());
        assertEquals(1, pages.get(0).get(1).x);
        // The wrapped item is also shown on page 0 at column 1.
        assertEquals("com.android.chrome", ((AppItemView) desktop.getPages().get(0).getItemViewAt(1, 0)).item.getPackageName());
    }
}
