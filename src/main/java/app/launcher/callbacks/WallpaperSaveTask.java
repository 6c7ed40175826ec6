/*
 * Saves the full-screen activity's current bitmap as a JPEG in a Wallpapers folder in app-private
 * storage. The file is turned into a content URI through the app's FileProvider and stored on the
 * activity as imageUri. Then, on the UI thread, the image is either shared or offered to "set as"
 * targets through a chooser. If writing fails, an error toast is shown and the activity finishes;
 * with no bitmap, nothing happens.
 */
package app.launcher.callbacks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.sytenia.s20launcher.activity.FullScreenImageActivity;

import filemanager.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

public final class WallpaperSaveTask implements Runnable {
    public final FullScreenImageActivity fullScreenActivity;
    public final boolean shareAfter;

    public WallpaperSaveTask(FullScreenImageActivity activity, boolean shareAfter) {
        this.fullScreenActivity = activity;
        this.shareAfter = shareAfter;
    }

    @Override
    public void run() {
        File imageFile = null;
        if (this.fullScreenActivity.currentBitmap != null) {
            try {
                // getFilesDir is private to the app, so other apps can reach the file only through
                // the content URI made below.
                File outputDir = new File(this.fullScreenActivity.getFilesDir(), "Wallpapers");
                if (!outputDir.exists()) {
                    // The result of mkdirs is not checked; if the folder is still missing, opening
                    // the stream throws and the catch handles it.
                    outputDir.mkdirs();
                }
                // The extension is the text after the first dot, so "sky.png" gives "png". A name
                // with no dot throws ArrayIndexOutOfBoundsException, which ends in the error
                // toast.
                String extension = this.fullScreenActivity.imageName.split("\\.")[1];
                // The file name is fixed, so each save with the same extension overwrites the
                // previous image.
                imageFile = new File(outputDir, "dummy." + extension);
                FileOutputStream fileOut = new FileOutputStream(imageFile);
                try {
                    // The bytes are always JPEG at quality 100, whatever extension the file name
                    // carries.
                    this.fullScreenActivity.currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
                    fileOut.flush();
                } finally {
                    // close is in finally so the stream is released even when compress or flush
                    // throws.
                    fileOut.close();
                }
            } catch (Exception e) {
                // The toast needs a looper, so it is shown from the UI thread.
                final FullScreenImageActivity act = this.fullScreenActivity;
                act.runOnUiThread(() -> {
                    Toast.makeText(act, "Something went wrong!", Toast.LENGTH_LONG).show();
                    act.finish();
                });
                e.printStackTrace();
                // Clearing imageFile stops the URI and share steps below from running after a
                // failed write.
                imageFile = null;
            }
            if (imageFile != null) {
                // The authority is the package name followed by ".provider". getUriForFile needs a
                // FileProvider registered under that authority whose paths cover the Wallpapers
                // folder.
                this.fullScreenActivity.imageUri = FileProvider.getUriForFile(this.fullScreenActivity.host,
                        this.fullScreenActivity.getPackageName() + ".provider", imageFile);
                final FullScreenImageActivity act = this.fullScreenActivity;
                if (this.shareAfter) {
                    // share the saved image
                    act.runOnUiThread(() -> FileUtils.shareImage(act, act.imageUri, null));
                } else {
                    // hand the saved image to the system's "set as" (wallpaper) screens
                    act.runOnUiThread(() -> {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(act.imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Grants the chosen app temporary read access to the content URI; without
                        // it, the target could not open the app-private file.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // A null title makes the chooser use its default title.
                        act.startActivity(Intent.createChooser(intent, null));
                    });
                }
            }
        }
    }
}
