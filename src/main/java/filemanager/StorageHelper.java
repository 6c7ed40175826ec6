package filemanager;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

/**
 * Maps Storage Access Framework tree grants back to file system paths.
 */
public final class StorageHelper {

    /**
     * "primary:Music" gives the primary storage's Music folder, "1A2B-3C4D:Music" gives
     * "/storage/1A2B-3C4D/Music"; null for anything that is not an external storage tree.
     */
    public static String getPathFromUri(Context context, Uri treeUri) {
        if (!"com.android.externalstorage.documents".equals(treeUri.getAuthority())) {
            return null;
        }
        String docId;
        try {
            docId = DocumentsContract.getTreeDocumentId(treeUri);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // A limit of 2 keeps any later colons inside the relative path. A docId without a colon
        // gives one part, which is the volume root.
        String[] parts = docId.split(":", 2);
        // The volume id is matched case-insensitively. Any other volume is taken to be mounted
        // under /storage.
        String root = "primary".equalsIgnoreCase(parts[0])
                ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : "/storage/" + parts[0];
        if (parts.length < 2 || parts[1].isEmpty()) {
            return root;
        }
        return root + File.separator + parts[1];
    }
}
