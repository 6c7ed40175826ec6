package app.iconlabel;

import android.view.View;

import com.sytenia.s20launcher.widget.WidgetHelper;

import filemanager.DragHelper;
import filemanager.FileUtils;
import filemanager.ItemLocation;
import model.DockItem;
import filemanager.AppPreferences;

public final class DesktopLongClickListener implements View.OnLongClickListener {
    public final WidgetHelper host;
    public final DockItem dragSource;
    public final LaunchItem item;

    public DesktopLongClickListener(WidgetHelper host, DockItem dragSource, LaunchItem item) {
        this.host = host;
        this.dragSource = dragSource;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        if(AppPreferences.getInstance().isDesktopLocked()) return false;
        if(AppPreferences.getInstance().isVibrationEnabled()){
            FileUtils.vibrate(view);
        }
        // Vibration comes before the drag starts, and true marks the long press as consumed.
        DragHelper.startDrag(host, dragSource, ItemLocation.DESKTOP, item);
        return true;
    }
}
