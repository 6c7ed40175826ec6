package app.launcher.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import model.FileItem;

/**
 * Runs on a FileAdapter executor thread and posts its result back to the UI thread through the
 * activity, because views may only be touched there.
 */
public final class AlbumArtLoader implements Runnable {
    public final FileAdapter adapter;
    public final FileItem item;
    public final FileAdapter.FileViewHolder holder;

    public AlbumArtLoader(FileAdapter fileAdapter, FileItem fileItem, FileAdapter.FileViewHolder fileViewHolder) {
        this.adapter = fileAdapter;
        this.item = fileItem;
        this.holder = fileViewHolder;
    }

    @Override
    public final void run() {
        Bitmap bitmap;
        FileItem fileItem = this.item;
        FileAdapter fileAdapter = this.adapter;
        Activity activity = fileAdapter.activity;
        // Reads the embedded cover art off the UI thread
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            // Any failure to open or parse the file lands in the catch below and is treated like a
            // file with no cover art.
            metadataRetriever.setDataSource(fileItem.file.getAbsolutePath());
            byte[] embeddedPicture = metadataRetriever.getEmbeddedPicture();
            bitmap = (embeddedPicture != null)
                    ? BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length)
                    : null;
        } catch (Exception e) {
            bitmap = null;
        } finally {
            // The retriever is released on every path, also when setDataSource throws.
            try {
                metadataRetriever.release();
            } catch (Exception e) {
            }
        }
        FileAdapter.FileViewHolder holder = this.holder;
        // The holder may have been rebound to another item by the time this runs; nothing here
        // checks that it still shows the same file.
        if (bitmap != null) {
            activity.runOnUiThread(new ThumbnailSetter(fileAdapter, holder, bitmap));
        } else {
            // With no cover nothing changes, and the music icon set during binding stays in place.
            activity.runOnUiThread(() -> {
            });
        }
    }
}
