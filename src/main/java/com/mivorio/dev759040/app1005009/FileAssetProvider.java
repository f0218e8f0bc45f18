/*
 * Serves packaged assets through content URIs. The URI path, minus its leading slash, names an
 * asset. Both open methods open it with AssetManager.openFd, and query returns a single row with
 * its name, size when known, and type. The AssetManager is fetched once in onCreate and shared by
 * every read. The MIME type is always image/jpeg, and insert, update and delete change nothing.
 */
package com.mivorio.dev759040.app1005009;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * The URI is formatted into a localized message taken from the application singleton's
     * resources.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Dropping the first character removes the path's leading slash. Example: a URI path of
        // /images/a.jpg names the asset images/a.jpg.
        String assetName = uri.getPath().substring(1);
        if (assetName == null)
            throw new FileNotFoundException(buildErrorMessage(uri));
        else
        {
            try
            {
                // openFd throws for a missing asset and for one stored compressed in the package.
                // Both cases reach the caller as FileNotFoundException.
                return assetManager.openFd(assetName);
            }
            catch (IOException ex)
            {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetName = uri.getPath().substring(1);
        if (assetName == null)
            throw new FileNotFoundException(buildErrorMessage(uri));
        else
        {
            try
            {
                return assetManager.openFd(assetName);
            }
            catch (IOException ex)
            {
                throw new FileNotFoundException(buildErrorMessage(uri));
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetName = uri.getPath().substring(1);
        long length = 0;
        if (assetName != null)
        {
            try
            {
                // The descriptor is opened only to learn the length and is closed at once. A
                // failure to close is ignored because the length is already read.
                AssetFileDescriptor fd = assetManager.openFd(assetName);
                if (fd != null)
                {
                    length = fd.getLength();
                    try
                    {
                        fd.close();
                    }
                    catch (IOException ex) { }
                }
            }
            catch (IOException ignored) { }
        }

        // A length of 0 means the size is unknown or empty, and in that case the SIZE column is
        // left out instead of holding 0.
        String[] columns = length == 0
                ? new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, "_data" }
                : new String[] { MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, "_data" };

        MatrixCursor result = new MatrixCursor(columns);
        // The projection and selection are ignored, so there is always one row. The last path
        // segment serves as both display name and _data: images/a.jpg yields a.jpg.
        result.addRow(
                length == 0
                ? new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() }
                : new Object[] { uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment() });
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
