/*
 * Runs one step of moving the selection to the recycle bin: each run takes the first selected
 * item, stores it as a move source and starts a copy task into trashDir with deleteCallback,
 * through which the next step can run. The trash folder itself is not moved;
 * deleteCallback.onSuccess is called directly for it instead. When the list is empty, a toast
 * follows after 500 ms if the fragment is still attached and no clipboard is pending.
 */
package app.filemanager;

import android.widget.Toast;

import java.io.File;

import filebrowser.CopyTask;
import filemanager.FileUtils;

public final class MoveNextRunnable implements Runnable {
    public final DeleteCallback callback;

    public MoveNextRunnable(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        FileManagerFragment fragment = callback.fragment;
        if (fragment.selectedItems != null) {
            if (fragment.selectedItems.isEmpty()) {
                // postDelayed on scrollView runs the check on the UI thread 500 ms later, so the
                // fragment state is read at that time, not now.
                fragment.scrollView.postDelayed(() -> {
                    if (callback.fragment.isAdded() && !callback.fragment.clipboardPending) {
                            Toast.makeText(callback.fragment.activity, "File(s) moved to Recycle Bin", Toast.LENGTH_SHORT).show();
                    }
                }, 500);
            } else {
                File file = fragment.selectedItems.get(0).file;
                fragment.selectedItems.remove(0);
                if (file.getName().equals(".Launcher Trash")) {
                    fragment.deleteCallback.onSuccess();
                } else {
                    FileUtils.setTransferSource(file, 1);
                    new CopyTask(fragment, FileUtils.getTransferMode(), fragment.deleteCallback).execute(fragment.trashDir);
                }
            }
        }
    }
}
