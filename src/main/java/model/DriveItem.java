package model;

import java.io.File;

/**
 * One storage drive in the file manager's drive list.
 */
public final class DriveItem {
    public final File file;
    public final String name;
    public final int iconRes;
    /**
     * true marks the drive that is the internal storage.
     */
    public final boolean internalStorage;

    public DriveItem(File file, String name, int iconRes, boolean internalStorage) {
        this.file = file;
        this.name = name;
        this.iconRes = iconRes;
        this.internalStorage = internalStorage;
    }
}
