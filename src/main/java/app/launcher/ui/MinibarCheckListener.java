/*
 * Writes a checkbox's new state into the MinibarItem the listener was built for, so the selection
 * is kept on the item, not on the view.
 */
package app.launcher.ui;

import android.widget.CompoundButton;

public final class MinibarCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MinibarItem item;

    public MinibarCheckListener(MinibarItem item) {
        this.item = item;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.item.checked = isChecked;
    }
}
