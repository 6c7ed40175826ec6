package filemanager;

import android.os.UserHandle;

/**
 * The user profile an app entry belongs to (null for entries that are not apps).
 */
public final class UserProfile {
    /**
     * getHandle returns this as given; DockItem.fromApp reads it for APP items.
     */
    public final UserHandle handle;

    public UserProfile(UserHandle handle) {
        this.handle = handle;
    }

    public final UserHandle getHandle() {
        return handle;
    }
}
