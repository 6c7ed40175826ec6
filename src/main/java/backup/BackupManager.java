package backup;

import androidx.fragment.app.FragmentActivity;

import com.launcher.galaxys20.ultra.R;
import com.sytenia.s20launcher.activity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import filemanager.FileUtils;

/**
 * Backs up the app's settings and layout: the shared_prefs and databases folders of its data
 * directory, as "folder/file" entries of one zip. HomeActivity's own preferences file holds the
 * purchase: it is neither backed up nor restored.
 */
public final class BackupManager {
    private static final List<String> FOLDERS = Arrays.asList("shared_prefs", "databases");
    private static final String PURCHASE_FILE = HomeActivity.class.getName() + ".xml";

    private BackupManager() {
    }

    public static void createBackup(FragmentActivity activity, String zipPath) {
        // A file already at zipPath is overwritten. A failure partway leaves a partial zip and
        // shows the error toast.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String folder : FOLDERS) {
                // listFiles gives null for a missing folder, and that folder is skipped.
                File[] files = new File(activity.getDataDir(), folder).listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    // Subfolders are skipped, so entries stay one level deep, the only form
                    // restore accepts.
                    if (file.isFile() && !file.getName().equals(PURCHASE_FILE)) {
                        out.putNextEntry(new ZipEntry(folder + "/" + file.getName()));
                        Files.copy(file.toPath(), out);
                        out.closeEntry();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            FileUtils.showResourceToast(activity, R.string.toast_backup_error);
        }
    }

    /**
     * Writes each entry back over its file; entries outside the two folders and the purchase file
     * are skipped.
     */
    public static void restore(FragmentActivity activity, String zipPath) {
        // An error partway leaves the entries already written in place.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Example: "databases/x.db" splits into two parts and is kept; "databases/x/y" has
                // three and is skipped.
                String[] parts = entry.getName().split("/");
                if (parts.length != 2 || !FOLDERS.contains(parts[0]) || parts[1].isEmpty()
                        || parts[1].equals(PURCHASE_FILE)) {
                    continue;
                }
                File folder = new File(activity.getDataDir(), parts[0]);
                // The folder may not exist yet on a fresh install.
                folder.mkdirs();
                // Only files named in the zip are replaced; the others are left as they are.
                Files.copy(in, new File(folder, parts[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            e.printStackTrace();
            FileUtils.showResourceToast(activity, R.string.toast_backup_error);
        }
    }
}
