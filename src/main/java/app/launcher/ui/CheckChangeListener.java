/*
 * Writes a row checkbox's checked state straight into its FileItem's selected flag, so the
 * selection lives on the item, not on the view.
 */
package app.launcher.ui;

import android.widget.CompoundButton;

import model.FileItem;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final FileItem item;

    public CheckChangeListener(FileItem fileItem) {
        this.item = fileItem;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.item.selected = isChecked;
    }
}
