/*
 * Robolectric tests of the photo viewer, Gallery209248_Content, opened with an index_position
 * extra. They cover the start page and swiping, captions toggled on live pages and kept across
 * recreation, Up to the index, sharing and wallpaper from the options and long-press menus, and
 * the menus on a device without wallpaper support. Pages are reached through the activity's
 * pagerAdapter.fragmentRefs and pager fields.
 */
package com.mivorio.dev759040.app1005009;

import static com.mivorio.dev759040.app1005009.TestSupport.assertShares;
import static com.mivorio.dev759040.app1005009.TestSupport.chosen;
import static com.mivorio.dev759040.app1005009.TestSupport.longPressMenu;
import static com.mivorio.dev759040.app1005009.TestSupport.photosLoaded;
import static com.mivorio.dev759040.app1005009.TestSupport.scanned;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<Gallery209248_Content> open(int index) throws InterruptedException
    {
        // index_position picks the first page, as a tap on the index would.
        Intent intent = new Intent(app, Gallery209248_Content.class).putExtra("index_position", index);
        ActivityController<Gallery209248_Content> controller =
                Robolectric.buildActivity(Gallery209248_Content.class, intent).setup();
        // The controller is returned rather than just the activity, so a test can recreate it.
        photosLoaded(controller.get());
        return controller;
    }

    private static View page(Gallery209248_Content activity, int index)
    {
        // The second get() unwraps the stored reference; the page must still be alive for both it
        // and getView() to be non-null.
        return activity.pagerAdapter.fragmentRefs.get(index).get().getView();
    }

    private static TextView caption(Gallery209248_Content activity, int index)
    {
        return (TextView) page(activity, index).findViewById(R.id.caption);
    }

    private static Menu optionsMenu(Gallery209248_Content activity)
    {
        // Idling first lets queued main-thread work, such as building the toolbar menu, run before
        // items are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void opensOnTheTappedPhotoWithItsTitleAndCaptionAndSwipesOn() throws Exception
    {
        Gallery209248_Content activity = open(2).get();
        String[] titles = activity.getResources().getStringArray(R.array.Gallery209248_photo_titles);
        String[] captions = activity.getResources().getStringArray(R.array.Gallery209248_photo_captions);
        // Opening with 2 puts the pager on item 2.
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(titles[2], ((TextView) page(activity, 2).findViewById(R.id.title)).getText().toString());
        assertEquals(captions[2], caption(activity, 2).getText().toString());
        assertNotNull(((ImageView) page(activity, 2).findViewById(R.id.photo)).getDrawable());

        // The viewer swaps the unpinned detail style for the pinned one: photos on black.
        TypedValue background = new TypedValue();
        // With resolveRefs true, data holds the final colour value rather than a reference.
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(Color.BLACK, background.data);

        // Dragging 60% of the width to the left passes the halfway point, so on release the pager
        // settles on the next page, 3.
        activity.pager.beginFakeDrag();
        activity.pager.fakeDragBy(-activity.pager.getWidth() * 0.6f);
        activity.pager.endFakeDrag();
        // Idling lets the settle finish before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.pager.getCurrentItem());
        assertEquals(titles[3], ((TextView) page(activity, 3).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsHideAndShowOnEveryLivePageAndSurviveRecreation() throws Exception
    {
        ActivityController<Gallery209248_Content> controller = open(1);
        Gallery209248_Content activity = controller.get();
        assertEquals(View.VISIBLE, caption(activity, 1).getVisibility());

        // Tapping the captions item hides the caption on the current page, with a fade.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, caption(activity, 1).getVisibility());
        assertNotNull(caption(activity, 1).getAnimation());
        // Page 0, kept alive as the current page's neighbour, is hidden too, but without an
        // animation.
        assertEquals(View.GONE, caption(activity, 0).getVisibility());
        assertNull(caption(activity, 0).getAnimation());

        // Recreation rebuilds the activity and its pages; the hidden state must come back, and the
        // next toggle shows the captions again.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, caption(activity, activity.pager.getCurrentItem()).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, caption(activity, activity.pager.getCurrentItem()).getVisibility());
    }

    @Test
    public void upGoesToTheFirstParentClass() throws Exception
    {
        Gallery209248_Content activity = open(0).get();
        // The Up arrow must be shown, which means the viewer reports its parent as reachable.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Up starts the first parent class, the index, and finishes the viewer.
        assertEquals(Gallery209248.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareItemSendsThePhotoOnScreen() throws Exception
    {
        Gallery209248_Content activity = open(3).get();
        Menu menu = optionsMenu(activity);
        // The options menu offers set-as-wallpaper and share, and share has an icon.
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share).getIcon());

        shadowOf(activity).clickMenuItem(R.id.share);
        // Share sends the photo on page 3, orange_bar.jpg.
        assertShares(shadowOf(activity).getNextStartedActivity(), "orange_bar.jpg");
    }

    @Test
    public void longPressOnThePhotoSetsItAsWallpaperOncePermitted() throws Exception
    {
        Gallery209248_Content activity = open(1).get();
        // Long-pressing the page's photo gives the same two-item context menu as the index.
        ContextMenuBuilder menu = longPressMenu(page(activity, 1).findViewById(R.id.photo));
        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        assertEquals(2, menu.size());

        // Without the permission, the first selection requests it with code 2.
        assertTrue(activity.onContextItemSelected(menu.getItem(0)));
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clearing the started activities lets the chooser check see only what the grant causes.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The viewer saves into "Example Gallery", a different folder name from the index tests'
        // "gallery example".
        scanned("Example Gallery", "wallpaper.jpg");
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The copy must exist and hold bytes before the chooser is checked.
        assertTrue(new File(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Example Gallery"), "wallpaper.jpg").length() > 0);
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(activity).getNextStartedActivity()).getAction());
    }

    @Test
    public void withoutWallpaperOnTheDeviceItsItemsAreLeftOut() throws Exception
    {
        // The shadow reports no wallpaper support before the activity is built.
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        Gallery209248_Content activity = open(0).get();
        // The options menu leaves out set-as-wallpaper.
        assertNull(optionsMenu(activity).findItem(R.id.set_as_wallpaper));
        ContextMenuBuilder menu = longPressMenu(page(activity, 0).findViewById(R.id.photo));
        // The context menu keeps a single item, the group-3 share entry.
        assertEquals(1, menu.size());
        assertEquals(3, menu.getItem(0).getGroupId());
    }
}
