/*
 * Deletes the selected items one at a time: each run removes the head of selectedItems and starts
 * a delete task on that file with permanentDeleteCallback, and an empty list ends the chain with a
 * toast.
 */
package app.filemanager;

import android.widget.Toast;

import java.io.File;

import filebrowser.DeleteTask;

public final class DeleteNextRunnable implements Runnable {
    public final FileManagerFragment.PermanentDeleteCallback callback;

    public DeleteNextRunnable(FileManagerFragment.PermanentDeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        FileManagerFragment fragment = callback.fragment;
        if (fragment.selectedItems.isEmpty()) {
            Toast.makeText(fragment.activity, "File(s) deleted", Toast.LENGTH_LONG).show();
        } else {
            File file = fragment.selectedItems.get(0).file;
            fragment.selectedItems.remove(0);
            new DeleteTask(fragment, fragment.permanentDeleteCallback).execute(file);
        }
    }
}
