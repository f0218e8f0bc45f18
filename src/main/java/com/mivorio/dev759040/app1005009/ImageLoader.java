/*
 * Serves asset photos as drawables. A cache hit returns at once; a miss starts a Glide load from
 * the app's assets, and its result is cached and then handed to the caller's ThumbnailTarget. One
 * process-wide instance holds both the application context and the cache.
 */
package com.mivorio.dev759040.app1005009;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the app's photo assets through Glide and keeps the loaded drawables in memory.
 */
public final class ImageLoader
{
    private static ImageLoader instance;
    private final Context context;
    /**
     * The budget is an eighth of the heap limit, in bytes; for example, a 256 MB limit gives 32
     * MB, and past it the least recently used drawables are evicted.
     */
    private final LruCache<String, BitmapDrawable> loaded =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8))
            {
                @Override
                protected int sizeOf(String assetPath, BitmapDrawable drawable)
                {
                    // Counting bitmap bytes keeps entries in the same unit as the byte budget; a
                    // 100×100 ARGB_8888 bitmap counts 40,000.
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context)
    {
        // Keeping only the application context lets the singleton outlive any activity that first
        // asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageLoader getInstance(Context context)
    {
        // synchronized stops two threads from building separate instances; the contexts passed by
        // later callers are ignored.
        if (instance == null)
        {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Returns the drawable when it is already loaded; otherwise returns null and starts the load,
     * which hands the drawable to the target later.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailTarget target)
    {
        BitmapDrawable drawable = loaded.get(assetPath);
        if (drawable != null)
        {
            return drawable;
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation)
                    {
                        // Glide delivers this callback on the main thread, so caching the drawable
                        // and updating the view here need no further handoff.
                        BitmapDrawable result = new BitmapDrawable(context.getResources(), bitmap);
                        loaded.put(assetPath, result);
                        target.onLoaded(result);
                    }
                });
        return null;
    }
}
