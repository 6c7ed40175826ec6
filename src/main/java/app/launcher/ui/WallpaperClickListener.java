/*
 * Opens a tapped wallpaper. It builds an image name from the array entry at the row's current
 * position. If a network is available, it starts FullScreenImageActivity with that name and the
 * resource id. Otherwise it hands both to AppInstaller with the full_wallpapers_screen key.
 */
package app.launcher.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sytenia.s20launcher.activity.FullScreenImageActivity;
import com.launcher.galaxys20.ultra.R;

import filemanager.FileUtils;
import helper.AppInstaller;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class WallpaperClickListener implements View.OnClickListener {
    public final WallpaperAdapter adapter;
    public final WallpaperAdapter.WallpaperViewHolder holder;
    public final int resourceId;

    public WallpaperClickListener(WallpaperAdapter wallpaperAdapter, WallpaperAdapter.WallpaperViewHolder wallpaperViewHolder, int resourceId) {
        this.adapter = wallpaperAdapter;
        this.holder = wallpaperViewHolder;
        this.resourceId = resourceId;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String imageName;
        WallpaperAdapter wallpaperAdapter = this.adapter;
        Activity activity = wallpaperAdapter.activity;
        // Reads the string form of the array entry at the holder's current position, whereas
        // resourceId was fixed when the row was bound.
        String resourcePath = wallpaperAdapter.resourceIds.getString(this.holder.getAbsoluteAdapterPosition());
        // image name: third segment of the resource path, or a timestamped fallback
        if (resourcePath != null) {
            // A path such as res/drawable/wall1.jpg splits into res, drawable and wall1.jpg, so
            // index 2 gives wall1.jpg.
            imageName = resourcePath.split("/")[2];
        } else {
            // Without a string value, the name is a fixed prefix plus a ddMMyyyyHHmmss timestamp,
            // with the extension the save task reads back.
            imageName = "galaxy_s22_" + new SimpleDateFormat("ddMMyyyyHHmmss").format(Calendar.getInstance().getTime()) + ".jpg";
        }
        if (FileUtils.isNetworkAvailable(activity)) {
            activity.startActivity(new Intent(activity, FullScreenImageActivity.class).putExtra("image_name", imageName).putExtra("resource_id", this.resourceId));
            // Applies the custom enter and exit animations to this transition.
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            return;
        }
        new AppInstaller(activity, "full_wallpapers_screen", imageName, this.resourceId).install();
    }
}
