package filemanager;

import android.view.View;

import androidx.annotation.Nullable;

import com.sytenia.s20launcher.activity.HomeActivity;

import app.iconlabel.DragSource;
import model.DockItem;

/**
 * Starts dragging an item on the home screen's drag layer (ItemOptionView). A drag from the app
 * drawer closes the drawer first so the desktop and dock can take the drop.
 */
public final class DragHelper {
    private DragHelper() {
    }

    public static void startDrag(View host, DockItem item, ItemLocation location, @Nullable DragSource source) {
        HomeActivity activity = HomeActivity.instance;
        // With no home screen running, the drag is not started and nothing is reported.
        if (activity == null) return;
        if (location == ItemLocation.DRAWER) {
            activity.closeDrawer();
        }
        activity.getItemOption().startDrag(host, item, location, source);
    }
}
