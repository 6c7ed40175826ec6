/*
 * Shows a read-only properties dialog for one FileItem. If the item's canonical path matches the
 * external storage root, the rows give total and free storage from StatFs. For any other item,
 * they give the absolute path, the modification date in the device's date format and the formatted
 * size. Nothing happens when the activity or the item is null.
 */
package filebrowser;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.DateFormat;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;

import filemanager.FileUtils;

import model.FileItem;

import java.io.File;

public final class PropertiesDialog
{

    public PropertiesDialog()
    {
    }

    public static void showProperties(Activity activity, FileItem item)
    {
        if (activity != null && item != null)
        {
            MaterialAlertDialogBuilder builder = (new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.AlertDialogMaterial))).setTitle(activity.getString(R.string.properties_for, new Object[] {
                item.name
            }));
            File file = item.file;
            boolean isStorageRoot = false;
            try
            {
                // Canonical paths are compared so that a root reached through a symbolic link or a
                // relative path still matches.
                isStorageRoot = file.getCanonicalPath().equals(Environment.getExternalStorageDirectory().getCanonicalPath());
            }
            // an unresolvable path is shown as a regular file
            catch (Exception exception) { }
            CharSequence rows[];
            if (isStorageRoot)
            {
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // Block counts and sizes are widened to long before multiplying. For example,
                // 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, which would overflow an
                // int.
                long freeBytes = (long)statFs.getAvailableBlocks() * (long)statFs.getBlockSize();
                rows = (new CharSequence[] {
                    activity.getString(R.string.total_capacity, new Object[] {
                        FileUtils.formatSize((long)statFs.getBlockCount() * (long)statFs.getBlockSize())
                    }), activity.getString(R.string.free_space, new Object[] {
                        FileUtils.formatSize(freeBytes)
                    })
                });
            } else
            {
                rows = (new CharSequence[] {
                    activity.getString(R.string.filepath_is, new Object[] {
                        item.file.getAbsolutePath()
                    }), activity.getString(R.string.mtime_is, new Object[] {
                        DateFormat.getDateFormat(activity).format(item.date)
                    }), activity.getString(R.string.size_is, new Object[] {
                        FileUtils.formatSize(item.size)
                    })
                });
            }
            // The rows are for display only; tapping one runs an empty handler.
            builder.setItems(rows, new android.content.DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                }

            }).setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {

                @Override
                public final void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }

            }).show();
        }
    }

    public static final int DEFAULT_MODE = 0;
}
