/*
 * Starts a drag of one dock item from the desktop when it is long-pressed, unless the desktop is
 * locked in preferences. When vibration is enabled, the pressed view vibrates first. The host, the
 * item and the drag source then go to DragHelper, with the desktop as the starting location.
 */
package app.iconlabel;

import android.view.View;

import com.sytenia.s20launcher.widget.WidgetHostFrame;

import filemanager.DragHelper;
import filemanager.FileUtils;
import filemanager.ItemLocation;
import model.DockItem;
import filemanager.AppPreferences;

public final class DesktopLongClickListener implements View.OnLongClickListener {
    public final WidgetHostFrame host;
    public final DockItem item;
    public final DragSource source;

    public DesktopLongClickListener(WidgetHostFrame host, DockItem item, DragSource source) {
        this.host = host;
        this.item = item;
        this.source = source;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed, so no drag starts and no feedback is
        // given while the desktop is locked.
        if(AppPreferences.getInstance().isDesktopLocked()) return false;
        if(AppPreferences.getInstance().isVibrationEnabled()){
            FileUtils.vibrate(view);
        }
        DragHelper.startDrag(host, item, ItemLocation.DESKTOP, source);
        return true;
    }
}
