/*
 * Launches the manifest's launcher activity under Robolectric with native graphics, so that
 * drawing produces real pixels. It then waits for the photos to load, prints the decor view's tree
 * and saves it as a PNG. The launch class is resolved at run time from the package manager's
 * launch intent, which makes this follow whatever activity the manifest marks as the launcher.
 */
package com.mivorio.dev759040.app1005009;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its users do (the manifest's launcher activity), prints the screen's view
 * tree and writes target/start-screen.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        // Returns null when the manifest has no launcher activity, which makes the next statement
        // throw NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent is passed along, so the activity's getIntent sees what a real launch
        // supplies. asSubclass throws if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        TestSupport.photosLoaded(activity);
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Uses the decor view's size after setup. createBitmap throws if either side is 0.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png"))
        {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: target/start-screen.png");
    }

    private static void print(View view, String indent)
    {
        // Ids without a resource entry, such as generated ones, make getResourceEntryName throw
        // Resources.NotFoundException.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String image = view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null
                ? " [image]" : "";
        System.out.println(indent + view.getClass().getName() + id + text + image);
        // Children are printed depth first, each level indented two more spaces.
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
