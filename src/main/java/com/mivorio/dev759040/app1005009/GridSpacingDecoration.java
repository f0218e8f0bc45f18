/*
 * RecyclerView decoration that converts a dp gap to pixels once, then splits it between
 * neighbouring cells so that every inner gap adds up to the full spacing.
 */
package com.mivorio.dev759040.app1005009;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts an even spacing, given in dp, between the cells of a grid: between columns and between
 * rows, none at the outer edges.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int spacing;

    public GridSpacingDecoration(Context context, float dp)
    {
        // applyDimension scales by screen density and rounding gives whole pixels; for example, 4
        // dp at density 1.5 is 6 px.
        spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        int position = parent.getChildAdapterPosition(view);
        // A layout manager other than GridLayoutManager is treated as a single column.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int column = position % spanCount;
        // Each cell takes column*s/n on its left and s-(column+1)*s/n on its right, in integer
        // division. With s=4 and n=3 the columns get (0,3), (1,2) and (2,0), so each inner gap is
        // 3+1 or 2+2 = 4 and both outer edges stay 0.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // Only cells past the first row get a top gap, which separates the rows without putting a
        // gap above the grid.
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
