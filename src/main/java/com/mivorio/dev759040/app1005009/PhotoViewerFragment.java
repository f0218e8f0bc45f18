/*
 * Builds one viewer page from its arguments Bundle and shows the photo from the shared
 * ImageLoader, either at once from the cache or later through a ThumbnailTarget that checks the
 * view tag. Caption visibility also lives in the arguments, so setCaptionVisible works before or
 * after the view exists, and a recreated page comes back in the same state.
 */
package com.mivorio.dev759040.app1005009;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption. A long-press on the photo opens
 * the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment
{
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageLoader imageLoader;
    private TextView captionView;

    /**
     * The text and the caption flag go into the arguments, which the fragment manager keeps across
     * recreation; the loader is a plain field and is lost then.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, ImageLoader imageLoader)
    {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        // The arguments are read without a null check, so every page must come from newInstance or
        // be restored from one.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = (TextView) view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page the system restored was not built by newInstance, so it takes the shared loader.
        if (imageLoader == null)
        {
            imageLoader = ImageLoader.getInstance(inflater.getContext());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag is set before the load so that a later result finds the path it is waiting for.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, new ThumbnailTarget(photo, assetPath));
        if (drawable != null)
        {
            photo.setImageDrawable(drawable);
            // On a cache hit the tag is cleared, which marks the view as filled, so
            // ThumbnailTarget ignores any later delivery.
            photo.setTag(null);
        }
        // Long-pressing the photo then raises the hosting activity's context menu.
        registerForContextMenu(photo);
        return view;
    }

    public void setCaptionVisible(boolean visible, boolean animate)
    {
        // The flag is stored first, so a view built later, or after recreation, uses it even when
        // no view exists now.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionView == null)
        {
            return;
        }
        if (animate)
        {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            // The fade lasts the platform's short animation time and is only visual; the
            // visibility itself is set at once just below.
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
