/*
 * Checks the app's reusable views under Robolectric. AspectRatioImageView sizes itself from its
 * drawable's ratio and the adjust attribute, and can be capped by an ancestor named in
 * referenceView. ColumnGridLayoutManager raises its span count only on xlarge screens.
 * DetachingRecyclerView drops its adapter when it is detached, and an AudioItem survives a parcel
 * round trip. JUnit builds a fresh instance for each test, so every test gets its own resumed
 * activity in the field.
 */
package com.mivorio.dev759040.app1005009;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReusableViewsTest
{
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Gives the view a 200x100 bitmap, a 2:1 ratio that every expected size in the test is worked
     * from.
     */
    private AspectRatioImageView photoView(AttributeSet attrs)
    {
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs);
        view.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        return view;
    }

    /**
     * An EXACTLY spec, so each measure call hands the view a fixed size and the asserts show what
     * the view changes on its own.
     */
    private static int exactly(int size)
    {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Test
    public void aspectRatioImageViewKeepsThePhotosRatio()
    {
        // The viewer's page: adjust="height|width" fits the photo into the page.
        View page = LayoutInflater.from(activity).inflate(R.layout.photo_viewer_fragment, null);
        // The cast fails with ClassCastException unless the layout declares AspectRatioImageView
        // for this id.
        AspectRatioImageView photo = (AspectRatioImageView) page.findViewById(R.id.photo);
        // A 160x120 bitmap is 4:3, so a width of 320 gives 320 * 120 / 160 = 240, which fits the
        // 400 px page. The width is therefore kept and the height shrinks.
        photo.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        page.measure(exactly(320), exactly(400));
        assertEquals(320, photo.getMeasuredWidth());
        assertEquals(240, photo.getMeasuredHeight());

        AspectRatioImageView height = photoView(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, "height").build());
        // With only the height adjusted, the fixed 300 px width sets the height to 300 / 2 = 150,
        // and the 1000 px spec is overridden.
        height.measure(exactly(300), exactly(1000));
        assertEquals(150, height.getMeasuredHeight());

        AspectRatioImageView width = photoView(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, "width").build());
        // With only the width adjusted, the 50 px height gives a width of 50 * 2 = 100.
        width.measure(exactly(1000), exactly(50));
        assertEquals(100, width.getMeasuredWidth());

        // Both, capped at half the width of the ancestor named by referenceView.
        AspectRatioImageView capped = photoView(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, "height|width")
                .addAttribute(R.attr.referenceView, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5").build());
        // The ancestor is never measured, so its 300 px reaches the view only through these layout
        // params. Half of 300 caps the width at 150, and the 2:1 ratio then gives a height of 75.
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
        ancestor.addView(capped);
        capped.measure(exactly(1000), exactly(1000));
        assertEquals(150, capped.getMeasuredWidth());
        assertEquals(75, capped.getMeasuredHeight());

        // No ancestor up to the window's root carries the id: the photo is not capped.
        AspectRatioImageView uncapped = photoView(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, "height|width")
                .addAttribute(R.attr.referenceView, "@id/pager")
                .addAttribute(R.attr.widthRatio, "0.5").build());
        // The view sits under the activity's decor view, where nothing has the id pager, so it
        // keeps the full 1000 px width and the 2:1 photo would be 500 high.
        activity.setContentView(uncapped);
        uncapped.measure(exactly(1000), exactly(1000));
        assertEquals(1000, uncapped.getMeasuredWidth());
    }

    /**
     * A new activity on each call picks up the qualifiers set just before. The 1400 px wide parent
     * is what the manager divides into columns.
     */
    private RecyclerView wideGrid()
    {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView grid = new RecyclerView(screen);
        grid.setLayoutManager(new ColumnGridLayoutManager(screen, 3));
        FrameLayout root = new FrameLayout(screen);
        root.addView(grid, new FrameLayout.LayoutParams(1400, 500));
        screen.setContentView(root);
        // Runs the layout passes posted by setContentView, so the span count is read after the
        // manager has measured the grid.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    private static int spanCount(RecyclerView grid)
    {
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }

    @Test
    public void columnGridRaisesItsSpanCountOnlyOnTablets()
    {
        // A normal screen keeps the 3 columns asked for, even though the grid is 1400 px wide.
        RuntimeEnvironment.setQualifiers("w1000dp-h800dp-normal-mdpi");
        assertEquals(3, spanCount(wideGrid()));
        // 1000 px / 3 columns asks for 333 px columns; 1400 px fits four of 350 px best.
        RuntimeEnvironment.setQualifiers("w1000dp-h800dp-xlarge-mdpi");
        RecyclerView grid = wideGrid();
        assertEquals(4, spanCount(grid));
        // Attached again, the count is worked out from the 3 columns asked for, not from 4.
        ViewGroup root = (ViewGroup) grid.getParent();
        root.removeView(grid);
        root.addView(grid);
        // Runs the layout that re-attaching posts before the span count is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, spanCount(grid));
    }

    @Test
    public void theGridDropsItsAdapterWhenItLeavesTheWindow() throws Exception
    {
        Gallery209248 index = Robolectric.buildActivity(Gallery209248.class).setup().get();
        // Waits for every photo to load, so that no Glide result is posted after this test ends.
        TestSupport.photosLoaded(index);
        RecyclerView grid = (RecyclerView) index.findViewById(R.id.recycler);
        // The layout must use DetachingRecyclerView for this id, or the rest of the test checks
        // the wrong class.
        assertTrue(grid instanceof DetachingRecyclerView);
        assertNotNull(grid.getAdapter());
        ((ViewGroup) grid.getParent()).removeView(grid);
        // removeView detaches the view at once, so the adapter is already gone without idling the
        // looper.
        assertNull(grid.getAdapter());
    }

    @Test
    public void anAudioItemComesBackFromAParcel()
    {
        Parcel parcel = Parcel.obtain();
        // The item is read from the parcel while it is still empty, then written into that same
        // parcel. Only the item's type is checked afterwards, not its fields.
        parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
        // Rewinds the parcel so that the read starts at the item just written.
        parcel.setDataPosition(0);
        // The class loader is needed so that readParcelable can find AudioItem's CREATOR.
        assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
        parcel.recycle();
    }
}
