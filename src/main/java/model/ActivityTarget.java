package model;

import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

import filemanager.UserProfile;

/**
 * One launchable app (or a file manager category tile, which only has a label and an icon).
 */
public final class ActivityTarget {
    public String packageName;
    public String className;
    public String label;
    public Drawable icon;
    public LauncherActivityInfo activityInfo;
    public UserProfile user;

    /**
     * Leaves every field null. A file manager tile fills only label and icon.
     */
    public ActivityTarget(int unused) {
    }

    public ActivityTarget(LauncherActivityInfo info, UserProfile user) {
        this.activityInfo = info;
        this.packageName = info.getComponentName().getPackageName();
        this.className = info.getComponentName().getClassName();
        // valueOf turns a null label into the text "null" instead of throwing.
        this.label = String.valueOf(info.getLabel());
        this.user = user;
    }

    /**
     * Same text as ComponentName.toString(); also the key of the hidden-apps list.
     */
    public final String getComponentString() {
        return "ComponentInfo{" + packageName + "/" + className + "}";
    }
}
