package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow refers to this SDK 36 class, which android-all 15
 * lacks; an empty class lets WallpaperManager.getInstance run.
 */
public final class WallpaperDescription {
}
