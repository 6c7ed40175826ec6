/*
 * Provides two static helpers that turn java.io.File's boolean failure results into IOExceptions:
 * deleting one file and copying one file into a directory.
 */
package fileops;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Plain file deletion and copying that report failure with an IOException.
 */
public final class FileOperations {

    public static void delete(File file) throws IOException {
        // A missing file raises FileNotFoundException, a subclass of IOException, so callers can
        // tell it apart from a failed delete. A non-empty directory makes delete return false,
        // which raises IOException.
        if (!file.exists()) {
            throw new FileNotFoundException("File does not exist: " + file);
        }
        if (!file.delete()) {
            throw new IOException("Unable to delete file: " + file);
        }
    }

    /**
     * Copies the file into destDir under its own name, creating destDir when missing, and keeps
     * the modification date.
     */
    public static void copyToDirectory(File srcFile, File destDir) throws IOException {
        // isDirectory is checked first so that an existing directory never reaches mkdirs, which
        // returns false for it.
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            throw new IOException("Destination directory cannot be created: " + destDir);
        }
        // An existing file with the same name is overwritten.
        File destFile = new File(destDir, srcFile.getName());
        InputStream input = new FileInputStream(srcFile);
        try {
            OutputStream output = new FileOutputStream(destFile);
            try {
                byte[] buf = new byte[16384];
                int len;
                while ((len = input.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }
            } finally {
                // The nested finally blocks close both streams even when read or write throws;
                // output is closed before input.
                output.close();
            }
        } finally {
            input.close();
        }
        // Set after both streams are closed, so no later write changes the date again.
        destFile.setLastModified(srcFile.lastModified());
    }
}
