package com.mivorio.dev759040.app1005009;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
    private static final String AUTHORITY = "com.mivorio.dev759040.app1005009.provider.FileAssetProvider";
    private static final String ASSET = "Gallery209248/gallery_1005009_759040_209248/red_square.jpg";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then closes it, so callers need
     * not close what they pass in.
     */
    private static byte[] read(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
        {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void servesAPhotoToOtherApps() throws Exception
    {
        // Other apps can open these URIs only when the provider is exported.
        assertTrue(app.getPackageManager().resolveContentProvider(AUTHORITY, 0).exported);
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + ASSET);
        // The expected bytes are read straight from the APK assets, so the test compares against
        // the packaged file itself.
        byte[] photo = read(app.getAssets().open(ASSET));

        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor row = resolver.query(uri, null, null, null, null))
        {
            assertTrue(row.moveToFirst());
            // The query gives the asset's last path segment as the display name and its byte count
            // as the size, and the _data column also holds just the file name.
            assertEquals("red_square.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(photo.length, row.getLong(row.getColumnIndex(MediaStore.MediaColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            assertEquals("red_square.jpg", row.getString(row.getColumnIndex("_data")));
        }
        try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(uri, "r"))
        {
            assertArrayEquals(photo, read(file.createInputStream()));
        }
        try (AssetFileDescriptor file = resolver.openTypedAssetFileDescriptor(uri, "image/*", null))
        {
            assertArrayEquals(photo, read(file.createInputStream()));
        }
    }

    @Test
    public void aMissingPhotoIsNotFoundAndHasNoSize() throws Exception
    {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/Gallery209248/missing.jpg");
        try
        {
            resolver.openAssetFileDescriptor(uri, "r");
            // This line is reached only if opening a missing asset does not throw.
            fail();
        }
        catch (FileNotFoundException e)
        {
            // The message is the unable_to_open_file string formatted with the URI.
            assertEquals(app.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
        try (Cursor row = resolver.query(uri, null, null, null, null))
        {
            // A missing asset still yields a cursor, but it has no size column.
            assertEquals(-1, row.getColumnIndex(MediaStore.MediaColumns.SIZE));
        }
    }
}
