package com.sytenia.s20launcher.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.launcher.callbacks.WallpaperSaveTask;

import com.launcher.galaxys20.ultra.R;

import filemanager.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Full-screen preview of one wallpaper (extras "image_name" and "resource_id") with buttons to
 * save it to Pictures, share it and set it as wallpaper.
 */
public class FullScreenImageActivity extends AppCompatActivity {
    public Bitmap currentBitmap;
    public String imageName;
    public Uri imageUri;
    public Context host;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_image_layout);
        host = this;
        imageName = getIntent().getStringExtra("image_name");
        currentBitmap = BitmapFactory.decodeResource(getResources(), getIntent().getIntExtra("resource_id", 0));
        ((ImageView) findViewById(R.id.iv_full_image)).setImageBitmap(currentBitmap);

        findViewById(R.id.btn_save).setOnClickListener(v -> saveImage());
        // share and set-as-wallpaper both go through the saved copy and its FileProvider URI
        findViewById(R.id.btn_share).setOnClickListener(v -> new WallpaperSaveTask(this, true).run());
        findViewById(R.id.btn_apply).setOnClickListener(v -> new WallpaperSaveTask(this, false).run());
    }

    /**
     * Writes the image as JPEG into the Pictures folder under its name and has it scanned.
     */
    public void saveImage() {
        // imageName must be set, or the File constructor throws.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), imageName);
        try {
            // If the folder cannot be made, the stream fails below and the failure toast shows.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the least lossy JPEG. The file keeps imageName as given, whatever
            // extension it has.
            currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            // The scan makes the saved file visible to gallery apps.
            FileUtils.scanFile(this, file);
            FileUtils.showResourceToast(this, R.string.wallpaper_saved);
        } catch (Exception e) {
            FileUtils.showResourceToast(this, R.string.wallpaper_save_failed);
        }
    }
}
