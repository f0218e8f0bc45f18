/*
 * RecyclerView that gives up its adapter each time it leaves the window, so the adapter and its
 * item views are not held by a detached view.
 */
package com.mivorio.dev759040.app1005009;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * swapAdapter(null, true) removes the current item views and recycles them. After reattaching,
     * the view has no adapter until one is set again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drop the adapter and recycle the existing views
        swapAdapter(null, true);
    }
}
