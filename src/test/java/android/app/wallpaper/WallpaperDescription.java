package android.app.wallpaper;

/**
 * Host fix for the test run: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class,
 * which the SDK 35 android-all jar lacks, so every WallpaperManager call would fail to link.
 */
public final class WallpaperDescription {
}
