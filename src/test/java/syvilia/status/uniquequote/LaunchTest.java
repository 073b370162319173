/*
 * Checks the app's first two hops under Robolectric: the splash screen opening the category screen
 * after its delay, and the category screen starting the quote list or the favourites.
 */
package syvilia.status.uniquequote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import syvilia.status.uniquequote.ui.CategoryScreen;
import syvilia.status.uniquequote.ui.LikedActivity;
import syvilia.status.uniquequote.ui.MainActivity;
import syvilia.status.uniquequote.ui.SplashScreen;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensCategoryScreenAfterDelayAndFinishes() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Idling 2400 ms runs only tasks due by then. Nothing started here, then a start after 100
        // ms more, puts the splash delay above 2400 and at most 2500 ms.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(CategoryScreen.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void categoryTapOpensItsQuotesAndLikedControlOpensFavourites() {
        CategoryScreen home = Robolectric.buildActivity(CategoryScreen.class).setup().get();
        ListView categories = home.findViewById(R.id.lvCategory);
        // Position 1 is the second category, and the title extra must be exactly that array entry.
        // getChildAt(1) needs at least two rows laid out.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        Intent quotes = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), quotes.getComponent().getClassName());
        assertEquals(home.getResources().getStringArray(R.array.categories)[1], quotes.getStringExtra("title"));
        home.findViewById(R.id.btnLiked).performClick();
        assertEquals(LikedActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
