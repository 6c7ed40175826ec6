/*
 * Sets the desktop window's horizontal wallpaper offset when run, with the vertical offset fixed
 * at 0. Failures are printed and do not propagate.
 */
package app.drawer;

import android.app.WallpaperManager;

import com.sytenia.s20launcher.widget.Desktop;

public final class WallpaperOffsetRunnable implements Runnable {
    public final Desktop desktop;
    public final float offset;

    public WallpaperOffsetRunnable(Desktop desktop, float offset) {
        this.desktop = desktop;
        this.offset = offset;
    }

    @Override
    public final void run() {
        float xOffset = this.offset;
        float yOffset = 0f;
        try {
            // WallpaperManager treats x as 0 for the leftmost position and 1 for the rightmost.
            // The offsets apply to the desktop's window token.
            WallpaperManager.getInstance(desktop.getContext())
                    .setWallpaperOffsets(desktop.getWindowToken(), xOffset, yOffset);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
