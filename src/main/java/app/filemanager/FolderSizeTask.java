/*
 * Computes the size of the context item on a background thread, then on the UI thread closes the
 * loading dialog and opens the properties dialog. A null or missing file counts as 0 bytes, a
 * plain file uses its own length, and a folder gets the sum of the lengths of all files below it.
 * The total is written into the item's size field before the UI step reads the same item.
 */
package app.filemanager;

import java.io.File;
import java.util.LinkedList;

import model.FileItem;
import filebrowser.PropertiesDialog;

public final class FolderSizeTask implements Runnable {
    public final MenuItemHandler menuListener;

    public FolderSizeTask(MenuItemHandler menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public final void run() {
        FileItem fileItem = menuListener.fragment.contextItem;
        File file = fileItem.file;
        long total = 0L;
        if (file == null || !file.exists()) {
            total = 0L;
        } else if (!file.isDirectory()) {
            total = file.length();
        } else {
            // Walks the folder tree breadth-first and sums up the file sizes
            LinkedList<File> queue = new LinkedList<>();
            queue.add(file);
            while (!queue.isEmpty()) {
                File current = queue.remove(0);
                if (!current.exists()) continue;
                File[] children = current.listFiles();
                // listFiles returns null for a folder that cannot be read; such folders, like
                // empty ones, add nothing.
                if (children == null || children.length == 0) continue;
                for (File child : children) {
                    if (child.isDirectory()) {
                        queue.add(child);
                    } else {
                        // Example: a folder holding a 10-byte file and a subfolder with a 5-byte
                        // file totals 15 bytes.
                        total += child.length();
                    }
                }
            }
        }
        fileItem.size = total;
        menuListener.fragment.activity.runOnUiThread(() -> {
            try {
                // The dialog is dismissed only while it is showing, the fragment is attached and
                // the activity is not finishing; the try block keeps an exception here from
                // stopping the properties dialog below.
                if (menuListener.fragment.loadingDialog.isShowing()
                        && menuListener.fragment.isAdded()
                        && !menuListener.fragment.activity.isFinishing()) {
                    menuListener.fragment.loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PropertiesDialog.showProperties(menuListener.fragment.activity, menuListener.fragment.contextItem);
        });
    }
}
