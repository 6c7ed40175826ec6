/*
 * Runs one step of a paste chain. Each run takes the first remaining selected item, stores it as
 * the transfer source and starts a copy task into the current folder with the fragment's
 * transferCallback, through which the next step can run. When selectedItems is empty the chain is
 * over, and a move or copy complete toast is shown, chosen by moveOnPaste. A null selectedItems
 * list does nothing.
 */
package app.filemanager;

import android.content.Context;
import android.widget.Toast;

import com.launcher.galaxys20.ultra.R;

import java.io.File;

import filebrowser.CopyTask;
import filemanager.FileUtils;

public final class CopyNextRunnable implements Runnable {
    public final FileManagerFragment.TransferCallback callback;

    public CopyNextRunnable(FileManagerFragment.TransferCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
            FileManagerFragment fragment = callback.fragment;
        if (fragment.selectedItems != null) {
            if (fragment.selectedItems.isEmpty()) {
                // The toast is shown only while the fragment is still attached to its activity.
                if (fragment.isAdded()) {
                    if (fragment.moveOnPaste) {
                        Context context = fragment.activity;
                        Toast.makeText(context, context.getString(R.string.move_complete), Toast.LENGTH_LONG).show();
                    } else {
                        Context context = fragment.activity;
                        Toast.makeText(context, context.getString(R.string.copy_complete), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                File file = fragment.selectedItems.get(0).file;
                // Removing the head before the task starts shrinks the list, so each file is taken
                // once and the empty check above ends the chain.
                fragment.selectedItems.remove(0);
                if (fragment.moveOnPaste) {
                    // The storage state follows moveOnPaste so the whole batch keeps the mode
                    // chosen by Cut or Copy.
                    FileUtils.setTransferSource(file, 1);
                } else {
                    FileUtils.setTransferSource(file, 0);
                }
                new CopyTask(fragment, FileUtils.getTransferMode(), fragment.transferCallback).execute(fragment.currentDir);
            }
        }
    }
}
