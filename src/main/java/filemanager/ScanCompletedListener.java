package filemanager;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Logs each path the media scanner has finished with.
 */
public final class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // Verbose log only; uri is null when the scanner could not index the path.
        Log.v("Scan complete", "file " + path + " was scanned successfully: " + uri);
    }
}
