/*
 * ViewPager that adds only a package-visible pendingState slot; both constructors pass straight to
 * ViewPager, and the attribute one is what layout inflation calls.
 */
package com.mivorio.dev759040.app1005009;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager of photos.
 */
public class PhotoViewPager extends ViewPager
{
    /** State waiting for a page; the viewer clears it when a page is selected. */
    Parcelable pendingState;

    public PhotoViewPager(Context context)
    {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
