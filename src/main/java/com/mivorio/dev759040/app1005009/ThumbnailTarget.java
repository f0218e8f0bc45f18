/*
 * Holds an ImageView and the asset path it was asked to show; ImageLoader calls onLoaded when that
 * bitmap arrives.
 */
package com.mivorio.dev759040.app1005009;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Where a photo loaded later goes: the view shows it only while its tag is still the path it
 * was loading, so a view rebound to another photo keeps that one.
 */
public class ThumbnailTarget
{
    private final ImageView view;
    private final String assetPath;

    public ThumbnailTarget(ImageView view, String assetPath)
    {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onLoaded(BitmapDrawable drawable)
    {
        // Comparing the path with the tag also fails when the tag is null, and clearing the tag
        // after showing the photo stops any later result from replacing it.
        if (assetPath.equals(view.getTag()))
        {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
