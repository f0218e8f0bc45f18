/*
 * Decides how a photo reaches a wallpaper app: isSupported always says yes, hasFallback asks the
 * package manager whether any activity handles ACTION_SET_WALLPAPER, and showFallback starts that
 * activity.
 */
package com.mivorio.dev759040.app1005009;

import android.app.Activity;
import android.content.Intent;

/**
 * Handing photos to other apps. When no app takes a photo to set as wallpaper, the system's
 * wallpaper picker, where there is one, is the fallback.
 */
public final class ExternalIntentHelper
{
    private ExternalIntentHelper()
    {
    }

    /** Photos are always offered to other apps first, through the "set as" chooser. */
    public static boolean isSupported()
    {
        return true;
    }

    /**
     * This reads through the application instance, so it cannot run before
     * MivorioApplication.onCreate.
     */
    public static boolean hasFallback()
    {
        return MivorioApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    /**
     * startActivity throws ActivityNotFoundException when nothing handles the intent, so check
     * hasFallback first.
     */
    public static void showFallback(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
