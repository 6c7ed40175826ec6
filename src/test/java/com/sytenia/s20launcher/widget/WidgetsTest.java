/*
 * Robolectric tests for the launcher's widget picker and for placed widgets. Fake providers are
 * registered with the shadow AppWidgetManager before the picker dialog is opened from the desktop
 * long-press menu. App groups in the picker are expanded, and a widget is bound either directly or
 * through the bind-permission and configure activities. The tests then check the saved DockItem,
 * the cells its WidgetHostFrame covers, dragging, and removal.
 */
package com.sytenia.s20launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.LauncherTest;
import com.sytenia.s20launcher.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import filemanager.AppPreferences;
import filemanager.ContainerType;
import filemanager.ItemDatabase;
import model.DockItem;

public class WidgetsTest extends LauncherTest {

    /**
     * Builds the provider class name as package plus "." plus name, so ("com.example.notes",
     * "NoteWidget") gives com.example.notes.NoteWidget, and uses the bare name as label. The info
     * is returned so a test can add a configure activity or bind an id to its provider.
     */
    private static AppWidgetProviderInfo provider(String packageName, String name, int minWidth, int minHeight) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(packageName, packageName + "." + name);
        info.label = name;
        info.minWidth = minWidth;
        info.minHeight = minHeight;
        shadowOf(HomeActivity.appWidgetManager).addInstalledProvider(info);
        return info;
    }

    /**
     * A long click on the current page opens the desktop options, and the first entry of the
     * second option list opens the picker. Each step is followed by idle so the menu and dialog
     * have appeared before the next lookup.
     */
    private static RecyclerView openPicker(HomeActivity home) {
        home.getDesktop().getCurrentPage().performLongClick();
        idle(300);
        home.getDesktopOption().recyclerViews[1].findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(300);
        return find((ViewGroup) HomeActivity.widgetManager.pickerDialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found, or null when
     * the tree has none.
     */
    private static RecyclerView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) return (RecyclerView) child;
            if (child instanceof ViewGroup && find((ViewGroup) child) != null) return find((ViewGroup) child);
        }
        return null;
    }

    /**
     * Waits first so the list has laid out after an expand or collapse, because a position that is
     * not laid out has no view holder. Each row is expected to be a TextView.
     */
    private static TextView row(RecyclerView list, int position) {
        idle(100);
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Binding is allowed here, so picking a widget places it at once with no permission intent.
     */
    @Test
    public void pickWidgetFromExpandedAppGroupBindsAndPlacesIt() {
        HomeActivity home = startHome().get();
        provider("com.example.notes", "NoteWidget", 200, 100);
        provider("com.example.calculator", "CalcWidget", 100, 100);
        shadowOf(HomeActivity.appWidgetManager).setAllowedToBindAppWidgets(true);
        RecyclerView list = openPicker(home);
        // Two apps give two collapsed group headers, and clicking the notes header adds its single
        // widget row.
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("NoteWidget", row(list, 1).getText().toString());
        row(list, 1).performClick();
        idle(300);

        assertFalse(HomeActivity.widgetManager.pickerDialog.isShowing());
        DockItem widget = HomeActivity.itemDatabase.getDesktopItems().get(0).get(0);
        assertEquals(DockItem.ShortcutType.WIDGET, widget.type);
        // The 200 by 100 minimum size yields a 2 by 1 span.
        assertEquals(2, widget.spanX);
        assertEquals(1, widget.spanY);
        // Cell (1, 0) is the second column of the widget, so finding its frame there proves the
        // span covers it.
        View view = home.getDesktop().getCurrentPage().getItemViewAt(1, 0);
        assertEquals(widget.widgetId, ((WidgetHostFrame) view).hostView.getAppWidgetId());
        assertEquals("com.example.notes.NoteWidget", HomeActivity.appWidgetManager.getAppWidgetInfo(widget.widgetId).provider.getClassName());
    }

    @Test
    public void widgetLongPressDragsOnDesktopNotDockAndRemoveDeletesIt() {
        HomeActivity home = startHome().get();
        // Binds id 5 in the shadow so the saved widget has a provider without going through the
        // picker.
        shadowOf(HomeActivity.appWidgetManager).bindAppWidgetId(5, provider("com.example.notes", "NoteWidget", 100, 100).provider);
        HomeActivity.itemDatabase.saveItem(DockItem.createWidget(5, 2, 1), 0, ContainerType.Desktop);
        CellContainer page = home.getDesktop().getCurrentPage();
        // Rebuilds the page's views from the database so the saved widget is shown.
        home.getDesktop().updateItems();
        idle(100);
        View widget = page.getItemViewAt(0, 0);
        int[] a = new int[2];
        widget.getLocationInWindow(a);
        long now = SystemClock.uptimeMillis();
        // The press lands 10 px inside the widget's top-left corner. Holding past the long-press
        // timeout starts a drag on the item option layer.
        home.getItemOption().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a[0] + 10, a[1] + 10, 0));
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        assertTrue(home.getItemOption().dragging);
        // Dropping over the dock is refused: the widget stays at x 0 and no widget item appears in
        // the dock.
        DesktopTest.release(home, home.getDock(), 4, 0);
        assertEquals(0, HomeActivity.itemDatabase.getDesktopItems().get(0).get(0).x);
        assertTrue(HomeActivity.itemDatabase.getDockItems().stream().noneMatch(item -> item.type == DockItem.ShortcutType.WIDGET));

        page.getItemViewAt(0, 0).performLongClick();
        DesktopTest.release(home, page, 3, 2);
        DockItem moved = HomeActivity.itemDatabase.getDesktopItems().get(0).get(0);
        assertEquals(3, moved.x);
        assertEquals(2, moved.y);
        // The moved widget spans two columns, so cell (4, 2) also returns its frame.
        assertTrue(page.getItemViewAt(4, 2) instanceof WidgetHostFrame);

        page.getItemViewAt(3, 2).performLongClick();
        ItemOptionView layer = home.getItemOption();
        // Lifting at the point where the press began, without moving, leaves the popup up, and
        // clicking the popup deletes the widget from both the database and the page.
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, layer.startX, layer.startY, 0));
        layer.popup.performClick();
        assertTrue(HomeActivity.itemDatabase.getDesktopItems().get(0).isEmpty());
        assertEquals(0, page.getChildCount());
    }

    @Test
    public void widgetGroupsExpandAfterTheirHeaderAndCollapseAlone() {
        HomeActivity home = startHome().get();
        provider("com.example.notes", "NoteWidget", 100, 100);
        provider("com.example.notes", "ListWidget", 100, 100);
        provider("com.example.calculator", "CalcWidget", 100, 100);
        RecyclerView list = openPicker(home);
        // The calculator group is expanded first. Expanding the notes group at row 0 then pushes
        // the calculator header to row 3 and CalcWidget to row 4, which shows children are
        // inserted right after their own header.
        row(list, 1).performClick();
        row(list, 0).performClick();
        assertEquals("ListWidget", row(list, 2).getText().toString());
        assertEquals("CalcWidget", row(list, 4).getText().toString());
        assertTrue(row(list, 0).getText().toString().endsWith("(2)"));
        // Collapsing the notes group removes only its two rows (5 to 3), so the calculator group
        // stays open.
        row(list, 0).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("CalcWidget", row(list, 2).getText().toString());
    }

    @Test
    public void widgetAsksBindPermissionThenConfiguresAndNeedsSpace() {
        AppPreferences prefs = AppPreferences.getInstance();
        // A 2 by 1 grid with an app item stored before launch leaves exactly one free cell, at x
        // 1.
        prefs.sharedPreferences.edit().putInt(RuntimeEnvironment.getApplication().getString(R.string.pref_key__desktop_columns), 2)
                .putInt(RuntimeEnvironment.getApplication().getString(R.string.pref_key__desktop_rows), 1).apply();
        new ItemDatabase(RuntimeEnvironment.getApplication()).saveItem(DockItem.create(8), 0, ContainerType.Desktop);
        HomeActivity home = startHome().get();
        AppWidgetProviderInfo info = provider("com.example.notes", "NoteWidget", 100, 100);
        info.configure = new ComponentName("com.example.notes", "com.example.notes.Configure");
        // Binding is not allowed by default, so picking a widget must start the bind intent for id
        // 42.
        shadowOf(HomeActivity.appWidgetHost).setAppWidgetIdToAllocate(42);
        RecyclerView list = openPicker(home);
        row(list, 0).performClick();
        row(list, 1).performClick();

        Intent bind = shadowOf(home).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, bind.getAction());
        assertEquals(42, bind.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Binds id 42 in the shadow and returns RESULT_OK, which stands in for the user granting
        // the permission.
        shadowOf(HomeActivity.appWidgetManager).bindAppWidgetId(42, info.provider);
        Intent granted = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
        shadowOf(home).receiveResult(bind, Activity.RESULT_OK, granted);
        Intent configure = shadowOf(home).getNextStartedActivity();
        assertEquals(info.configure, configure.getComponent());
        // While the configure activity is open, only the app item is stored.
        assertEquals(1, HomeActivity.itemDatabase.getDesktopItems().get(0).size());
        shadowOf(home).receiveResult(configure, Activity.RESULT_OK, granted);
        idle(300);
        List<DockItem> page = HomeActivity.itemDatabase.getDesktopItems().get(0);
        assertEquals(42, page.get(1).widgetId);
        assertEquals(1, page.get(1).x);

        // With the single free cell now taken, a second widget bound as id 43 has nowhere to go.
        provider("com.example.notes", "ClockWidget", 100, 100);
        shadowOf(HomeActivity.appWidgetManager).setAllowedToBindAppWidgets(true);
        shadowOf(HomeActivity.appWidgetHost).setAppWidgetIdToAllocate(43);
        list = openPicker(home);
        row(list, 0).performClick();
        row(list, 2).performClick();
        // The placement fails with the no-space toast and nothing new is saved.
        assertEquals(home.getString(R.string.desktop_no_space), ShadowToast.getTextOfLatestToast());
        assertEquals(2, HomeActivity.itemDatabase.getDesktopItems().get(0).size());
    }
}
