/*
 * Runs the splash screen and waits out its delay, then builds the category screen from the intent
 * the splash started. It prints the screen's name and its categories, and draws the window into
 * target/start.png.
 */
package syvilia.status.uniquequote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import syvilia.status.uniquequote.ui.CategoryScreen;
import syvilia.status.uniquequote.ui.SplashScreen;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as its launcher would, under Robolectric (not part of the test run):
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 2500 ms covers the splash delay, which LaunchTest bounds to at most that.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Activity screen = Robolectric.buildActivity(CategoryScreen.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        ListView categories = screen.findViewById(R.id.lvCategory);
        for (int i = 0; i < categories.getCount(); i++) {
            System.out.println("  " + categories.getItemAtPosition(i));
        }
        View root = screen.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor view must already be laid out.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Under NATIVE graphics mode this draws real pixels into the bitmap.
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }
}
