/*
 * Switches the icon of item 1 in the option view's first adapter between the selected and
 * unselected home drawables, then redraws that item.
 */
package app.drawer;

import android.content.res.Resources;

import app.iconlabel.IconLabelItem;

import com.sytenia.s20launcher.widget.DesktopOptionView;
import com.launcher.galaxys20.ultra.R;

public final class DesktopSelectTask implements Runnable {
    public final DesktopOptionView optionView;
    public final boolean selected;

    public DesktopSelectTask(DesktopOptionView optionView, boolean selected) {
        this.optionView = optionView;
        this.selected = selected;
    }

    @Override
    public final void run() {
        if (selected) {
            // Position 1 must exist in itemAdapters[0], or this lookup fails.
            IconLabelItem item = optionView.itemAdapters[0].getAdapterItem(1);
            Resources res = optionView.getContext().getResources();
            // The drawable is loaded with no theme.
            item.icon = res.getDrawable(R.drawable.ic_home_select, null);
        } else {
            IconLabelItem item = optionView.itemAdapters[0].getAdapterItem(1);
            Resources res = optionView.getContext().getResources();
            item.icon = res.getDrawable(R.drawable.ic_home_unselect, null);
        }
        // Assigning item.icon does not redraw anything by itself. This notification rebinds
        // position 1 so the new icon appears.
        optionView.itemAdapters[0].notifyAdapterItemChanged(1);
    }
}
