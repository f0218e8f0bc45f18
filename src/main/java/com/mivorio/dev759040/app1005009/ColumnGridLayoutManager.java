package com.mivorio.dev759040.app1005009;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid whose span count is raised on tablets so column width stays near the width the desired
 * count gives on the full screen.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
    protected int desiredColumns;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<>(view);
        // Runs after the reference is stored, because computeSpanCount reads it.
        int spanCount = computeSpanCount(desiredColumns);
        super.setSpanCount(spanCount);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Only a requested count is kept here; computed counts go to super.setSpanCount, so
        // recomputes always start from the request.
        this.desiredColumns = spanCount;
    }

    protected final int computeSpanCount(int minSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView != null) {
            // Width 0 means not laid out yet: the minimum is returned now and the listener applies
            // the real count later.
            if (recyclerView.getWidth() == 0) {
                // wait until after layout then spanCount will be updated
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            } else {
                Context context = recyclerView.getContext();
                boolean isTablet = DisplayUtils.isTablet(context);

                if (isTablet) {
                    // The width available to the list may be less than the screen width, so pick
                    // the column count (trying up to 9 more than the minimum) whose column width
                    // comes closest to the column width the minimum count gives on the full screen.
                    int available = recyclerView.getWidth();
                    // minSpanCount must be above 0. Example: screen 1200, minimum 3 gives 400;
                    // available 1000 gives 333 (delta 67) for 3 and 250 (delta 150) for 4, which
                    // ends the loop, so 3. Ties keep the smaller count.
                    int requested = DisplayUtils.getScreenWidth(context) / minSpanCount;
                    int bestDelta = Integer.MAX_VALUE;
                    int previousDelta = Integer.MAX_VALUE;
                    int spanCount = minSpanCount;
                    for (int i = 0; i < 9; ++i) {
                        int columns = minSpanCount + i;
                        int size = available / columns;
                        int delta = Math.abs(size - requested);
                        if (delta < bestDelta) {
                            bestDelta = delta;
                            spanCount = columns;
                        } else if (delta > previousDelta)
                            break;
                        previousDelta = delta;
                    }
                    return spanCount;
                } else {
                    recyclerView.getWidth();
                }
            }
        }

        // leave as-is
        return minSpanCount;
    }

    /**
     * One-shot listener; it removes itself before updating.
     */
    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            // Make sure we're not called again.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            // The recycler has been laid out, now update the span count.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(desiredColumns));
        }
    }
}
