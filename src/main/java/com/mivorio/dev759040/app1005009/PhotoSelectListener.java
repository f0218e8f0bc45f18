/*
 * Single-method callback that receives an int position; the implementer decides what a tap opens.
 */
package com.mivorio.dev759040.app1005009;

/**
 * Told which photo of the index was tapped.
 */
public interface PhotoSelectListener
{
    void onPhotoSelected(int position);
}
