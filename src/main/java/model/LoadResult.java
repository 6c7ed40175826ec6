package model;

import java.util.ArrayList;

/**
 * Entries of one directory listing, handed from the loading task to the UI thread.
 */
public final class LoadResult {
    public ArrayList items;

    /**
     * The argument is not read; items stays null until the task sets it.
     */
    public LoadResult(int unused) {
    }
}
