/*
 * Runs on the UI thread, posted by AlbumArtLoader, to show a decoded album-art Bitmap in the row's
 * icon through Glide, cropped to fill the view.
 */
package app.launcher.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ThumbnailSetter implements Runnable {
    public final FileAdapter adapter;
    public final FileAdapter.FileViewHolder holder;
    public final Bitmap thumbnail;

    public ThumbnailSetter(FileAdapter fileAdapter, FileAdapter.FileViewHolder fileViewHolder, Bitmap bitmap) {
        this.adapter = fileAdapter;
        this.holder = fileViewHolder;
        this.thumbnail = bitmap;
    }

    @Override
    public final void run() {
        FileAdapter fileAdapter = this.adapter;
        FileAdapter.FileViewHolder fileViewHolder = this.holder;
        fileViewHolder.iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loading through Glide ties the image to the view, so FileAdapter's clear on recycle
        // removes it; the disk cache is off, so the in-memory bitmap is never written to disk.
        Glide.with(fileViewHolder.itemView)
                .as(Drawable.class)
                .load(thumbnail)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .thumbnail(fileAdapter.thumbnailRequest)
                .centerCrop()
                .into(fileViewHolder.iconView);
    }
}
