/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null before then, for instance while content providers are starting.
 */
package com.mivorio.dev759040.app1005009;

import android.app.Application;

/**
 * The app's Application; the running instance is reachable from code without a Context.
 */
public class MivorioApplication extends Application
{
    private static MivorioApplication instance;

    public static MivorioApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }
}
