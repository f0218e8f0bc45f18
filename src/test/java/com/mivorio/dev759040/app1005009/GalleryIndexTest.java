/*
 * Robolectric tests of the gallery's index screen, launched the way the home screen would launch
 * it. They cover the titled grid with its spacing and decoded thumbnails, a tap that opens the
 * viewer, and the long-press menu with wallpaper and share. The wallpaper tests walk through the
 * storage-permission request and its rationale, the numbered saved copies, the chooser, and the
 * in-app fallback with its toast. Shared steps such as building long-press menus, unwrapping
 * choosers and checking shares come from TestSupport.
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
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode gives bitmaps real pixels, which the colour check on a decoded thumbnail
 * needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryIndexTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    private Gallery209248 launch() throws InterruptedException
    {
        // The launcher intent must name Gallery209248, so the test also guards the manifest's
        // launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Gallery209248.class.getName(), launch.getComponent().getClassName());
        // setup drives create, start, resume and visible, so the grid is laid out before any cell
        // is looked up.
        Gallery209248 activity = Robolectric.buildActivity(Gallery209248.class, launch).setup().get();
        photosLoaded(activity);
        return activity;
    }

    private static ImageView thumbnail(Activity activity, int position)
    {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition returns null for a position with no laid-out view, so
        // this works only for cells on screen.
        return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    private static int centreColour(ImageView view)
    {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Sampling a single pixel at the middle keeps the check independent of the bitmap's size.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void startShowsTitledGridWithEachPhotoLoaded() throws Exception
    {
        Gallery209248 activity = launch();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.Gallery209248_activity_title), toolbar.getTitle());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        int photos = activity.getResources().getStringArray(R.array.Gallery209248_photo_index_files).length;
        // A child count equal to the number of index files means every cell is laid out at once.
        assertEquals(photos, grid.getChildCount());
        // 4 dp between neighbouring cells (1 px a dp here).
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
        // Every cell must have a drawable by now, whether it came from the cache or from a
        // finished load.
        for (int i = 0; i < photos; i++)
        {
            assertNotNull("cell " + i, thumbnail(activity, i).getDrawable());
        }
        // GlideConfiguration, declared in the manifest, makes Glide decode ARGB_8888.
        assertEquals(Bitmap.Config.ARGB_8888,
                ((BitmapDrawable) thumbnail(activity, 0).getDrawable()).getBitmap().getConfig());
        // The first photo's centre must be strongly red: red above 200 and green below 100, out of
        // 255.
        int red = centreColour(thumbnail(activity, 0));
        assertTrue(Color.red(red) > 200 && Color.green(red) < 100);
    }

    @Test
    public void aLoadedPhotoIsShownOnlyWhileTheViewStillWaitsForIt()
    {
        // A plain view and a 4×4 bitmap are enough here; no activity or loader is involved.
        ImageView view = new ImageView(app);
        BitmapDrawable photo = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        view.setTag("b.jpg");
        // The view is waiting for b.jpg, so a result for a.jpg must leave it empty.
        new ThumbnailTarget(view, "a.jpg").onLoaded(photo);
        assertNull(view.getDrawable());
        // The matching path fills the view.
        new ThumbnailTarget(view, "b.jpg").onLoaded(photo);
        assertEquals(photo, view.getDrawable());
    }

    @Test
    public void tapStartsTheViewerAtThatPhoto() throws Exception
    {
        Gallery209248 activity = launch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Cell 2 is clicked through its item view, the same way a tap on the grid would reach it.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery209248_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from position 0.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // CLEAR_TOP must be among the flags, which the mask tests without requiring other flags to
        // be absent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressOffersWallpaperAndShareAndShareSendsTheAsset() throws Exception
    {
        Gallery209248 activity = launch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Cell 1 is long-pressed, and longPressMenu returns the context menu that was built.
        ContextMenuBuilder menu = longPressMenu(grid.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        assertEquals(2, menu.size());
        // Item 0 is in group 1 and item 1 in group 3; the other tests use item 0 as the wallpaper
        // entry and item 1 as share.
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(3, menu.getItem(1).getGroupId());

        // Selecting share returns true and starts a share of cell 1's asset, green_circle.jpg.
        assertTrue(activity.onContextItemSelected(menu.getItem(1)));
        assertShares(shadowOf(activity).getNextStartedActivity(), "green_circle.jpg");
    }

    @Test
    public void wallpaperWithoutPermissionAsksForIt() throws Exception
    {
        Gallery209248 activity = launch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        ContextMenuBuilder menu = longPressMenu(grid.findViewHolderForAdapterPosition(0).itemView);

        // First time: the request itself, with code 2.
        assertTrue(activity.onContextItemSelected(menu.getItem(0)));
        // With no rationale wanted, the permission is requested directly, with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        // After a refusal: the rationale, whose positive button asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Clearing the started activities lets the check below see only what the rationale dialog
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.onContextItemSelected(menu.getItem(0));
        // Once a rationale is wanted, selecting the item shows a dialog instead of requesting.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Refusing in the dialog starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Selecting the item again raises a fresh dialog, and its positive button requests the
        // permission again.
        activity.onContextItemSelected(menu.getItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Granted: the photo is saved and offered to other apps.
        scanned("gallery example", "wallpaper.jpg");
        // The grant is set on the application before the result is delivered, in the same order
        // the system uses.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Delivering code 2 with GRANTED resumes the pending wallpaper action; chosen unwraps the
        // chooser to reach the ATTACH_DATA intent inside.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(activity).getNextStartedActivity()).getAction());
    }

    @Test
    public void wallpaperSavesNumberedCopiesAndOffersThem() throws Exception
    {
        // Granting before launch skips the request, so the first selection saves at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery209248 activity = launch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        ContextMenuBuilder menu = longPressMenu(grid.findViewHolderForAdapterPosition(0).itemView);
        // Copies land in a "gallery example" folder under the public Pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "gallery example");

        // Both file names the test expects are passed to scanned before anything is saved.
        scanned("gallery example", "wallpaper.jpg");
        scanned("gallery example", "wallpaper1.jpg");
        assertTrue(activity.onContextItemSelected(menu.getItem(0)));
        // The first copy is wallpaper.jpg, and it must hold bytes.
        assertTrue(new File(dir, "wallpaper.jpg").length() > 0);
        Intent attach = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertNotNull(attach.getData());

        // The second save finds wallpaper.jpg taken and writes wallpaper1.jpg.
        activity.onContextItemSelected(menu.getItem(0));
        assertTrue(new File(dir, "wallpaper1.jpg").exists());
    }

    @Test
    public void withNoAppForTheChooserTheWallpaperIsSetHereAndToasted() throws Exception
    {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity fail for intents that no activity resolves, so the
        // chooser has no taker and the activity must set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        scanned("gallery example", "wallpaper.jpg");
        Gallery209248 activity = launch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        activity.onContextItemSelected(longPressMenu(grid.findViewHolderForAdapterPosition(0).itemView).getItem(0));

        // The wallpaper manager shadow must now hold a system wallpaper bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling the main looper delivers the broadcast to the registered receiver before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // A change made elsewhere shows nothing.
        ShadowToast.reset();
        // ShadowToast.reset above cleared the recorded toasts, so any toast seen now must come
        // from this broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }
}
