/*
 * Reads the uid field of the given Context's ApplicationInfo; any Context of the app gives the
 * same value.
 */
package com.mivorio.dev759040.app1005009;

import android.content.Context;

/**
 * The id the system gives the app (its Linux user id).
 */
public final class IdProvider
{
    private IdProvider()
    {
    }

    public static int getId(Context context)
    {
        return context.getApplicationInfo().uid;
    }
}
