/*
 * Placement values for banners; CONTENT is the only value.
 */
package com.mivorio.dev759040.app1005009.ads;

/**
 * Where a banner is placed.
 */
public enum AdPlacements
{
    CONTENT
}
