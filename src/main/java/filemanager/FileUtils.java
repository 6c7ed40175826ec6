/*
 * Static helpers for a launcher's file manager. They cover view fades and the keyboard, storage
 * and permission checks, file copy, delete, zip and unzip, media-scanner updates, backups and
 * bitmap conversion. Paths under the first removable card that getSdCardPaths reports go through
 * DocumentFile trees, which getDocumentFile resolves from persisted tree grants that
 * requestSafAccess asks for with request code 10. All other paths use java.io and FileOperations.
 * State shared between calls lives in static fields: the pending transfer (source and mode) and
 * scannedPaths, which copyRecursively keeps growing while it copies folders.
 */
package filemanager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import backup.BackupManager;
import consent.ConsentAgreeListener;
import consent.ConsentCancelListener;
import consent.AllFilesAccessRequest;
import filebrowser.AppRepository;
import model.ActivityTarget;
import model.FileItem;
import fileops.FileOperations;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.launcher.galaxys20.ultra.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Holds no instance state; every member is static, so the public fields below are shared by the
 * whole process.
 */
public final class FileUtils {
    /**
     * Mode of the pending transfer. setTransferSource stores only newMode % 2 here, so that setter
     * only ever writes 0 or 1 for non-negative input. The field is public, so a direct write skips
     * the class lock that the synchronized accessors take.
     */
    public static int transferMode = 1;
    /**
     * Source of the pending transfer. It is null until setTransferSource runs and is read back
     * through getTransferSource under the class lock.
     */
    public static File transferSource;

    /**
     * Limits value to [min, max]. For example, clamp(5, 0, 1) gives 1 and clamp(-2, 0, 1) gives 0.
     * If min is above max, min wins, because Math.max is applied last.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Hides the soft keyboard for the window that holds view. A null context or view, a missing
     * service, a detached view (null token) or any thrown exception ends the call quietly.
     */
    public static void hideKeyboard(Context context, View view) {
        try {
            if (context != null && view != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager == null) return;
                IBinder windowToken = view.getWindowToken();
                if (windowToken == null) return;

                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fades each non-null view to alpha 0, then makes it INVISIBLE so it keeps its layout space. A
     * cancelled animation does not run its end action, so the view then stays VISIBLE at whatever
     * alpha it reached.
     */
    public static void fadeOutHidden(long duration, View... views) {
        for (final View view : views) {
            if (view == null) continue;

            // The visibility change waits for the end action, so the view stays on screen until
            // the fade is done.
            view.animate().alpha(0.0f).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public final void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Fades each non-null view up to alpha 1 and sets it VISIBLE as the animation starts. The
     * alpha is not reset first, so a view already at alpha 1 appears at once with no visible fade.
     */
    public static void fadeInShown(long duration, View... views) {
        for (final View view : views) {
            if (view == null) continue;

            // Visibility is set in the start action, so a view that was GONE or INVISIBLE is shown
            // before its alpha rises.
            view.animate().alpha(1.0f).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator()).withStartAction(new Runnable() {
                @Override
                public final void run() {
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Same as fadeOutHidden, but the view ends as GONE, so it also gives up its layout space after
     * the fade.
     */
    public static void fadeOutGone(long duration, View... views) {
        for (final View view : views) {
            if (view == null) continue;

            view.animate().alpha(0.0f).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new Runnable() {
                @Override
                public final void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Installs a SystemBarInsetsListener built from color and onTop as the view's only insets
     * listener, replacing any listener set before.
     */
    public static void applySystemBarInsets(View view, int color, boolean onTop) {
        SystemBarInsetsListener insetsListener = new SystemBarInsetsListener(color, onTop);
        ViewCompat.setOnApplyWindowInsetsListener(view, insetsListener);
    }

    /**
     * Reports whether a persisted document-tree grant covers file. For each granted tree whose
     * path can be resolved, it walks from file up through its parents. It returns true as soon as
     * one of them equals the tree root; trees whose path can't be resolved are skipped.
     */
    public static boolean hasSafPermission(Activity activity, File file) {
        List<UriPermission> permissions = activity.getContentResolver().getPersistedUriPermissions();
        for (int i = 0; i < permissions.size(); i++) {
            // Grants are stored as content URIs, so each one is mapped back to a file-system path
            // before it can be compared with the File chain.
            String treePath = StorageHelper.getPathFromUri(activity, permissions.get(i).getUri());
            if (treePath != null) {
                File treeRoot = new File(treePath);
                File currFile = file;
                // The walk ends at the file-system root, where getParentFile returns null. A file
                // at or below the tree root therefore matches, and a sibling folder does not.
                while (currFile != null) {
                    if (treeRoot.equals(currFile)) return true;
                    currFile = currFile.getParentFile();
                }
            }
        }

        return false;
    }

    /**
     * True only when there is an active network whose capabilities list a Wi-Fi, cellular or
     * ethernet transport. Whether that network really reaches the internet is not checked. A
     * VPN-only or Bluetooth-only link yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) return false;

        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

        if (networkCapabilities == null) return false;

        // Checks the transport types only, not capabilities such as validated internet access.
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

    /**
     * Writes backup.zip into the hidden backup folder from getBackupDir. If the folder is missing,
     * it is created and announced to the media scanner first. The result of mkdirs is not checked
     * before BackupManager writes there.
     */
    public static void backupData(FragmentActivity fragmentActivity) {
        File backupDir = new File(getBackupDir(fragmentActivity).getAbsolutePath());
        if (!backupDir.exists()) {
            backupDir.mkdirs();
            broadcastMediaScan(fragmentActivity, backupDir);
        }

        // The zip path is rebuilt from getBackupDir rather than reusing backupDir; both point to
        // the same folder.
        BackupManager.createBackup(fragmentActivity, new File(getBackupDir(fragmentActivity), "backup.zip").toString());
    }

    /**
     * Restores from backup.zip in the backup folder, but only when that folder holds exactly one
     * entry. With zero or several entries, the folder is deleted (File.delete only removes an
     * empty directory) and a toast says no backup was found. A missing folder gives the same
     * toast.
     */
    public static void restoreBackup(FragmentActivity fragmentActivity) {
        String backupFileName = "backup.zip";
        File backupDir = getBackupDir(fragmentActivity);
        if (backupDir.exists()) {
            // listFiles is called twice. A null result (the path is not a readable directory) is
            // treated like a wrong entry count.
            if (backupDir.listFiles() == null || backupDir.listFiles().length != 1) {
                backupDir.delete();
                Toast.makeText(fragmentActivity, "Backup not found", Toast.LENGTH_LONG).show();
                return;
            }

            BackupManager.restore(fragmentActivity, new File(getBackupDir(fragmentActivity), backupFileName).toString());
            // The process ends right after the restore returns, so no code after this call runs.
            // The next launch starts from the restored data.
            System.exit(0);
            return;
        }
        Toast.makeText(fragmentActivity, "Backup not found", Toast.LENGTH_LONG).show();
    }

    /**
     * Classifies any absolute path under /storage that does not contain /storage/emulated/0 as
     * card storage. For example, /storage/ABCD-1234/x gives true, /storage/emulated/0/x gives
     * false and /sdcard/x gives false. An exception, such as a null file, yields false.
     */
    public static boolean isSdCardPath(File file) {
        try {
            if (!file.getAbsolutePath().contains("/storage/emulated/0") && file.getAbsolutePath().startsWith("/storage")) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Seconds elapsed since a "yyyy-MM-dd HH:mm:ss" time in the default time zone. Empty or
     * unparsable text returns 0, and a time in the future gives a negative value. Only
     * ParseException is handled, so a null argument throws.
     */
    public static long secondsSince(String dateString) {
        try {
            if (!dateString.isEmpty()) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar = Calendar.getInstance();
                Date then = simpleDateFormat.parse(dateString);
                // Formatting and re-parsing the current time drops its milliseconds, so both
                // instants have whole-second precision before they are subtracted.
                Date now = simpleDateFormat.parse(simpleDateFormat.format(calendar.getTime()));

                // For example, then = 10:00:00 and now = 10:01:30 give 90000 ms, which converts to
                // 90 seconds.
                long difference = now.getTime() - then.getTime();

                return TimeUnit.MILLISECONDS.toSeconds(difference);
            }
        } catch (ParseException parseException) {
            parseException.printStackTrace();
            return 0;
        }
        return 0;
    }

    /**
     * True when timestamp (epoch milliseconds) is less than the given number of hours old. For
     * example, 2 hours gives a 7,200,000 ms window. A future timestamp always counts as within the
     * window.
     */
    public static boolean isWithinHours(long hours, long timestamp) {
        return (new Date()).getTime() - timestamp < hours * 60 * 60 * 1000;
    }

    /**
     * Stores bitmap as a PNG in the icons folder of the app's private files directory, overwriting
     * any earlier icon for the same package. Errors are printed and swallowed, so the caller
     * cannot tell that a write failed.
     */
    public static void saveIcon(HomeActivity activity, Bitmap bitmap, String packageName) {
        File iconDir = new File(activity.getFilesDir() + "/icons/");
        if (!iconDir.exists()) {
            // A single-level mkdir is enough because the app's files directory already exists.
            iconDir.mkdir();
        }

        // The file goes inside the folder, as "icons/<package>.png".
        File iconFile = new File(iconDir, packageName + ".png");

        try {
            iconFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(iconFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides from the MIME type whether file is audio. Uri.fromFile builds a file: URI, so the
     * type comes from the lower-cased extension through MimeTypeMap. An unknown or missing
     * extension gives a null type and returns false.
     */
    public static boolean isAudioFile(Context context, File file) {
        Uri fileUri = Uri.fromFile(file);
        String mimeType;
        if (fileUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = context.getContentResolver();
            mimeType = contentResolver.getType(fileUri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        // A null type means the extension was not recognised; that file is reported as not audio
        // rather than throwing.
        if (mimeType == null) {
            return false;
        }
        return mimeType.toLowerCase().startsWith("audio/");
    }

    /**
     * Same lookup as isAudioFile, but it tests for the "video/" prefix. For example, "clip.MP4"
     * maps to video/mp4 and gives true.
     */
    public static boolean isVideoFile(Context context, File file) {
        Uri fileUri = Uri.fromFile(file);
        String mimeType;
        if (fileUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = context.getContentResolver();
            mimeType = contentResolver.getType(fileUri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fileUri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        if (mimeType == null) {
            return false;
        }
        return mimeType.toLowerCase().startsWith("video/");
    }

    /**
     * True only when the file can be neither read nor written, so a read-only file still counts as
     * accessible. A missing file also reports true, since both checks fail for it.
     */
    public static boolean isInaccessible(File file) {
        return !file.canRead() && !file.canWrite();
    }

    /**
     * Creates directoryPath/name with all missing parents and returns the mkdirs result. A folder
     * that already exists therefore returns false and is not scanned. The media-scanner step runs
     * only after a successful create.
     */
    public static boolean makeDirectoryWithScan(final Activity activity, String directoryPath, CharSequence name) {
        String separator = File.separator;
        directoryPath = directoryPath + separator + name;

        File file = new File(directoryPath);

        // mkdirs returns false both on failure and when the folder already exists, so callers
        // can't tell those two cases apart.
        boolean success = file.mkdirs();

        if (success) {
            // A temporary file makes the media scanner pick up the new folder
            final File dummy = new File(file.getAbsolutePath() + separator + "dummy.txt");
            try {
                dummy.createNewFile();
                // Once dummy.txt has been indexed, the callback deletes it and scans its path
                // again, so the media store drops the entry while the folder itself stays known.
                MediaScannerConnection.scanFile(activity, new String[]{dummy.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public final void onScanCompleted(String path, Uri uri) {
                        // Deleting and rescanning in this order keeps the temporary file from
                        // staying visible in media apps.
                        dummy.delete();
                        scanFile(activity, dummy);
                        Log.v("Scan complete", "file " + path + " was scanned successfully: " + uri);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Asks the media scanner to index one path and only logs the result. The call returns at once
     * and the scan finishes later.
     */
    public static void scanFile(Activity activity, File file) {
        MediaScannerConnection.scanFile(activity, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public final void onScanCompleted(String path, Uri uri) {
                Log.v("Scan complete", "file " + path + " was scanned successfully: " + uri);
            }
        });
    }

    /**
     * Sends the legacy media-scan broadcast for file, addressed by a content URI from this app's
     * FileProvider (authority = package name + ".provider"). If the file lies outside the
     * provider's configured paths, the exception is printed and nothing is sent.
     */
    public static void broadcastMediaScan(Activity activity, File file) {
        try {
            android.content.Intent scanIntent = new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // getUriForFile throws IllegalArgumentException when no configured provider path
            // covers the file; the catch below absorbs it.
            android.net.Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            scanIntent.setData(contentUri);
            activity.sendBroadcast(scanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing -1 as requestCode turns this into a pure check with no dialog. Any other code is
     * handed to AllFilesAccessRequest for the consent flow.
     */
    public static boolean checkAllFilesAccess(FragmentActivity activity, int requestCode) {
        // Only on Android 11 and above; without all-files access a consent dialog is shown unless
        // requestCode is -1, and false is returned either way. The access is asked for the primary
        // storage, the volume the no-argument form checks.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !Environment.isExternalStorageManager(Environment.getExternalStorageDirectory()))) {
            if (requestCode != -1) {
                AllFilesAccessRequest accessRequest = new AllFilesAccessRequest(activity, requestCode);
                // The dialog is not cancelable, so back presses and outside taps do nothing; the
                // user must choose Agree or Cancel.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.AlertDialogMaterial));
                builder.setTitle("All Files Access Permission Consent");
                builder.setMessage(activity.getString(R.string.filemanager_disclaimer)).setCancelable(false).setIcon(R.drawable.alert_icon).setPositiveButton("Agree", new ConsentAgreeListener(accessRequest)).setNegativeButton("Cancel", new ConsentCancelListener());
                builder.create().show();
            }
            return false;
        }
        return true;
    }


    /**
     * True when the app has a files directory on at least two storage volumes; for example,
     * internal storage plus a mounted card. A null second entry means that volume is not currently
     * available.
     */
    public static boolean hasMultipleExternalStorage(Activity activity) {
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(activity, null);
        return (externalFilesDirs.length > 1 && externalFilesDirs[0] != null && externalFilesDirs[1] != null);
    }

    /**
     * Records the pending transfer source and mode together under the class lock, so the
     * synchronized getters never see a half-written pair.
     */
    public static synchronized void setTransferSource(File source, int newMode) {
        transferSource = source;

        // Only the parity is kept, so transferMode is always 0 or 1 for non-negative newMode.
        transferMode = newMode % 2;
    }

    /**
     * For example, "dir/b.tar.gz?x=1" becomes "dir/b.tar.gz", then "b.tar.gz", then "gz". A name
     * with no dot, or one ending in a dot, gives "". Null or empty input also gives "".
     */
    public static String getFileExtension(String fullName) {
        if (fullName != null && fullName.length() > 0) {
            // The query is cut, the last path segment is kept and the text after the final dot
            // is returned.
            int i = fullName.lastIndexOf('?');

            // i > 0 rather than >= 0, so a '?' in the first position is kept as part of the name.
            if (i > 0) {
                fullName = fullName.substring(0, i);
            }

            i = fullName.lastIndexOf('/');
            if (i >= 0) {
                fullName = fullName.substring(i + 1);
            }

            if (fullName.length() > 0) {
                i = fullName.lastIndexOf('.');
                if (i >= 0) {
                    return fullName.substring(i + 1);
                }
            }
        }
        return "";
    }

    /**
     * Uses 1024-based units, rounded to two decimals, with the largest unit whose threshold is
     * reached. For example, 1536 gives "1.5 KB" and 5,000,000 gives "4.77 MB". Trailing zeros are
     * dropped because a double is printed, so 2048 gives "2.0 KB". Values below 1024, including
     * negative ones, print as plain bytes.
     */
    public static String formatSize(long bytes) {
        double result;

        if (bytes >= 1073741824) {
            // Multiplying by 100, rounding and dividing by 100.0 keeps two decimals. For example,
            // 1.4999 GB becomes 149.99, rounds to 150 and gives 1.5.
            result = Math.round(((double) bytes / 1073741824) * 100) / 100.0;
            return result + " GB";
        } else if (bytes >= 1048576) {
            result = Math.round(((double) bytes / 1048576) * 100) / 100.0;
            return result + " MB";
        } else if (bytes >= 1024) {
            result = Math.round(((double) bytes / 1024) * 100) / 100.0;
            return result + " KB";
        } else {
            return bytes + " bytes";
        }
    }

    /**
     * Always shows two decimals of 1024^3-based gigabytes, using the default locale's separators.
     * For example, 1,610,612,736 bytes gives "1.50". Zero or negative input returns the fixed
     * "0.00".
     */
    public static String formatGigabytes(long bytes) {
        double result;
        if (bytes <= 0) {
            return "0.00";
        }

        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

        // No rounding happens here; the NumberFormat limited to two fraction digits does it, using
        // half-even rounding.
        result = ((double) bytes) / 1073741824;

        return numberFormat.format(result);
    }

    /**
     * Uses the system density, not an activity's, and rounds up. For example, 10 dp at density
     * 2.625 is 26.25, which becomes 27 px.
     */
    public static int dpToPx(float dp) {
        return (int) Math.ceil(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The standard Music folder at the root of primary external storage; it is returned whether or
     * not it exists.
     */
    public static File getMusicDir() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
    }

    /**
     * Synchronized read that pairs with setTransferSource; the result is null until a source has
     * been set.
     */
    public static synchronized File getTransferSource() {
        return transferSource;
    }

    /**
     * Opens the share flow for one image URI. If packageName is given, only that app can receive
     * it. If no activity can take the intent, a toast from the string resource is shown instead of
     * throwing.
     */
    public static void shareImage(Activity activity, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("image/*");
        intent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        intent.putExtra(android.content.Intent.EXTRA_TITLE, "Shared wallpaper from " + activity.getString(R.string.app_name));

        // With a package set and that app missing, startActivity throws, and the catch below
        // handles it.
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            showResourceToast(activity, R.string.toast_backup_error);
        }
    }

    /**
     * Goes through the live HomeActivity.instance when there is one. Otherwise, context itself
     * must be a HomeActivity, or the cast throws ClassCastException.
     */
    public static void launchActivityTarget(Context context, ActivityTarget activityTarget) {
        HomeActivity activity = HomeActivity.instance;
        if (activity != null) {
            activity.launchApp(context, activityTarget);
        } else {
            ((HomeActivity)context).launchApp(context, activityTarget);
        }
    }

    /**
     * Gives a 50 ms buzz at default strength. When no vibrator service is returned, it falls back
     * to the view's long-press haptic feedback.
     */
    public static void vibrate(View view) {
        Context context = view.getContext();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            return;
        }
        // VibrationEffect needs API 26; older versions use the plain millisecond overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(50);
        }
    }

    /**
     * Shows a short toast with the string for resId. A bad resource id or other failure is printed
     * instead of being thrown.
     */
    public static void showResourceToast(Context context, int resId) {
        try {
            Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Short toast with the given text; unlike showResourceToast, failures are not caught.
     */
    public static void showToast(Context context, String toastText) {
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds an explicit MAIN intent for the target's package and class name. No category is
     * added, and activityTarget must not be null.
     */
    public static Intent createLaunchIntent(ActivityTarget activityTarget) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // A new task is needed when starting from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(activityTarget.packageName, activityTarget.className);
        return intent;
    }

    /**
     * Synchronized read of the mode last stored by setTransferSource; it starts at 1.
     */
    public static synchronized int getTransferMode() {
        return transferMode;
    }

    /**
     * Returns a drawable's pixels as a Bitmap; null input gives null. A BitmapDrawable hands back
     * its own backing bitmap, not a copy. Any other drawable is drawn into a new ARGB_4444 bitmap
     * at its intrinsic size, and its bounds are changed as a side effect.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                // This is the drawable's own bitmap, so changing it also changes what the drawable
                // shows.
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size, such as a plain color, report -1, so a 1x1 bitmap is
        // used rather than an invalid size.
        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
        }

        Canvas canvas = new Canvas(bitmap);
        // The bounds use the intrinsic size even in the 1x1 case, so such a drawable is drawn with
        // those bounds rather than filling the pixel.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Renders a drawable at exactly width x height without keeping the aspect ratio. It returns
     * null for a null drawable or a non-positive size. A BitmapDrawable larger than the target in
     * either dimension is scaled down with filtering. Anything else, including a smaller bitmap,
     * is drawn stretched into a new ARGB_4444 bitmap.
     */
    public static Bitmap scaleDrawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) return null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // For example, a 192x192 bitmap with a 96x96 target is scaled down. An 80x80 bitmap
            // skips this branch and is drawn through the canvas below.
            if (bitmapDrawable.getBitmap() != null && (bitmapDrawable.getBitmap().getWidth() > width || bitmapDrawable.getBitmap().getHeight() > height)) {
                return Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), width, height, true);
            }
        }
        // ARGB_4444 uses half the memory of ARGB_8888 but stores only 4 bits per channel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Works out an anchored adaptive banner size for the current orientation from the ad
     * container's width in dp.
     */
    public static AdSize getAdSize(Activity activity, LinearLayout adContainerView) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainerView.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Pixels are divided by density to get dp. For example, 1080 px at density 2.625 gives 411
        // dp; the cast truncates the fraction.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Deletes a file, or a folder and everything below it, and scans each deleted path so the
     * media store forgets it. Paths under the first reported card go through DocumentFile; others
     * use FileOperations.delete or File.delete. The method returns false only when a folder can't
     * be listed or FileOperations.delete throws. Nested results are not combined, and a null
     * DocumentFile is skipped silently.
     */
    public static boolean deleteRecursively(Activity activity, File file) {
        if (!file.exists() || !file.isDirectory()) {
            try {
                // getSdCardPaths(activity)[0] is read only after hasMultipleExternalStorage is
                // true. It still needs at least one path to pass the name filter there, or the
                // array access throws.
                if (hasMultipleExternalStorage(activity) && file.getAbsolutePath().startsWith(FileUtils.getSdCardPaths(activity)[0])) {
                    DocumentFile docFile = FileUtils.getDocumentFile(activity, new File(file.getAbsolutePath()));
                    if (docFile != null) {
                        docFile.delete();
                    }
                } else {
                    FileOperations.delete(file);
                }
                scanFile(activity, file);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            File[] files = file.listFiles();
            // listFiles gives null for an unreadable folder; it is then left in place and false is
            // returned.
            if (files == null) return false;

            // Child folders recurse first, so each folder is emptied before its own delete below
            // is attempted.
            for (File child : files) {
                if (child.isDirectory()) {
                    deleteRecursively(activity, child);
                } else {
                    if (hasMultipleExternalStorage(activity) && child.getAbsolutePath().startsWith(FileUtils.getSdCardPaths(activity)[0])) {
                        DocumentFile docFile = FileUtils.getDocumentFile(activity, new File(child.getAbsolutePath()));
                        if (docFile != null) {
                            docFile.delete();
                        }
                    } else {
                        // Plain files off the card use File.delete here, whose false result is
                        // ignored, unlike the FileOperations.delete path above.
                        child.delete();
                    }
                    scanFile(activity, child);
                }
            }


            // The ".Launcher Trash" folder is emptied but kept itself.
            if (!file.getName().equals(".Launcher Trash")) {
                if (hasMultipleExternalStorage(activity) && file.getAbsolutePath().startsWith(FileUtils.getSdCardPaths(activity)[0])) {
                    DocumentFile docFile = FileUtils.getDocumentFile(activity, new File(file.getAbsolutePath()));
                    if (docFile != null) {
                        docFile.delete();
                    }
                } else {
                    file.delete();
                }

                scanFile(activity, file);
            }
        }
        // Reached after any folder pass, even when single deletes inside it failed.
        return true;
    }

    /**
     * Destination paths of copied files, filled by copyRecursively each time it copies a folder.
     * The array only grows; nothing in this class resets it, so entries from earlier copies stay
     * until other code clears it. Slots for child folders stay null.
     */
    public static String[] scannedPaths;

    /**
     * Copies a file or folder into the folder destFile and returns false when cancelled, on a
     * self-nesting copy or on any exception. The cancel flag is checked on each call, so a cancel
     * takes effect at the next file or folder boundary; a file already being copied is not
     * interrupted. Files are scanned one by one only while scannedPaths is still null.
     */
    public static boolean copyRecursively(File fileToCopy, File destFile, CopyState copyState, Activity activity) {
        // cancelled is read under copyState's lock, so a cancel set from another thread holding
        // the same lock is seen here.
        synchronized (copyState) {
            if (copyState.cancelled) return false;
        }

        try {
            if (fileToCopy.isDirectory()) {
                // A folder is never copied into itself or into a folder inside it, which would
                // never end.
                if ((destFile.getAbsolutePath() + File.separator).startsWith(fileToCopy.getAbsolutePath() + File.separator)) {
                    return false;
                }
                // For example, copying /a/Photos into /b gives /b/Photos as the new folder that
                // the children go into.
                File newDestFile = new File(destFile.getAbsolutePath() + File.separator + fileToCopy.getName());
                // On the card, the folder is created through the document tree of destFile. If no
                // writable grant covers destFile, no folder is made, and the later listFiles and
                // child copies run against a path that may not exist.
                if (hasMultipleExternalStorage(activity) && destFile.getAbsolutePath().startsWith(getSdCardPaths(activity)[0])) {
                    DocumentFile documentFile = getDocumentFile(activity, new File(destFile.getAbsolutePath()));
                    if (documentFile != null) {
                        documentFile.createDirectory(fileToCopy.getName());
                    }
                } else {
                    newDestFile.mkdirs();
                }

                // This File view is listed even on the card path, so it relies on the card also
                // being readable through java.io.
                File[] filesInDir = newDestFile.listFiles();
                // An empty folder gets a temporary file so the media scanner picks it up
                if (filesInDir != null && filesInDir.length == 0) {
                    try {
                        File dummy = new File(newDestFile.getAbsolutePath() + File.separator + "dummy.txt");
                        dummy.createNewFile();
                        MediaScannerConnection.scanFile(activity, new String[]{dummy.toString()}, null, new ScanListener(activity, dummy));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Each folder appends one slot per source child after the existing entries. For
                // example, with 3 stored paths and children f1, sub, f2, the array grows to 6, and
                // the slot for sub stays null. listFiles order is not fixed.
                if (scannedPaths != null) {
                    final String[] oldScannedPaths = new String[scannedPaths.length];
                    for (int i = 0; i < scannedPaths.length; i++) {
                        oldScannedPaths[i] = scannedPaths[i];
                    }
                    File[] srcChildren = fileToCopy.listFiles();
                    if (srcChildren != null) {
                        // Slots are added for every child, but only plain files get a path;
                        // folders add their own files when the recursion reaches them.
                        scannedPaths = new String[oldScannedPaths.length + srcChildren.length];
                        for (int i = 0; i < oldScannedPaths.length; i++) {
                            scannedPaths[i] = oldScannedPaths[i];
                        }
                        for (int i = 0; i < srcChildren.length; i++) {
                            // Paths are built from the source names under newDestFile before the
                            // children are copied, so they point to where the copies will be.
                            if (srcChildren[i].isFile()) {
                                scannedPaths[i + oldScannedPaths.length] = new File(newDestFile.getAbsolutePath() + File.separator + srcChildren[i].getName()).toString();
                            }
                        }
                    }
                } else {
                    File[] srcChildren = fileToCopy.listFiles();
                    if (srcChildren != null) {
                        scannedPaths = new String[srcChildren.length];
                        for (int i = 0; i < srcChildren.length; i++) {
                            if (srcChildren[i].isFile()) {
                                scannedPaths[i] = new File(newDestFile.getAbsolutePath() + File.separator + srcChildren[i].getName()).toString();
                            }
                        }
                    }
                }

                File[] children = fileToCopy.listFiles();
                if (children != null) {
                    for (File child : children) {
                            // A failed or cancelled child fails the whole copy, so a move keeps
                            // its source.
                            if (!copyRecursively(child, newDestFile, copyState,activity)) {
                                return false;
                            }
                    }
                }
            } else {
                // Single files on the card are streamed into a new document through
                // copyToDocumentFile; others go through FileOperations.copyToDirectory into
                // destFile.
                if (hasMultipleExternalStorage(activity) && destFile.getAbsolutePath().startsWith(getSdCardPaths(activity)[0])) {
                    copyToDocumentFile(activity, fileToCopy, destFile.getAbsolutePath());
                } else {
                    FileOperations.copyToDirectory(fileToCopy, destFile);
                }

                // Once any folder copy has created scannedPaths, single files are no longer
                // scanned here, and the stored paths stand in for them.
                if (scannedPaths == null) {
                    scanFile(activity, new File(destFile.getAbsolutePath() + File.separator + fileToCopy.getName()));
                }
            }
        } catch (Exception e) {
            // Every failure, including an empty card-path array or a failed stream, is turned into
            // false here.
            return false;
        }
        return true;
    }

    /**
     * Streams the source into a newly created document in targetDir; nothing is written if the
     * folder or the new document cannot be obtained, and a failed read or write throws.
     */
    public static void copyToDocumentFile(Activity activity, File sourceFile, String targetDir) throws IOException {
        // Resolves the target folder through the persisted tree grants; null means no writable
        // grant covers targetDir.
        DocumentFile targetFolder = getDocumentFile(activity, new File(targetDir));

        OutputStream output = null;
        FileInputStream input = null;

        // The MIME type comes from the extension. An unknown extension leaves it null when the
        // document is created.
        String ext = MimeTypeMap.getFileExtensionFromUrl(sourceFile.toURI().toString());
        String mimeType = null;
        if (ext != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }

        if (targetFolder != null) {
            String name = sourceFile.getName();
            // createFile may return null (for example, when the provider refuses), in which case
            // the input is opened and closed but nothing is written.
            DocumentFile newFile = targetFolder.createFile(mimeType, name);

            try {
                input = new FileInputStream(sourceFile);

                if (newFile != null) {
                    output = activity.getContentResolver().openOutputStream(newFile.getUri());
                    // Bytes are moved in 16 KiB chunks until read returns -1.
                    byte[] buf = new byte[16384];

                    int len;

                    while ((len = input.read(buf)) != -1) {
                        if (output != null) {
                            output.write(buf, 0, len);
                        }
                    }
                }
            } finally {
                // Both streams are closed even after a failed write. An exception from close is
                // printed rather than thrown, so it does not hide the original error.
                try {
                    if (input != null) {
                        input.close();
                    }

                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Plays a press-and-release bounce, then runs callback. The duration is (100 - animation speed
     * preference) * 4 ms; the default of 65 gives 140 ms. Scale-down and scale-up each take one
     * duration, so the callback runs about 280 ms after the call. new Handler() binds to the
     * calling thread's Looper, so the call must come from a thread that has one, such as the main
     * thread.
     */
    public static void animateBounce(final View view, final Runnable callback) {
        int duration = 100;
        // A higher speed preference means a shorter animation. A value of 100 or more makes the
        // duration zero or negative.
        duration -= AppRepository.getAppPreferences().getInt(R.string.pref_key__animation_speed, 65);
        final int animationCounter = 4;
        // The factor 4 turns the preference difference into milliseconds. For example, 100 - 65 =
        // 35 becomes 140.
        duration = duration * animationCounter;
        ViewPropertyAnimator bounceViewAnimation = view.animate().scaleX(0.85f).scaleY(0.85f).setDuration(duration).setInterpolator(new AccelerateDecelerateInterpolator());
        final int finalDuration = duration;
        // The scale-up is posted after one duration so it starts once the scale-down has finished
        // rather than cancelling it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewPropertyAnimator bounceViewAnimation = view.animate().scaleX(1f).scaleY(1f).setDuration(finalDuration).setInterpolator(new AccelerateDecelerateInterpolator());
                // The callback waits for one more duration, so it runs after the view is back at
                // full size.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.run();
                    }
                }, finalDuration);
            }
        }, (long) duration);
    }

    /**
     * A hidden folder at the root of primary external storage, named "." plus the app name.
     * backupData and restoreBackup both use it.
     */
    public static File getBackupDir(Activity activity) {
        return new File(Environment.getExternalStorageDirectory(), "."+activity.getString(R.string.app_name));
    }

    /**
     * Writes each item's file as a top-level zip entry named by its last path segment, with 2 KiB
     * buffers. It returns true only if every file was added. A folder item, an unreadable file or
     * two items with the same name make the zip stream throw, which is printed and gives false. A
     * failure while closing the output throws to the caller.
     */
    public static boolean zipFiles(ArrayList<FileItem> fileList, File zipFile) throws IOException {
        final int BUFFER = 2048;

        boolean isSuccess = false;

        ZipOutputStream out = null;
        try {
            BufferedInputStream origin;
            // The output file is created or truncated before any entry is written, so a failed run
            // can leave a partial zip behind.
            FileOutputStream dest = new FileOutputStream(zipFile);
            out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte[] data = new byte[BUFFER];

            for (FileItem fileItem : fileList) {
                FileInputStream fileInput = new FileInputStream(fileItem.file);
                origin = new BufferedInputStream(fileInput, BUFFER);
                try {
                    // Only the name after the last '/' is kept, so folder structure is not stored
                    // and duplicate names are rejected by ZipOutputStream.
                    ZipEntry entry = new ZipEntry(fileItem.file.getAbsolutePath().substring(fileItem.file.getAbsolutePath().lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    origin.close();
                }
            }
            // Set only after the loop; any exception above leaves false.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return isSuccess;
    }

    /**
     * Extracts an archive into a folder named after the zip, created next to it, with 8 KiB
     * buffers. An archive that can't be opened throws to the caller. Errors during extraction are
     * printed and give false, and files already written stay on disk.
     */
    public static boolean unzip(Activity activity, FileItem fileItem) throws IOException {
        final int BUFFER = 8192;
        boolean isSuccess = true;

        // The stream is opened before the try, so a missing or unreadable zip throws rather than
        // returning false.
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(fileItem.file)));
        try {
            File startFile = fileItem.file.getParentFile();
            if (startFile != null) {
                // The folder name is the text before the first dot. For example, "my.archive.zip"
                // gives "my". A name starting with a dot gives "", so the parent folder itself
                // becomes the destination.
                String dirName = fileItem.name.split("\\.")[0];

                makeDirectoryWithScan(activity, startFile.getAbsolutePath(), dirName);

                File destinationFile = new File(startFile.getAbsolutePath(), dirName);

                byte data[] = new byte[BUFFER];

                ZipEntry zipEntry;
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    // Each entry keeps only its last path segment, so nested entries land flat in
                    // the destination and later ones overwrite earlier ones with the same name. A
                    // directory entry ending in '/' resolves to the destination folder itself.
                    File file = new File(destinationFile, zipEntry.getName().substring(zipEntry.getName().lastIndexOf("/") + 1));
                    File dir = zipEntry.isDirectory() ? file : file.getParentFile();

                    // An entry that would land outside the destination is refused; missing
                    // directories inside it are created.
                    if (!file.getCanonicalPath().startsWith(destinationFile.getCanonicalPath())) {
                        throw new SecurityException("Entry is outside of the target dir: " + zipEntry.getName());
                    }
                    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                dir.getAbsolutePath());
                    }

                    // Directory entries only need their folder ensured, which was done above; they
                    // have no bytes to write.
                    if (zipEntry.isDirectory()) {
                        continue;
                    }

                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        int count;
                        while ((count = zipInputStream.read(data)) != -1) {
                            fos.write(data, 0, count);
                        }
                    } finally {
                        fos.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including the outside-target SecurityException, ends extraction here
            // with false; entries after it are not processed.
            isSuccess = false;
        } finally {
            zipInputStream.close();
        }
        return isSuccess;
    }

    /**
     * Refreshes the icon pack preference row. It acts only when pref has the icon pack key. No
     * pack selected, or a pack whose icon and label both can't be found, shows the default summary
     * and launcher icon. Otherwise, it shows whichever of the pack's icon and label were found.
     */
    public static void updateIconPackSummary(FragmentActivity fragmentActivity, Preference pref) {
        String selectedIconPack = AppPreferences.getInstance().getIconPack();
        if (!selectedIconPack.isEmpty()) {
            // The empty check is repeated on a fresh read of the preference, so a pack cleared
            // between the two reads falls through with nothing changed.
            if (pref.getKey().equals(fragmentActivity.getString(R.string.pref_key__icon_pack)) && !AppPreferences.getInstance().getIconPack().isEmpty()) {
                Drawable prefIcon = null;
                String prefSummary = "";
                try {
                    prefIcon = fragmentActivity.getPackageManager().getApplicationIcon(selectedIconPack);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                PackageManager packageManager = fragmentActivity.getPackageManager();
                ApplicationInfo appInfo;
                try {
                    appInfo = packageManager.getApplicationInfo(selectedIconPack, 0);
                } catch (final PackageManager.NameNotFoundException e) {
                    appInfo = null;
                    e.printStackTrace();
                }
                // An uninstalled pack gives a null ApplicationInfo and an empty summary.
                prefSummary = (String) (appInfo != null ? packageManager.getApplicationLabel(appInfo) : "");

                // Both lookups failing means the stored package is not installed, so the row falls
                // back to the default text and icon.
                if (prefIcon == null && prefSummary.isEmpty()) {
                    pref.setSummary(fragmentActivity.getString(R.string.pref_summary__icon_pack));
                    pref.setIcon(R.mipmap.ic_launcher);
                } else {
                    if (prefIcon != null) {
                        pref.setIcon(prefIcon);
                    }
                    if (!prefSummary.isEmpty()) {
                        pref.setSummary(prefSummary);
                    }
                }
            }
        } else {
            // With no pack selected, the row always shows the default summary and launcher icon.
            if (pref.getKey().equals(fragmentActivity.getString(R.string.pref_key__icon_pack))) {
                pref.setSummary(fragmentActivity.getString(R.string.pref_summary__icon_pack));
                pref.setIcon(R.mipmap.ic_launcher);
            }
        }
    }

    /**
     * Lists the mount roots that look like removable cards. It first checks the app's external
     * files directories, keeping the part before "/Android" on volumes that report as removable.
     * If none are found, it reads mount lines for vold block devices from a shell. Either way,
     * only paths ending in a 4-hex-4-hex volume name are kept, and the result can be empty.
     */
    public static String[] getSdCardPaths(Activity activity) {
        final List<String> paths = new ArrayList<>();
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(activity, null);
        for (File f : externalFilesDirs) {
            if (f != null) {
                // For example, /storage/ABCD-1234/Android/data/pkg/files becomes
                // /storage/ABCD-1234.
                String path = f.getPath().split("/Android")[0];
                boolean removable = false;
                try {
                    removable = Environment.isExternalStorageRemovable(f);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // isExternalStorageRemovable can throw for a path it does not recognise; that case
                // counts as not removable.
                if (removable) {
                    paths.add(path);
                }
            }
        }
        // The shell fallback runs only when the API found no removable volume.
        if (paths.isEmpty()) {
            String output = "";
            try {
                // waitFor runs before the output is read; output is joined from 1 KiB chunks
                // decoded with the default charset.
                final Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold").redirectErrorStream(true).start();
                process.waitFor();
                InputStream inputStream = process.getInputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    output = output + new String(buffer, 0, count);
                }
                inputStream.close();
            } catch (final Exception e) {
                e.printStackTrace();
            }
            if (!output.trim().isEmpty()) {
                String mountLines[] = output.split("\n");
                for (String mountLine : mountLines) {
                    // The third space-separated field of each mount line is taken as the mount
                    // point. A line with fewer fields throws here, and nothing in this method
                    // catches it.
                    paths.add(mountLine.split(" ")[2]);
                }
            }
        }

        for (int i = 0; i < paths.size(); i++) {
            String lowerPath = paths.get(i).toLowerCase();
            // The path is lower-cased first, so upper-case hex also matches. For example,
            // /storage/ABCD-1234 is kept, while /storage/emulated/0 is dropped.
            if (!lowerPath.matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                Log.d("Log", paths.get(i) + " might not be extSDcard");
                paths.remove(i--);
            }
        }
        // The remaining paths are copied to an array in list order, so index 0 is the first
        // accepted card.
        String[] dirs = new String[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            dirs[i] = paths.get(i);
        }

        return dirs;
    }

    /**
     * Opens the system folder picker so the user can grant a document tree, and delivers the
     * result to onActivityResult with request code 10. The picker's starting folder is set only
     * when the intent already carries an initial URI, which is the case for the primary volume's
     * intent on API 29 and up.
     */
    public static void requestSafAccess(Activity activity, File file, String sdCardPath) {
        final Intent intent;
        StorageManager storageManager = (StorageManager) activity.getSystemService(Context.STORAGE_SERVICE);
        // SDK above P means API 29 and up, where StorageVolume can build the tree intent; older
        // versions use a plain ACTION_OPEN_DOCUMENT_TREE without an initial URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            StorageVolume volume = storageManager.getPrimaryStorageVolume();
            intent = volume.createOpenDocumentTreeIntent();
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        }
        // EXTRA_INITIAL_URI exists from API 26, so the start-folder rewrite is skipped on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri uri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);

            if (uri != null) {
                String uriString = uri.toString();
                // The root URI becomes a document URI, and the "/primary" volume id is swapped for
                // file's last name segment, so the picker opens on that volume.
                uriString = uriString.replace("/root/", "/document/");
                uriString = uriString.replace("/primary", "/" + file.getName());

                StringBuilder builder = new StringBuilder();
                // The part of sdCardPath after file's path plus "/" becomes the subfolder. For
                // example, file /storage/ABCD-1234 and sdCardPath /storage/ABCD-1234/My Music give
                // "My Music".
                String[] splitSdCard = sdCardPath.split(file.getPath() + "/");
                if (!file.getAbsolutePath().equals(sdCardPath) && splitSdCard.length > 1) {
                    builder.append(splitSdCard[1]);
                }

                // Spaces and slashes are percent-encoded, and "%3A" joins volume and subfolder.
                // For example, "My Music" turns into "%3AMy%20Music" at the end of the URI.
                String sdCardPathName = builder.toString().replace(" ", "%20");
                sdCardPathName = sdCardPathName.replace("/", "%2F");

                uriString += "%3A" + sdCardPathName;

                uri = Uri.parse(uriString);

                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
            }
        }

        // Read and write grant flags are added to the picker intent; the chosen tree is returned
        // in the result delivered to onActivityResult.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * Maps file to a writable DocumentFile through the persisted tree grants. It returns null when
     * no granted tree's path is a string prefix of file's path, or when the matching lookup fails
     * or is not writable.
     */
    public static DocumentFile getDocumentFile(Context context, File file) {
        for (UriPermission persistedUriPermission : context.getContentResolver().getPersistedUriPermissions()) {
            Uri uri = persistedUriPermission.getUri();
            DocumentFile documentFileTree = DocumentFile.fromTreeUri(context, uri);
            String treeRootPath = StorageHelper.getPathFromUri(context, uri);
            // Only the first granted tree that contains the file is looked at
            if (treeRootPath != null && file.getAbsolutePath().startsWith(treeRootPath)) {
                List<String> docFileNames = new ArrayList<>();
                File f = file;
                // Names are collected from the file up to the tree root, so the leaf comes first.
                // For example, root /storage/ABCD-1234 and file .../Music/a.mp3 give [a.mp3,
                // Music].
                while (f != null && !treeRootPath.equals(f.getAbsolutePath())) {
                    docFileNames.add(f.getName());
                    f = f.getParentFile();
                }
                DocumentFile docFile = null;
                // An empty list means file is the tree root itself, so the tree document is
                // returned directly.
                if (docFileNames.size() == 0) {
                    docFile = DocumentFile.fromTreeUri(context, documentFileTree.getUri());
                } else {
                    // The list is walked backwards, from the root down, calling findFile one level
                    // at a time: first "Music", then "a.mp3" in the example above.
                    for (int i = docFileNames.size() - 1; i >= 0; i--) {
                        if (docFile == null) {
                            docFile = documentFileTree.findFile(docFileNames.get(i));
                        } else {
                            docFile = docFile.findFile(docFileNames.get(i));
                        }
                    }
                }
                // A match that is not writable is treated like no match, so callers only ever get
                // documents they can write to.
                if (docFile != null && docFile.canWrite()) {
                    return docFile;
                }
                return null;
            }
        }
        return null;
    }
}
