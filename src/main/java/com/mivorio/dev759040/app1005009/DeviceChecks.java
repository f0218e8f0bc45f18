/*
 * Answers two wallpaper questions through the platform WallpaperManager, which it reaches via the
 * running application instance, so it needs MivorioApplication to have finished onCreate.
 */
package com.mivorio.dev759040.app1005009;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What the device allows, as the platform reports it.
 */
public final class DeviceChecks
{
    private DeviceChecks()
    {
    }

    /** True when this user may not change the wallpaper (a device policy). */
    public static boolean isWallpaperBlocked()
    {
        // The policy query exists only from API 24, so older devices always count as not blocked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }

    /** True when the device has no wallpaper at all. */
    public static boolean isWallpaperUnsupported()
    {
        // Support can be queried only from API 23, so older devices always count as supported.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }
}
