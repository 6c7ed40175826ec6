/*
 * Starts selection mode on a long press. If the holder still has a valid position, it turns on
 * selectionMode, records the pressed item and its file as the explorer's context target, marks the
 * item selected and rebinds every row so the checkboxes appear. It returns true on every path,
 * which consumes the press so the row's click listener does not also fire.
 */
package app.launcher.ui;

import android.view.View;

import app.filemanager.FileManagerFragment;
import filemanager.FileUtils;

public final class FileLongClickListener implements View.OnLongClickListener {
    public final FileAdapter adapter;
    public final FileAdapter.FileViewHolder holder;

    public FileLongClickListener(FileAdapter fileAdapter, FileAdapter.FileViewHolder fileViewHolder) {
        this.holder = fileViewHolder;
        this.adapter = fileAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        FileAdapter.FileViewHolder holder = this.holder;
        FileAdapter fileAdapter = this.adapter;
        if (holder.getAbsoluteAdapterPosition() < 0) {
            return true;
        }
        int position = holder.getAbsoluteAdapterPosition();
        if (position >= fileAdapter.items.size()) {
            return true;
        }
        int pressedPosition = holder.getAbsoluteAdapterPosition();
        FileManagerFragment explorer = fileAdapter.explorer;
        // This is set before the long-clickable check, so selection mode stays on even when that
        // check returns early.
        explorer.fileAdapter.selectionMode = true;
        if (!explorer.fileRecycler.isLongClickable()) {
            return true;
        }
        explorer.rootView.setSelected(true);
        explorer.contextItem = explorer.fileAdapter.items.get(pressedPosition);
        // An inaccessible item still becomes contextItem, but it is not selected and no rebind
        // happens.
        if (FileUtils.isInaccessible(explorer.contextItem.file)) {
            return true;
        }
        explorer.contextFile = explorer.contextItem.file;
        explorer.contextItem.selected = true;
        explorer.fileAdapter.notifyDataSetChanged();
        return true;
    }
}
