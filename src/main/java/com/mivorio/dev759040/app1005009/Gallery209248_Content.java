/*
 * Pages through the photos named in a string-array resource, one PhotoViewerFragment per page, and
 * offers caption toggling, sharing and set-as-wallpaper for the current page. The pager reports
 * page changes back to this activity, which pushes the shared captionsVisible flag onto the
 * fragments in view, while the options menu toggle also reaches the other live fragments through
 * weak references kept by the adapter. Set-as-wallpaper first passes a storage permission check,
 * then copies the asset into the public Pictures folder, finds or inserts its MediaStore row and
 * offers an ACTION_ATTACH_DATA chooser, with a direct WallpaperManager write as fallback. The
 * caption flag survives recreation under the "CaptionState" bundle key.
 */
package com.mivorio.dev759040.app1005009;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev759040.app1005009.ads.AdPlacements;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen that pages through the photos listed in R.array.Gallery209248_photo_files, with
 * caption toggling, sharing and set-as-wallpaper. It registers itself as the pager's listener in
 * onCreate, so the pager calls the OnPageChangeListener methods below.
 */
public class Gallery209248_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * One instance shared by all instances of this activity, used only by isParentReachable to
     * test the current theme against "material".
     */
    private static ThemeHelper parentChecker = new ThemeHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Filled with 2 by checkStoragePermission before any request, so the rationale dialog's
     * listener asks with the same code that onRequestPermissionsResult checks for.
     */
    private int permissionRequestCode;
    int selectedIndex = -1;
    /**
     * When true, onCreate jumps the pager to the "index_position" extra from the launching intent.
     */
    private boolean restoreIndex = true;
    /**
     * Evaluated once per instance; when false the wallpaper menu entries are never offered and
     * setAsWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !DeviceChecks.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    /**
     * Caption visibility used when there is no saved state; when false the captions item is also
     * removed from the options menu.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager write so WallpaperReceiver can tell that the
     * change came from here; cleared when the write fails or after the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility, read by every updateFragmentCaptions call and by getItem when a
     * new page fragment is built.
     */
    private boolean captionsVisible = captionsDefault;
    /**
     * Obtained in onCreate and handed to every fragment that getItem builds.
     */
    private ImageLoader imageLoader = null;

    private Uri exportPhotoToPictures(int idx, boolean isWallpaperExport) {
        Uri srcUri;
        String imageAsset = getPhotoAssetPath(idx);
        // The literal "" from getPhotoAssetPath means idx has no photo, so there is nothing to
        // export.
        if (imageAsset == "" || (srcUri = Uri.parse(imageAsset)) == null) return null;

        String assetName = srcUri.getLastPathSegment();
        // The extension keeps its leading dot: a last segment "beach.jpg" gives ".jpg", so a
        // non-wallpaper export of it is titled "beach.jpg" and written as "beach.jpg.jpg".
        String fileExt = assetName.substring(assetName.lastIndexOf("."));
        String title = "image";

        if (isWallpaperExport) {
            title = "wallpaper";
            if(assetName == null || "".equals(assetName)) {
                fileExt = ".jpg";
            } else {
                fileExt = assetName.substring(assetName.lastIndexOf("."));
            }
        } else if (assetName == null || "".equals(assetName)) {
            fileExt = ".jpg";
        } else {
            // Use asset name as title
            title = assetName;
        }

        // Determine directory base to use
        File photoDir;
        // getExternalStoragePublicDirectory exists from API level 8 onward; older systems get the
        // same Pictures path built by hand from the storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Example Gallery");
        } else {
            photoDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                    "Pictures" + File.separator + "Example Gallery");
        }
        if (!photoDir.exists()) {
            // The mkdirs result is not checked; if the folder still cannot be created, opening the
            // output file throws an IOException that is caught below.
            photoDir.mkdirs();
        }

        String pathToWrite = photoDir.getAbsolutePath();
        if (pathToWrite != null) pathToWrite = uniqueFilePath(pathToWrite, title, fileExt);

        Uri fileUri = null;
        File outFile = null;
        if (pathToWrite != null) {
            fileUri = Uri.parse(pathToWrite);
            if (fileUri != null) {
                outFile = new File(fileUri.getPath());
            }
        }

        if (outFile != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the APK; for
                // any other it throws an IOException, which is logged here.
                AssetFileDescriptor afd = getResources().getAssets().openFd(imageAsset);
                copyAsset(afd, outFile);
                // The scan broadcast gets the new file into the MediaStore, where setAsWallpaper
                // looks it up by path.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileUri;
    }

    private static String uniqueFilePath(String dirPath, String title, String ext) {
        String fn = title + ext;
        String outPath;
        File f = new File(dirPath, fn);
        for (int count = 0; f.exists();) {
            count++;
            fn = title + count + ext;
            f = new File(dirPath, fn);
        }
        outPath = "file://" + dirPath + File.separator + fn;
        return outPath;
    }

    /**
     * Guards both wallpaper menu paths. With WRITE_EXTERNAL_STORAGE already granted it sets the
     * current page as wallpaper right away; otherwise the request's answer arrives in
     * onRequestPermissionsResult, which carries on only when request code 2 comes back granted.
     */
    private void checkStoragePermission() {
        // Must stay equal to the literal 2 checked in onRequestPermissionsResult.
        int requestCode = 2;
        permissionRequestCode = requestCode;
        int hasPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // The platform says to explain the request first, so a dialog is shown and the request
            // is made only from its OK button.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String msg = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; cancel falls through
                        // the switch and nothing more happens.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery209248_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} ,
                                        permissionRequestCode);
                                break;
                        }
                    }
                };
                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(msg)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE} ,
                        requestCode);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    private void updateFragmentCaptions(int index, boolean captionVisible, boolean animate) {
        // The range check lets onPageScrolled pass position + 1 while on the last page without
        // effect.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            // FragmentStatePagerAdapter.instantiateItem hands back the fragment already held at
            // that position or builds one through getItem, and this adapter's override also
            // refreshes its weak reference.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (fragment != null) fragment.setCaptionVisible(captionVisible, animate);
        }
    }

    /**
     * Streams the asset descriptor into outFile in 8 KB chunks; each IOException is logged and
     * then rethrown, so the caller's catch still sees it.
     */
    private static void copyAsset(AssetFileDescriptor afd, File outFile) throws IOException {
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            int len;
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(afd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outFile));
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private Intent createShareIntent(int idx) {
        if (!shareEnabled) return null;
        Intent intent = null;
        if (shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String imageAsset = getPhotoAssetPath(idx);
            if (imageAsset != "") {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev759040.app1005009.provider.FileAssetProvider/" + imageAsset));
            } else {
                intent = null;
            }
        }
        if (intent != null) {
            return Intent.createChooser(intent, getString(R.string.share_using));
        } else {
            return null;
        }
    }

    /**
     * Maps a page index to the asset path under the gallery folder: index 0 with "a.jpg" as the
     * first array entry gives "Gallery209248/gallery_1005009_759040_209248/a.jpg". An index
     * outside the array gives "", which every caller here treats as no photo.
     */
    private String getPhotoAssetPath(int idx) {
        Resources res = getResources();
        final String[] photoAssetArray = res.
                getStringArray(R.array.Gallery209248_photo_files);
        String imageAsset = "";
        if (idx >= 0 && idx < photoAssetArray.length && photoAssetArray[idx] != "") {
            imageAsset = "Gallery209248/gallery_1005009_759040_209248/"+ photoAssetArray[idx];
        }
        return imageAsset;
    }

    /**
     * Either route may run. Below Gingerbread, when ExternalIntentHelper is not supported, the
     * asset is streamed straight into WallpaperManager. Otherwise the photo is exported, its
     * MediaStore content URI found or made, and another app picks it up through an
     * ACTION_ATTACH_DATA chooser; only when no activity answers does it fall back to
     * ExternalIntentHelper or to the direct write.
     */
    private void setAsWallpaper(int idx) {
        if (!wallpaperEnabled) return;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ExternalIntentHelper.isSupported()) {
            // Older platforms: set the wallpaper stream directly
            String imageAsset = getPhotoAssetPath(idx);
            if (imageAsset == "") return;
            try {
                // Raised before setStream so that the ACTION_WALLPAPER_CHANGED broadcast this
                // write causes is recognised by WallpaperReceiver.
                wallpaperPending = true;
                InputStream is = getResources().getAssets().open(imageAsset);
                WallpaperManager.getInstance(this).setStream(is);
                is.close();
                getActivityTitleForAnalytics();
            }
            catch (IOException e) {
                wallpaperPending = false;
                final String errorMsg = getResources().getString(R.string.failed_to_set_wallpaper);
                Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (wallpaperEnabled == false) return;
        File tempFile = null;
        String imageAsset = getPhotoAssetPath(idx);
        if (imageAsset == "") return;
        // wallpaperEnabled is true here, so the export is titled "wallpaper".
        Uri uri = exportPhotoToPictures(idx, wallpaperEnabled);
        tempFile = new File(uri.getPath());
        String filePath = tempFile.getAbsolutePath();
        String[] projection = { MediaStore.Images.ImageColumns._ID };
        // Looks up the exported copy by its absolute path in the _data column, e.g.
        // ".../Pictures/Example Gallery/wallpaper.jpg".
        Cursor cur = this.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ",
                new String[] { filePath }, null);
        Uri contentUri = null;
        if (cur != null && cur.moveToFirst()) {
            int id = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID));
            contentUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));
        }
        else if (tempFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            contentUri = this.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cur != null) cur.close();
        // Without a content URI no app can be offered the photo, so the method stops here.
        if (contentUri == null) return;
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(contentUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // Lets the app chosen in the chooser read and write the MediaStore entry it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityTitleForAnalytics();
        try {
            startActivity(chooser);
        }
        catch (ActivityNotFoundException anf) {
            // A fallback from ExternalIntentHelper takes precedence over setting the wallpaper
            // directly.
            if (ExternalIntentHelper.hasFallback()) {
                ExternalIntentHelper.showFallback(this);
                return;
            }
            // No set as wallpaper support in external window, try setting it directly instead
            try {
                if (imageAsset == "") return;
                try {
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(imageAsset);
                    WallpaperManager.getInstance(this).setStream(is);
                    is.close();
                    getActivityTitleForAnalytics();
                }
                catch (IOException e) {
                    wallpaperPending = false;
                    final String errorMsg = getResources().getString(R.string.failed_to_set_wallpaper);
                    Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
                }
            }
            catch (NullPointerException npe) {
                // Ignored: wallpaper could not be set
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * While a swipe is under way, the page leaving (position) and the one coming in (position + 1)
     * are both brought in line with captionsVisible without animation, so neither shows a stale
     * caption state.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    /**
     * Called once a page settles; it drops the pager's pendingState and syncs the captions of the
     * chosen page.
     */
    @Override
    public void onPageSelected(int index) {
        pager.pendingState = null;
        updateFragmentCaptions(index, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() { return getString(R.string.Gallery209248_activity_title); }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Replaces each unpinned DetailOverrides style the base class picks with its pinned twin; any
     * other style id is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int originalId = super.getDetailOverridesResId();
        int result = originalId;
        if (originalId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (originalId == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        }
        return result;
    }

    @Override
    protected boolean getHandleCustomWindowColor() { return false; }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() { return true; }

    /**
     * The parent screen counts as reachable only when the theme helper matches "material".
     */
    @Override
    protected boolean isParentReachable() { return parentChecker.matchesTheme(this, "material"); }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group ids given in onCreateContextMenu: 1 is wallpaper and 3 is share;
     * group 2 is consumed without doing anything.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentIndex = pager.getCurrentItem();
        if (currentIndex == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: // Wallpaper
                if (wallpaperEnabled) {
                    // Goes through the permission check, which ends in setAsWallpaper for the
                    // current page.
                    checkStoragePermission();
                }
                return true;

            case 2: // Full size
                return true;

            case 3: // Share
                if (shareEnabled) {
                    Intent intent = createShareIntent(currentIndex);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Steps are ordered: captionsVisible is restored before the adapter exists so getItem builds
     * fragments in the right state, and the adapter is set before the listener and the start
     * index. The page margin is 16 dp converted to pixels, e.g. 32 px at density 2.0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery209248_activity_title);
        captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsDefault;
        imageLoader = ImageLoader.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the whole life of the activity and unregistered in onDestroy.
        this.registerReceiver(wallpaperReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if (restoreIndex) {
            // -1 stands for no "index_position" extra, which leaves the pager on page 0; the jump
            // is made without animation.
            int startIndex = getIntent().getExtras() != null ? getIntent().getExtras().getInt("index_position", -1) : -1;
            if (startIndex != -1) pager.setCurrentItem(startIndex, false);
        }
        AdBannerLoader.load(this,
                (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Group ids 1 and 3 are what onContextItemSelected switches on, and each item is added
        // only when its feature is enabled.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The captions and wallpaper items from the inflated menu are removed when their feature
        // is off; share is added in code under R.id.share, which onOptionsItemSelected matches,
        // and pinned to the action bar with its icon.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (captionsDefault == false) {
                menu.removeItem(R.id.captions);
            }
            if (wallpaperEnabled == false) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        // When the base class signals a delayed ad load, the same content banner is loaded again.
        super.onDelayedAdLoad();
        AdBannerLoader.load(this,
                (LinearLayout)findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Flips the shared flag, animates the current page, then walks the adapter's weak
            // references to switch every other live fragment without animation; cleared references
            // are skipped, and pages not alive now get the new flag from getItem when they are
            // built.
            case R.id.captions:
                captionsVisible = !captionsVisible;
                int currentIndex = pager.getCurrentItem();

                this.updateFragmentCaptions(currentIndex, captionsVisible, true);

                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> frag = pagerAdapter.fragmentRefs.get(i);
                    if (frag != null) {
                        fragment = frag.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                    if (i != currentIndex && f != null) {
                        f.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;

            case R.id.set_as_wallpaper:
                // Same permission-checked route as the wallpaper context menu item.
                checkStoragePermission();
                return true;

            case R.id.share:
                Intent intent = createShareIntent(pager.getCurrentItem());
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        // Only code 2 belongs to checkStoragePermission; a denial or an empty result leaves the
        // wallpaper untouched.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pager.getCurrentItem());
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Same key and default of true that onCreate reads, so both agree after recreation.
            captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() { this.setContentView(R.layout.photo_main); }

    /**
     * Hears every ACTION_WALLPAPER_CHANGED but shows the success toast only while wallpaperPending
     * is set, then clears it so later changes stay silent; a wallpaper set through the chooser
     * leaves the flag alone and gets no toast here.
     */
    private class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                final String msg = getResources().getString(R.string.wallpaper_set_successfully);
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per photo and keeps a weak reference per position, so the
     * caption toggle can reach live fragments without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared, but its map entry stays until instantiateItem replaces it.
            WeakReference<Fragment> wrf = fragmentRefs.get(position);
            if (wrf != null) {
                wrf.clear();
            }
        }

        @Override
        public final int getCount() {
            // Re-reads the string array on each call, so the page count always equals the number
            // of photo files.
            return getResources().getStringArray(R.array.Gallery209248_photo_files).length;
        }

        /**
         * Reads three parallel arrays at the same index, so the title and caption arrays need at
         * least as many entries as the file array or the lookup throws; the fragment starts with
         * the current captionsVisible.
         */
        @Override
        public final Fragment getItem(int index) {
            PhotoViewerFragment result = null;
            Resources res = getResources();
            if (res != null) {
                final String[] photoAssetArray = res.
                        getStringArray(R.array.Gallery209248_photo_files);
                final String[] photoTitleArray = res.
                        getStringArray(R.array.Gallery209248_photo_titles);
                final String[] photoCaptionArray = res.
                        getStringArray(R.array.Gallery209248_photo_captions);
                if (photoAssetArray != null && photoTitleArray != null && photoCaptionArray != null) {
                    result = PhotoViewerFragment.newInstance("Gallery209248/gallery_1005009_759040_209248/" + photoAssetArray[index], photoTitleArray[index], photoCaptionArray[index], captionsVisible, imageLoader);
                }
            }
            return result;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The result may be a fragment the manager already held or a new one from getItem;
            // either way it replaces the old weak reference for this position.
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)result;
                WeakReference<Fragment> wrf = fragmentRefs.get(position);
                if (wrf != null) {
                    wrf.clear();
                }
                wrf = new WeakReference<Fragment>(fragment);
                fragmentRefs.put(position, wrf);
            }
            return result;
        }
    }
}
