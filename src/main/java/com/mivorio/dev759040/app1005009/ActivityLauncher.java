/*
 * Static helper that starts the given intent from the given activity, adding no flags and catching
 * nothing the platform throws.
 */
package com.mivorio.dev759040.app1005009;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's activities.
 */
public final class ActivityLauncher
{
    private ActivityLauncher()
    {
    }

    public static void launch(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
