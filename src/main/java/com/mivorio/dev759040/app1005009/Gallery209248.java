/*
 * Shows a grid of bundled photo thumbnails and lets the user open one, set it as wallpaper, or
 * share it. onCreate sizes square columns from the display and fills a RecyclerView through
 * PhotoAdapter, which loads each thumbnail from the assets folder with ImageLoader. Taps reach
 * onPhotoSelected, which starts a detail activity with the position. Long presses build a context
 * menu whose group id picks the action and whose item id carries the position. The wallpaper
 * action first checks external-storage write permission, keeping the position in selectedPosition
 * until the permission result arrives. A wallpaper-changed receiver toasts while wallpaperPending
 * is set.
 */
package com.mivorio.dev759040.app1005009;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev759040.app1005009.ads.AdPlacements;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery209248 extends MivorioActivity implements PhotoSelectListener
{
    /**
     * -1 means the id has not been fetched yet; onCreate fills it from IdProvider only in that
     * case.
     */
    int appId = -1;
    /**
     * Request code the rationale dialog passes to requestPermissions; set to 2 so the result
     * matches the code onRequestPermissionsResult handles.
     */
    int pendingPermissionRequest;
    PhotoAdapter adapter;
    /**
     * Position of the photo whose wallpaper action is waiting on the permission result;
     * onRequestPermissionsResult reads it back.
     */
    private int selectedPosition;
    private int unusedIndex = -1;
    /**
     * True from the start of a direct WallpaperManager write until the next wallpaper-changed
     * broadcast, so the receiver toasts only once per write started here.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Both are computed in onCreate from the display; columnWidth also becomes the square
     * thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value gives a plain
     * vertical list.
     */
    private int layoutMode = 1;
    /**
     * Static so the static ThumbnailHolder can read them; wallpaperEnabled is fixed once, when the
     * class loads, from DeviceChecks.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !DeviceChecks.isWallpaperBlocked();
    
    /**
     * Used only by isParentReachable to test the current theme.
     */
    private static ThemeHelper navHelper = new ThemeHelper();
    
    // Helper class for getting photo filenames into a photo index.
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private ImageLoader imageLoader = null;
        Resources res;        
        private final LayoutInflater inflater;
        /**
         * The index array is read once in the constructor; its entries are file names inside the
         * gallery asset folder, and its length is the item count.
         */
        int photoFilesRes = R.array.Gallery209248_photo_index_files;
        String[] photoFiles;
        private PhotoSelectListener clickListener;
        /**
         * Side length, in pixels, given to every holder so each cell is square.
         */
        private int thumbnailSize;
        
        /**
         * Needs a Context for the inflater, the shared ImageLoader and the resources;
         * clickListener is handed on to every holder created later.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoSelectListener clickListener)
        {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            res = context.getResources();
            photoFiles = res.getStringArray(photoFilesRes);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }
        
        @Override
        public int getItemCount()
        {
            // Positions here index this thumbnail array, and the same positions are later used
            // with the separate full-size array that getPhotoPath reads.
            return photoFiles.length;
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                final int position)
        {
            String photoFile;
            
            // The cast holds because onCreateViewHolder only ever returns ThumbnailHolder.
            ThumbnailHolder scaledHolder = (ThumbnailHolder) holder;
            
            if (scaledHolder != null && scaledHolder.thumbnail != null)
            {
                // Builds a path relative to the assets root by prefixing the gallery folder to the
                // index entry.
                photoFile = "Gallery209248/gallery_1005009_759040_209248/" + photoFiles[position];
                ThumbnailTarget cb = new ThumbnailTarget(scaledHolder.thumbnail, photoFile);
                // The tag names the requested path while a load through cb may still be
                // outstanding for this reused view.
                scaledHolder.thumbnail.setTag(photoFile);
                // A non-null return means the drawable was available at once, so it is shown and
                // the tag cleared; on null the view keeps its current image and cb is what the
                // loader got for this path.
                BitmapDrawable bmp = this.imageLoader.loadDrawable(photoFile, cb);
                if (bmp != null)
                {
                    scaledHolder.thumbnail.setImageDrawable(bmp);
                    scaledHolder.thumbnail.setTag(null);
                }
            }
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent,
                final int viewType)
        {            
            // attachToRoot is false because RecyclerView attaches item views itself; parent is
            // passed only so the layout params resolve.
            final View itemView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same size and listener, so all cells share one click path.
            return new ThumbnailHolder(itemView, thumbnailSize, clickListener);            
        }
        
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            /**
             * Null when the inflated layout lacks R.id.thumbnail; later code checks for that.
             */
            ImageView thumbnail = null;
            private PhotoSelectListener listener;
            
            public ThumbnailHolder(View itemView, int thumbnailSize,
                    PhotoSelectListener listener)
            {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The context menu listener is attached only when at least one action is enabled,
                // so with both flags off a long press opens no menu.
                if (Gallery209248.wallpaperEnabled || Gallery209248.shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                
                if (thumbnail != null)
                {
                    // Square params of thumbnailSize on both sides make every cell as wide as a
                    // grid column.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }        
            }
            
            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {                                    
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item
                    // is being removed; that value is passed on unchanged.
                    int itemPosition = getAdapterPosition();
                    listener.onPhotoSelected(itemPosition);                    
                }                
            }
            
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes the menu item id; onContextItemSelected reads it back with
                // getItemId and forwards a NO_POSITION id to super.
                int position = getAdapterPosition();                
                 
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                
                // Group 1 means wallpaper and group 3 means share; these numbers must match the
                // cases in onContextItemSelected.
                if (Gallery209248.wallpaperEnabled)
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                if (Gallery209248.shareEnabled)
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
            }
        }
    }
    
    /**
     * An inner class so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any wallpaper change, including one made by another app, triggers this broadcast, so
            // the flag limits the toast to writes this activity began and clearing it allows only
            // one toast each.
            if (wallpaperPending)
            {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    }
    
    private Uri saveToPictures(int position, boolean isWallpaper)
    {
        String photoPath;
        File dstDir = null;
        String dstUri = null;
        Uri uri = null;

        photoPath = getPhotoPath(position);
        if ((photoPath != "")
                && (uri = Uri.parse(photoPath)) != null)
        {
            // The extension keeps its dot, so an entry like sunset.png gives ".png".
            String filename = uri.getLastPathSegment();
            String ext = filename.substring(filename
                    .lastIndexOf("."));
            // Wallpaper copies keep the extension but take the base name wallpaper, so repeated
            // saves become wallpaper.png, wallpaper1.png and so on; other saves keep the original
            // name.
            if (isWallpaper)
            {
                if (filename == null
                        || "".equals(filename))
                {
                    filename = "wallpaper";
                    ext = ".jpg";
                }
                else
                {
                    ext = filename.substring(filename
                            .lastIndexOf("."));
                    filename = "wallpaper";
                }
            } else
            {
                if (filename == null
                        || "".equals(filename))
                {
                    filename = "image";
                    ext = ".jpg";
                }
            }

            // getExternalStoragePublicDirectory exists only from API 8 (FROYO); older devices
            // build the same Pictures path by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            {
                dstDir = new File(Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "gallery example");
            } else
            {
                dstDir = new File(Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + "Pictures"
                        + File.separator
                        + "gallery example");
            }
            // Creates the folder and any missing parents on the first save.
            if (!dstDir.exists())
            {
                dstDir.mkdirs();
            }

            if (dstDir.getAbsolutePath() != null)
            {
                // Picks a name that does not exist yet, so earlier copies are never overwritten.
                dstUri = uniqueFileUri(
                        dstDir.getAbsolutePath(), filename, ext);
            }

            File outFile = null;
            uri = null;
            if (dstUri != null && (uri = Uri.parse(dstUri)) != null)
            {
                outFile = new File(uri.getPath());
            }

            try
            {
                if (outFile != null)
                {
                    // openFd works only for assets stored uncompressed in the package; a
                    // compressed one throws an IOException, which lands in the catch below.
                    AssetFileDescriptor assetFd = getResources()
                            .getAssets().openFd(
                                    photoPath);
                    copyAsset(assetFd, outFile);
                    // The scan request makes the new file appear in the media store, where
                    // setAsWallpaper looks it up.
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            } catch (IOException e)
            {
                e.printStackTrace();
            }

        }
        return uri;
    }
    
    private static String uniqueFileUri(String directoryPath, String baseName, String ext)
    {
        File file;
        String fileName = baseName + ext;
        file = new File(directoryPath, fileName);
        for (int index = 1; file.exists(); index++)
        {
            fileName = baseName + index + ext;
            file = new File(directoryPath, fileName);
        }
        return "file://" + directoryPath + File.separator + fileName;
    }
    
    /**
     * Streams the asset into dst in 8 KiB chunks and rethrows any IOException after logging it, so
     * the caller's catch still sees the failure.
     */
    private static void copyAsset(AssetFileDescriptor src, File dst)
            throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
    
            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
            // Each stream is closed on the normal path and then set to null, so the finally block
            // closes only what an exception left open.
            in.close();
            in = null;
            out.close();
            out = null;
        } catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        } finally
        {
            if (in != null)
            {
                in.close();
            }
            if (out != null)
            {
                out.close();
            }
        }
    }

    /**
     * Reads the full-size photo array on every call and prefixes the asset folder to the entry at
     * position; position must lie within that array or indexing throws.
     */
    private String getPhotoPath(int position)
    {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(
                R.array.Gallery209248_photo_files);
        if (photoFiles[position] != "")
            photoPath = "Gallery209248/gallery_1005009_759040_209248"
                    + "/" + photoFiles[position];
        return photoPath;

    }
    
    /**
     * Sets the photo at position as wallpaper in one of two ways. On API 9 or later, or when
     * ExternalIntentHelper reports support, it saves a copy, finds or inserts its media-store row,
     * and offers an attach-data chooser. Otherwise it writes the asset straight to
     * WallpaperManager.
     */
    private void setAsWallpaper(int position)
    {
        Uri uri;
        
        if (wallpaperEnabled == false)
        {
            return;
        }
        
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (ExternalIntentHelper.isSupported() == true))
        {
            if (wallpaperEnabled == true)
            {
                String photoPath;

                photoPath = getPhotoPath(position);
                if ((photoPath != ""))
                {
                    // wallpaperEnabled is true here, so the copy is saved under the wallpaper base
                    // name; this needs the write permission checked in onContextItemSelected.
                    uri = saveToPictures(position, wallpaperEnabled);
                    File outFile = new File(uri.getPath());
                    String outPath = outFile.getAbsolutePath();

                    // Look up the saved image in the media db, adding it if missing
                    ContentResolver cr = getContentResolver();
                    Uri contentUri;
                    // Matches the DATA column against the absolute path to reuse an existing row,
                    // for example one the media scanner already added.
                    Cursor localCursor = cr.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] {outPath}, null);
                    
                    // A found row gives a content Uri built from its _ID; otherwise an existing
                    // file gets a new row holding only DATA, and a missing file leaves contentUri
                    // null so nothing is launched.
                    if (localCursor != null && localCursor.moveToFirst())
                    {
                        int id = localCursor.getInt(localCursor
                                .getColumnIndex(MediaStore.Images.Media._ID));
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                String.valueOf(id));
                    } else if (outFile.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, outPath);
                        Uri baseContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        contentUri = cr.insert(baseContentUri, values);
                    } else
                    {
                        contentUri = null;
                    }
                    // The cursor is closed only after the branches have read from it.
                    if (localCursor != null) localCursor.close();

                    if (contentUri != null)
                    {
                        // ACTION_ATTACH_DATA with an image type lets any app that accepts images
                        // offer to use it; the grant flags let the chosen app open the content
                        // Uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooser = Intent
                                .createChooser(
                                        intent,
                                        getString(R.string.set_as_chooser_title));
                        // NEW_TASK lets the chooser start as its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            // Reached when no activity can handle the chooser;
                            // ExternalIntentHelper's fallback wins, otherwise the asset is written
                            // straight to WallpaperManager.
                            if (ExternalIntentHelper.hasFallback())
                            {
                                ExternalIntentHelper.showFallback(this);
                            }
                            else
                            {                        
                                try
                                {
                                    if ((photoPath != ""))
                                    {
                        
                                        try
                                        {
                                            // Set before setStream so the wallpaper-changed
                                            // broadcast that follows finds it; reset on
                                            // IOException so a later unrelated change is not
                                            // reported.
                                            wallpaperPending = true;
                                            InputStream stream = getResources()
                                                    .getAssets().open(photoPath);
                                            WallpaperManager.getInstance(this).setStream(stream);
                                            stream.close();
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e2)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2)
                                {                        
                                }                
                            }
                        }
                    }
                }
            }
        }
        else
        {            
            // Direct path for older devices without helper support: no copy and no media-store
            // row, only the asset stream.
            String photoPath = getPhotoPath(position);
            if ((photoPath != ""))
            {

                try
                {
                    // Same flag rule as the fallback above: raised before the write and lowered
                    // again if opening or writing fails.
                    wallpaperPending = true;
                    InputStream stream = getResources()
                            .getAssets().open(
                                    photoPath);
                    WallpaperManager.getInstance(this).setStream(stream);
                    stream.close();
                    getActivityTitleForAnalytics();
                } catch (IOException e)
                {
                    wallpaperPending = false;
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Loads the content banner again once the base class signals a delayed ad load.
        AdBannerLoader.load(this,
                (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }
    
    @Override
    protected String getActivityTitleForAnalytics()
    {
        // Title used for the toolbar in onCreate and reported to the analytics hooks.
        return getString(R.string.Gallery209248_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }
    
    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }
    
    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }
    
    @Override
    protected boolean isParentReachable()
    {
        // Parent navigation is available only when navHelper reports the material theme.
        return navHelper.matchesTheme(this, "material");
    }
    
    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Built only by the share case; stays null when the photo has no path, so nothing is
        // started.
        Intent result;

        // Items from a holder with no adapter position carry NO_POSITION as their id and go to
        // super.
        if (item.getItemId() == RecyclerView.NO_POSITION)
        {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId())
        {
            case 1:
                if (wallpaperEnabled == false)
                {
                    break;
                }

                // Code and position are stored before asking, because the permission result comes
                // back asynchronously in onRequestPermissionsResult.
                pendingPermissionRequest = 2;
                selectedPosition = item.getItemId();

                // Without the permission, a rationale dialog or a direct request is shown and the
                // method returns true without setting the wallpaper; onRequestPermissionsResult
                // resumes the work if access is granted.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                        .PERMISSION_GRANTED)
                {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        String message = getString(
                                R.string.file_save_permission_request);

                        DialogInterface.OnClickListener listener =
                                new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                switch (which)
                                {
                                    // Only the positive button requests the permission; cancel
                                    // returns, so the wallpaper is never set for that tap.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(
                                                Gallery209248.this,
                                                new String[]{Manifest.permission
                                                        .WRITE_EXTERNAL_STORAGE},
                                                pendingPermissionRequest);
                                        break;
                                    default:
                                        return;
                                }
                            }
                        };

                        new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, listener)
                                .setNegativeButton(android.R.string.cancel, listener)
                                // Show the dialog to the user.
                                .create()
                                .show();

                    }
                    else
                    {
                        // This is either the first time we're asking for
                        // permission, or the user has told us "do not ask
                        // again".
                        ActivityCompat.requestPermissions(
                                this,
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2 /* request code */);
                    }
                    return true;
                }

                // Permission already held, so the wallpaper is set at once.
                setAsWallpaper(selectedPosition);
                return true;
            case 2:
                break;
            case 3:
                // Share is sent as image/jpeg for every photo; an empty path leaves result null,
                // and the method still returns true.
                if (shareEnabled == false)
                {
                    break;
                }

                result = null;

                if (shareEnabled == true)
                {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");

                    String photoPath = getPhotoPath(item.getItemId());
                    if (photoPath != "")
                    {
                        // The asset is shared through the app's own asset provider
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.mivorio.dev759040.app1005009.provider.FileAssetProvider/"
                                        + photoPath));
                        // The chooser lets the user pick the receiving app each time instead of a
                        // default.
                        result = Intent.createChooser(shareIntent,
                                getString(R.string.share_using));
                    }
                }

                if (result != null)
                {
                    startActivity(result);
                    return true;
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Looks up the detail activity class by name and launches it with the tapped position under
     * the key index_position. CLEAR_TOP reuses an existing instance in the back stack; if the
     * class is missing, the exception is swallowed and the tap does nothing.
     */
    @Override
    public final void onPhotoSelected(int position)
    {
        Class<?> detailClass;
        Intent photoDetailIntent;

        try
        {
            detailClass = Class
                    .forName("com.mivorio.dev759040.app1005009.Gallery209248_Content");

            photoDetailIntent = new Intent(this, detailClass);
            photoDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoDetailIntent.putExtra("index_position", position);

            ActivityLauncher.launch(this, photoDetailIntent);
        } catch (ClassNotFoundException e)
        {}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(
                Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper action can run, so the receiver sees the broadcast from
        // a write started here.
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        
        if (appId == -1)
            appId = IdProvider.getId(this);
                
        setToolbarTitle(R.string.Gallery209248_activity_title);
        this.recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (this.recyclerView != null)
        {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Columns target a third of the shorter side, rounded up in count and then stretched.
            // On 1080x1920: width 360 and 3 columns of 360. On 1920x1080: min(640,360)=360,
            // 1920/360=5 but 5<5.33 so 6 columns, then width 1920/6=320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if (columnCount < ((double) display.getWidth()/columnWidth))
                columnCount++;
            columnWidth = display.getWidth() / columnCount;
            
            // The item count never changes, so RecyclerView can skip re-measuring itself when the
            // adapter updates.
            this.recyclerView.setHasFixedSize(true);
            
            switch (layoutMode)
            {
                case 0: // Linear Layout
                layoutManager = new android.support.v7.widget.LinearLayoutManager(this);
                break;
                
                case 1: //Grid layout
                layoutManager = new android.support.v7.widget.GridLayoutManager(this, columnCount);
                break;
                
                default:
                layoutManager = new android.support.v7.widget.LinearLayoutManager(this);
                break;
            }
            this.recyclerView.setLayoutManager(layoutManager);

            // columnWidth becomes the thumbnail side, so each square cell fills one column.
            adapter = new PhotoAdapter(this, columnWidth, this);
            
            // Only grid mode adds the 4.0F spacing decoration; a linear list gets none.
            switch (layoutMode)
            {
                case 1:
                GridSpacingDecoration gridHelper = new GridSpacingDecoration(
                        this, 4.0F);
                recyclerView.addItemDecoration(
                        gridHelper);
            }
            
                
            this.recyclerView.setAdapter(adapter);
         }
        
        // The banner is loaded here at creation, and again by onDelayedAdLoad.
        AdBannerLoader.load(this,
                (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // Pairs with the registerReceiver call in onCreate; skipping it would leak the receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults)
    {
        // Only code 2, the wallpaper request, is handled here; every other code goes to super.
        if (requestCode != 2)
        {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
            return;
        }

        // Was the permission request granted? If so, re-attempt the original
        // operation.
        if (grantResults.length > 0 && grantResults[0] == PackageManager
                .PERMISSION_GRANTED)
        {
            setAsWallpaper(selectedPosition);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // Supplies the layout that onCreate searches for the recycler and contentAdLayout views.
        setContentView(R.layout.photo_index_main);
    }
}
