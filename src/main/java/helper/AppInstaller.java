package helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.sytenia.s20launcher.activity.FullScreenImageActivity;

/**
 * Opens what the caller asked for: a package's store page (so it can be installed), or a screen
 * of this app with its extras.
 */
public final class AppInstaller {
    public final Activity activity;
    public String packageName;
    public String screenKey;
    public String imageName;
    public int resourceId;

    public AppInstaller(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    public AppInstaller(Activity activity, String screenKey, String imageName, int resourceId) {
        this.activity = activity;
        this.screenKey = screenKey;
        this.imageName = imageName;
        this.resourceId = resourceId;
    }

    /**
     * The store page is started for result 19, so the store refreshes its rows on return (an
     * install made there is not seen by its package receiver, which is off while it is stopped).
     */
    public void install() {
        // screenKey is set only by the four-argument constructor. packageName then stays null and
        // no store page is opened.
        if (screenKey != null) {
            // "full_wallpapers_screen": the full-screen wallpaper preview
            activity.startActivity(new Intent(activity, FullScreenImageActivity.class).putExtra("image_name", imageName).putExtra("resource_id", resourceId));
            return;
        }
        // market: needs an installed store app. Without one, the web page opens instead, still
        // with request 19.
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), 19);
        } catch (ActivityNotFoundException e) {
            // If nothing handles the web url either, this second ActivityNotFoundException reaches
            // the caller.
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), 19);
        }
    }
}
