/*
 * Stand-in for the ad service's banner loader, which this build does not have: it loads no ad
 * and leaves the banner layout empty, so the app's screens run without an ad network.
 */
package com.mivorio.dev759040.app1005009;

import android.app.Activity;
import android.widget.LinearLayout;

import com.mivorio.dev759040.app1005009.ads.AdPlacements;

public final class AdBannerLoader
{
    private AdBannerLoader()
    {
    }

    public static void load(Activity activity, LinearLayout bannerLayout, AdPlacements placement)
    {
    }
}
