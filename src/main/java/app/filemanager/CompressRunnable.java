/*
 * Gathers the current selection into a flat list of files on a worker thread, then on the UI
 * thread either warns that nothing was chosen or starts a zip task into the current folder and
 * resets the list view. Selected folders are not added themselves but handed to the fragment's
 * recursive collector. The fragment's flatFileList is shared state: it is cleared here before it
 * is refilled, and the same list object is passed to the zip task.
 */
package app.filemanager;

import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import model.FileItem;
import filebrowser.ZipTask;

public final class CompressRunnable implements Runnable {
    public final PowerMenuItemClickListener menuListener;

    public CompressRunnable(PowerMenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public final void run() {
        FileManagerFragment fragment = menuListener.fragment;
        // Clearing first keeps files gathered by an earlier compress out of this archive.
        if (!fragment.flatFileList.isEmpty()) {
            fragment.flatFileList.clear();
        }
        fragment.collectSelected();
        if (!fragment.selectedItems.isEmpty()) {
            for (int i = 0; i < fragment.selectedItems.size(); i++) {
                FileItem item = fragment.selectedItems.get(i);
                if (item != null) {
                    if (item.file.isDirectory()) {
                        // A folder is passed to collectFilesRecursively instead of being added to
                        // flatFileList as an item.
                        fragment.collectFilesRecursively(item.file);
                    } else {
                        fragment.flatFileList.add(item);
                    }
                }
            }
        }
        // The check and the task start run on the UI thread because the toast, the menu dismissal
        // and the adapter refresh below touch views.
        fragment.activity.runOnUiThread(() -> {
            if (menuListener.fragment.flatFileList.size() == 0) {
                Toast.makeText(menuListener.fragment.activity, "Please select a file/folder to compress", Toast.LENGTH_SHORT).show();
            } else {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                // The name carries year through second as digits, so a time of 15:05:09 supplies
                // 150509 as the last six digits and archives made in different seconds get
                // different names.
                String timeStamp = dateFormat.format(calendar.getTime());
                new ZipTask(
                    menuListener.fragment,
                    menuListener.fragment.flatFileList,
                    "Zipped-" + timeStamp + ".zip"
                ).execute(menuListener.fragment.currentDir);
                menuListener.fragment.mainMenu.dismiss();
                // The folder is listed again, then selectionMode and selectAllFlag are cleared so
                // the list leaves multi-select.
                menuListener.fragment.loadDirectory(menuListener.fragment.currentDir, null);
                menuListener.fragment.fileAdapter.selectionMode = false;
                menuListener.fragment.selectAllFlag = Boolean.FALSE;
                menuListener.fragment.fileAdapter.notifyDataSetChanged();
            }
        });
    }
}
