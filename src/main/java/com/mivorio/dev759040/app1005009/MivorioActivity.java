/*
 * Base activity whose onCreate applies the detail style, lets the subclass set its content view,
 * then sets up the toolbar and the Up arrow from the subclass's answers. An Up press starts the
 * first parent class with CLEAR_TOP and finishes this screen; every other menu item goes to the
 * superclass.
 */
package com.mivorio.dev759040.app1005009;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's activities: the subclass supplies the content view, the toolbar is set up
 * when enabled, Up is shown when the parent is reachable and goes to the first class of
 * getParentClassNamesArray(). Detail activities get a DetailOverrides style over the theme.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    /**
     * Answers whether the app's theme is of a given kind, by its resource name.
     */
    public static final class ThemeHelper
    {
        public boolean matchesTheme(Context context, String themeName)
        {
            // A theme id of 0 means the application declares no theme, and that counts as no
            // match.
            int themeId = context.getApplicationInfo().theme;
            // Both sides are lowercased with Locale.ROOT, so the match ignores case and does not
            // change under a locale with its own case rules.
            return themeId != 0 && context.getResources().getResourceEntryName(themeId)
                    .toLowerCase(Locale.ROOT).contains(themeName.toLowerCase(Locale.ROOT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (isDetailActivity())
        {
            // The style goes in before super.onCreate and the content view, so the window and the
            // inflated views read the overridden attributes; true lets it replace attributes the
            // theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled())
        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // A layout without a toolbar view keeps whatever action bar the theme gives, which may
            // be null.
            if (toolbar != null)
            {
                setSupportActionBar(toolbar);
            }
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the Home item reads the parent list; a null or empty list falls through to the
        // default handling.
        String[] parents = item.getItemId() == android.R.id.home ? getParentClassNamesArray() : null;
        if (parents != null && parents.length > 0)
        {
            Intent upIntent = new Intent();
            // The class name is resolved in this app's package, so each entry must be a full class
            // name there.
            upIntent.setClassName(this, parents[0]);
            // CLEAR_TOP brings an existing parent instance forward and drops the activities above
            // it, and finish removes this screen either way.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId)
    {
        // Without a support action bar, the title goes to the window through Activity.setTitle.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle(titleResId);
        }
        else
        {
            setTitle(titleResId);
        }
    }

    /**
     * The app's detail screens have no background image; a subclass may swap this style for a
     * pinned one.
     */
    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Hook for a banner that loads after the screen is shown; subclasses load theirs here. */
    public void onDelayedAdLoad()
    {
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    protected abstract boolean isDetailActivity();

    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();
}
