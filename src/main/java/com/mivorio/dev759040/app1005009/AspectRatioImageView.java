/*
 * Sizes an image view so that it keeps the drawable's aspect ratio along the axes chosen by the
 * adjust flags. The constructor reads the flags, an optional reference view id and two ratios once
 * from XML attributes. onMeasure derives width and height limits from the specs minus padding, can
 * tighten them to a fraction of an ancestor's size, and passes exact specs to ImageView's own
 * measurement. With no drawable, or no usable intrinsic size, it measures the way ImageView does.
 */
package com.mivorio.dev759040.app1005009;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
    private final boolean adjustHeight;
    private final boolean adjustWidth;
    private final int referenceViewId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attr)
    {
        this(context, attr, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attr, int defStyle)
    {
        super(context, attr, defStyle);

        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.AspectRatioImageView, defStyle, 0);
        // Bit 1 of the "adjust" flags adjusts the height, bit 2 the width.
        adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;

        // When no reference view is set, the id stays NO_ID and only the parent's specs bound the
        // size.
        referenceViewId = a.getResourceId(R.styleable.AspectRatioImageView_referenceView, View.NO_ID);
        // Both ratios default to 1.0, and while both are 1.0 the reference view is never
        // consulted.
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int padh = getPaddingLeft() + getPaddingRight();
        int padv = getPaddingTop() + getPaddingBottom();

        // The limits are the spec sizes minus padding, taken whatever the spec mode is, so they
        // describe the content box.
        double widthLimit = MeasureSpec.getSize(widthMeasureSpec) - padh;
        double heightLimit = MeasureSpec.getSize(heightMeasureSpec) - padv;

        if (referenceViewId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0))
        {
            View referenceView = null;
            // Only ancestor views are searched (the window's root is not a view), and the nearest
            // one with the id wins.
            for (ViewParent vp = this.getParent(); vp instanceof View; vp = vp.getParent())
            {
                View parent = (View) vp;
                if (parent.getId() == referenceViewId)
                {
                    referenceView = parent;
                    break;
                }
            }

            if (referenceView != null)
            {
                ViewGroup.LayoutParams lp = referenceView.getLayoutParams();
                if (lp != null)
                {
                    // A positive layout size is a fixed dimension. MATCH_PARENT and WRAP_CONTENT
                    // are negative constants, so for them the ancestor's measured size is used.
                    int refWidth = lp.width > 0
                            ? lp.width
                            : referenceView.getMeasuredWidth();
                    int refHeight = lp.height > 0
                            ? lp.height
                            : referenceView.getMeasuredHeight();

                    double wl = (widthRatio * refWidth) - padh;
                    double hl = (heightRatio * refHeight) - padv;
                    // The reference can only tighten a limit, never widen it, and a non-positive
                    // result is ignored. Example: a reference width of 400, widthRatio 0.5 and
                    // padding 20 give 180, which replaces a limit of 300.
                    if (wl > 0 && widthLimit > wl)
                        widthLimit = wl;
                    if (hl > 0 && heightLimit > hl)
                        heightLimit = hl;
                }
            }
        }

        Drawable d = getDrawable();
        if (d == null)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else if (adjustHeight && adjustWidth)
        {
            double dw = d.getIntrinsicWidth();
            double dh = d.getIntrinsicHeight();

            // A drawable with no intrinsic size reports -1, so no ratio can be derived from it.
            if (dw <= 0.0 || dh <= 0.0)
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // Taking the smaller scale keeps the drawable inside both limits. Example: limits
            // 300x200 and a 100x50 drawable give scales 3 and 4, so 3 wins and the content is
            // 300x150, rounded, with padding added back.
            double scale = Math.min(Math.abs(widthLimit / dw), Math.abs(heightLimit / dh));
            dw *= scale;
            dh *= scale;
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec((int) (dw + 0.5) + padh, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) (dh + 0.5) + padv, MeasureSpec.EXACTLY)
            );
        }
        else if (adjustHeight)
        {
            double dw = d.getIntrinsicWidth();
            if (dw <= 0.0)
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // Only the height is forced and the width keeps its spec. Example: a width limit of
            // 300 and a 100x50 drawable give a height of 150 plus vertical padding.
            double dh = widthLimit * d.getIntrinsicHeight() / dw;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (dh + 0.5) + padv, MeasureSpec.EXACTLY));
        }
        else if (adjustWidth)
        {
            double dh = d.getIntrinsicHeight();
            if (dh <= 0.0)
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            double dw = heightLimit * d.getIntrinsicWidth() / dh;
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) (dw + 0.5) + padh, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
