package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow names this Android 16 type in its method signatures, and
 * the SDK 35 classes lack it, so WallpaperManager fails to load without it. Test-only: a bare
 * type for the signatures; nothing uses it.
 */
public final class WallpaperDescription {
}
