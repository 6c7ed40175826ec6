/*
 * Adds a widget to the desktop in steps that can pause while another activity runs.
 * showWidgetPicker lists the installed providers and keeps the dialog. pickWidget dismisses it,
 * allocates an id, and either binds it directly or asks the user with request 101. bindWidget runs
 * after a bind, and twice for widgets with a configure activity. The first call starts
 * configuration with request 100 and records the id in configuring. The next call sizes the widget
 * to the current page's cells, finds a free area, then stores the widget and adds it to the page.
 */
package home;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.Point;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.CellContainer;
import com.sytenia.s20launcher.widget.Desktop;

import java.util.HashSet;

import app.launcher.ui.WidgetListAdapter;
import filemanager.ContainerType;
import filemanager.FileUtils;
import model.DockItem;

/**
 * Adds widgets: the picker lists the installed widgets; a picked one gets an id and is bound
 * (asking the user with request 101 when not allowed yet), configured when it has a configure
 * activity (request 100), then placed on the current desktop page and stored.
 */
public final class WidgetBinder {
    public final HomeActivity activity;
    /**
     * Ids whose configure activity has been started, so the result places them.
     */
    public final HashSet<Integer> configuring = new HashSet<>();
    /**
     * Kept so that pickWidget can close the picker once a widget is chosen.
     */
    public AlertDialog pickerDialog;

    public WidgetBinder(HomeActivity activity) {
        this.activity = activity;
    }

    public final void showWidgetPicker() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new WidgetListAdapter(activity, HomeActivity.appWidgetManager.getInstalledProviders(), this));
        pickerDialog = new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.AlertDialogMaterial))
                .setTitle(R.string.desktop_option_widgets)
                .setView(list)
                .show();
    }

    public final void pickWidget(AppWidgetProviderInfo info) {
        if (pickerDialog != null) pickerDialog.dismiss();
        // A fresh id from the host for each pick; it is freed below only when the page has no
        // room.
        int appWidgetId = HomeActivity.appWidgetHost.allocateAppWidgetId();
        // Binding succeeds at once when the launcher is already allowed to bind. Otherwise the
        // system asks the user, and the answer comes back as request 101.
        if (HomeActivity.appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.provider)) {
            bindWidget(appWidgetId);
        } else {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
            activity.startActivityForResult(intent, 101);
        }
    }

    public final void bindWidget(int appWidgetId) {
        AppWidgetProviderInfo info = HomeActivity.appWidgetManager.getAppWidgetInfo(appWidgetId);
        if (info == null) return;
        // add returns false on the second call for the same id, so the configure activity starts
        // only once and the next call goes on to placement.
        if (info.configure != null && configuring.add(appWidgetId)) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(info.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            activity.startActivityForResult(intent, 100);
            return;
        }
        // Clears the mark so that a later bind of the same id would be configured again.
        configuring.remove(appWidgetId);
        Desktop desktop = activity.getDesktop();
        CellContainer page = desktop.getCurrentPage();
        // Cell size in pixels, at least 1 so that the divisions below never divide by zero.
        int cellWidth = Math.max(1, page.getWidth() / page.cellSpanH);
        int cellHeight = Math.max(1, page.getHeight() / page.cellSpanV);
        // The span is the minimum size divided by the cell size, rounded up and clamped to 1..page
        // span. For example, minWidth 250 px with 120 px cells gives ceil(2.08) = 3 columns.
        int spanX = Math.max(1, Math.min(page.cellSpanH, (int) Math.ceil((double) info.minWidth / cellWidth)));
        int spanY = Math.max(1, Math.min(page.cellSpanV, (int) Math.ceil((double) info.minHeight / cellHeight)));
        // null means the current page has no free block of that size.
        Point cell = page.findFreeArea(spanX, spanY);
        if (cell == null) {
            FileUtils.showResourceToast(activity, R.string.desktop_no_space);
            // The allocated id is freed, so the host does not keep a widget that was never placed.
            HomeActivity.appWidgetHost.deleteAppWidgetId(appWidgetId);
            return;
        }
        DockItem item = DockItem.createWidget(appWidgetId, spanX, spanY);
        item.x = cell.x;
        item.y = cell.y;
        // Saved first, so the item already carries its row id when the page receives it.
        HomeActivity.itemDatabase.saveItem(item, desktop.getCurrentItem(), ContainerType.Desktop);
        desktop.addItemToPage(item, desktop.getCurrentItem());
    }
}
