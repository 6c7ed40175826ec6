/*
 * A Runnable that sets the icon of the third entry in the option bar's first adapter to the locked
 * or unlocked drawable. It then notifies that adapter that this one entry changed.
 */
package desktop;

import app.iconlabel.IconLabelItem;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.widget.DesktopOptionView;

/**
 * Switches the icon of item 2 in the option bar's first adapter between locked and unlocked.
 */
public final class DesktopLockIconTask implements Runnable {
    public final DesktopOptionView optionView;
    public final boolean locked;

    public DesktopLockIconTask(DesktopOptionView optionView, boolean locked) {
        this.optionView = optionView;
        this.locked = locked;
    }

    @Override
    public final void run() {
        // The index 2 is fixed, so that adapter must already hold at least three items.
        IconLabelItem item = optionView.itemAdapters[0].getAdapterItem(2);
        item.icon = optionView.getContext().getResources().getDrawable(locked ? R.drawable.ic_desktop_lock : R.drawable.ic_desktop_unlock, null);
        optionView.itemAdapters[0].notifyAdapterItemChanged(2);
    }
}
