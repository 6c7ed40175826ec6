package filemanager;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.File;

/**
 * Removes the temporary file that made the scanner pick up a new empty folder, then rescans its
 * path so it leaves the media index.
 */
public final class ScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final Activity activity;
    public final File dummy;

    public ScanListener(Activity activity, File dummy) {
        this.activity = activity;
        this.dummy = dummy;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // Deleted before the rescan so the scanner finds the file gone and drops its entry; the
        // delete result is not checked.
        dummy.delete();
        FileUtils.scanFile(activity, dummy);
        Log.v("Scan complete", "file " + path + " was scanned successfully: " + uri);
    }
}
