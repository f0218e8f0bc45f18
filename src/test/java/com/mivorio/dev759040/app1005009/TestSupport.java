/*
 * Shared helpers for the Robolectric tests. idleUntil runs the main looper in short rounds until a
 * condition holds, and photosLoaded uses it to wait until no ImageView on the screen still carries
 * a tag. Other helpers build a view's long-press menu and check a share chooser's inner intent.
 * scanned gives a file under Pictures a media store row.
 */
package com.mivorio.dev759040.app1005009;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: waiting for Glide, the context menu a long-press builds, the media store. */
final class TestSupport
{
    private TestSupport()
    {
    }

    /** Glide decodes on its own threads and posts results to the main looper. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException
    {
        // Gives up after 500 rounds of about 10 ms, roughly 5 seconds, without failing. A
        // condition still false then shows up only in the caller's asserts.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            // Idling runs what Glide's threads have posted so far, and the sleep gives those
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits until every photo on the screen has arrived (the loader clears a view's tag then), so
     * that no load outlives the test: Robolectric drops the main looper's queue between tests.
     */
    static void photosLoaded(Activity activity) throws InterruptedException
    {
        final View screen = activity.getWindow().getDecorView();
        // Done once the whole tree holds no tagged ImageView.
        idleUntil(() -> !waiting(screen));
    }

    private static boolean waiting(View view)
    {
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                // Stops at the first child still waiting, so one unloaded photo keeps the whole
                // screen waiting.
                if (waiting(((ViewGroup) view).getChildAt(i)))
                {
                    return true;
                }
            }
        }
        return view instanceof ImageView && view.getTag() != null;
    }

    /** The menu the system builds for a long-press on the view. */
    static ContextMenuBuilder longPressMenu(View view)
    {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // Fills the menu through the view's own onCreateContextMenu and its context menu listener,
        // the same path a long-press takes.
        view.createContextMenu(menu);
        return menu;
    }

    /** The chooser sends the photo as image/jpeg, streamed by the app's asset provider. */
    static void assertShares(Intent chooser, String photo)
    {
        Intent send = chosen(chooser);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The URI must match exactly: the provider's authority, the Gallery209248 folder, the
        // gallery folder and then the photo's name.
        assertEquals(Uri.parse("content://com.mivorio.dev759040.app1005009.provider.FileAssetProvider/"
                + "Gallery209248/gallery_1005009_759040_209248/" + photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The intent inside a chooser. */
    static Intent chosen(Intent chooser)
    {
        // Gives null when the chooser has no EXTRA_INTENT, and assertShares then throws
        // NullPointerException.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Does what the device's media scanner does for a file in Pictures/folder: gives it a media
     * store row. Robolectric's media store, like Android 14's, refuses an app's insert of _data.
     */
    static void scanned(String folder, String name)
    {
        // Only the path is used. The file is neither read nor required to exist.
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), folder), name);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The empty insert yields the row's URI, and the update then writes the path into it.
        Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        ContentValues path = new ContentValues();
        path.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        resolver.update(row, path, null, null);
    }
}
