package model;

import java.io.File;
import java.util.Date;

/**
 * One row of a file manager listing.
 */
public final class FileItem {
    public boolean selected;
    public File file;
    public String name;
    public long size;
    public Date date;

    public FileItem() {
    }

    /**
     * The argument is not read; same as the no-argument constructor.
     */
    public FileItem(int unused) {
    }
}
