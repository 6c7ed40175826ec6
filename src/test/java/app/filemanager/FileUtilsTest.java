/*
 * Checks FileUtils on files built under Robolectric's external storage directory: a zip round
 * trip, an unzip that must not escape its folder, trash emptying versus whole-folder deletion,
 * copies that must fail, and size formatting. Each test creates its own files with write, reads
 * them back with read, and wraps them with item before handing them to FileUtils.
 */
package app.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.sytenia.s20launcher.LauncherTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import filemanager.CopyState;
import filemanager.FileUtils;
import model.FileItem;

/**
 * The file rules the manager's jobs rest on.
 */
public class FileUtilsTest extends LauncherTest {
    private Activity activity;
    private File sd;

    /**
     * JUnit runs LauncherTest's resetLauncher first, so each test gets the default apps, a fresh
     * activity and the storage root sd.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sd = Environment.getExternalStorageDirectory();
    }

    @Test
    public void zipThenUnzipIntoFolderNamedBeforeFirstDotAndZipSlipRefused() throws IOException {
        File a = write(new File(sd, "one/a.txt"), "one");
        File b = write(new File(sd, "two/b.txt"), "two");
        // The name has two dots, and the expected folder is set, the part before the first dot,
        // not set.v2.
        File zip = new File(sd, "set.v2.zip");
        assertTrue(FileUtils.zipFiles(new ArrayList<>(Arrays.asList(item(a), item(b))), zip));
        assertTrue(FileUtils.unzip(activity, item(zip)));
        // Both files land directly in set although they came from one and two, so entries are
        // expected to hold bare file names.
        assertEquals("one", read(new File(sd, "set/a.txt")));
        assertEquals("two", read(new File(sd, "set/b.txt")));

        File outside = write(new File(sd, "outside.txt"), "keep");
        new File(sd, "evil").mkdirs();
        // evil/link points at outside.txt, so a write that followed the link would change that
        // file.
        Files.createSymbolicLink(new File(sd, "evil/link").toPath(), outside.toPath());
        File evil = new File(sd, "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
            // The entry climbs out of the extraction folder with ..; unzip must return false and
            // outside.txt must still read keep.
            out.putNextEntry(new ZipEntry("../link"));
            out.write("x".getBytes());
        }
        assertFalse(FileUtils.unzip(activity, item(evil)));
        assertEquals("keep", read(outside));
    }

    @Test
    public void deleteRecursivelyEmptiesTrashButKeepsIt() throws IOException {
        // deleteRecursively is expected to empty this folder but keep it, while the ordinary
        // folder below goes entirely, nested subfolders included.
        File trash = new File(sd, ".Launcher Trash");
        write(new File(trash, "old/deep/c.txt"), "c");
        write(new File(trash, "d.txt"), "d");
        File folder = new File(sd, "folder");
        write(new File(folder, "sub/e.txt"), "e");
        assertTrue(FileUtils.deleteRecursively(activity, trash));
        assertTrue(trash.isDirectory());
        assertEquals(0, trash.list().length);
        assertTrue(FileUtils.deleteRecursively(activity, folder));
        assertFalse(folder.exists());
    }

    @Test
    public void copyRecursivelyRefusesAFolderIntoItselfAndFailsWhenAFileInTheFolderCannotBeRead() throws IOException {
        File folder = new File(sd, "folder");
        write(new File(folder, "sub/a.txt"), "a");
        // The destination folder/sub lies inside the source, so the copy must fail without
        // creating folder/sub/folder.
        assertFalse(FileUtils.copyRecursively(folder, new File(folder, "sub"), new CopyState(), activity));
        assertFalse(new File(folder, "sub/folder").exists());
        // gone is a dangling link, so reading it fails and the whole copy must report false.
        Files.createSymbolicLink(new File(folder, "gone").toPath(), new File(sd, "missing").toPath());
        assertFalse(FileUtils.copyRecursively(folder, new File(sd, "target"), new CopyState(), activity));
    }

    @Test
    public void formatSizeUsesBinaryUnits() {
        // Worked numbers: 1023 stays in bytes; 1536 / 1024 = 1.5 KB; 1572864 / 1024² = 1.5 MB;
        // 3221225472 / 1024³ = 3.0 GB.
        assertEquals("1023 bytes", FileUtils.formatSize(1023));
        assertEquals("1.5 KB", FileUtils.formatSize(1536));
        assertEquals("1.5 MB", FileUtils.formatSize(1572864));
        assertEquals("3.0 GB", FileUtils.formatSize(3221225472L));
    }

    private static FileItem item(File file) {
        FileItem item = new FileItem();
        item.file = file;
        item.name = file.getName();
        return item;
    }

    /**
     * Creates missing parent folders and overwrites any existing file, in the platform default
     * charset that read also uses.
     */
    private static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }
}
