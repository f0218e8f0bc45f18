/*
 * Reads screen facts from a Context's resources: the size class from its configuration and the
 * pixel width from its display metrics.
 */
package com.mivorio.dev759040.app1005009;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Facts about the screen the app runs on.
 */
public final class DisplayUtils
{
    private DisplayUtils()
    {
    }

    /** A large or extra-large screen size class is a tablet. */
    public static boolean isTablet(Context context)
    {
        // The mask keeps only the size bits of screenLayout; undefined (0), small and normal sizes
        // all fall below LARGE, so only large and extra-large count.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context)
    {
        // This is the width in the current orientation, so it changes when the device rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
