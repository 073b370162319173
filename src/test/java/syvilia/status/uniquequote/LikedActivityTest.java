/*
 * Tests the favourites screen against rows put straight into the app's Room database. It covers
 * the list or the no-data view, removal by the heart, the copy, save and share controls shared
 * with the quote list, and the two ways back.
 */
package syvilia.status.uniquequote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import syvilia.status.uniquequote.ui.LikedActivity;

public class LikedActivityTest extends QuoteTestBase {

    /**
     * Rows must be stored before this, since the screen shows only what the database held when it
     * opened; settle lets that load finish.
     */
    LikedActivity open() throws Exception {
        LikedActivity activity = Robolectric.buildActivity(LikedActivity.class).setup().get();
        settle();
        return activity;
    }

    static RecyclerView list(LikedActivity activity) {
        return activity.findViewById(R.id.rvLiked);
    }

    static String quote(View card) {
        return ((TextView) card.findViewById(R.id.tvQuote)).getText().toString();
    }

    @Test
    public void listShowsStoredFavouritesOrNoDataView() throws Exception {
        LikedActivity empty = open();
        // With no rows the list is hidden, not merely empty, and the no-data view takes its place.
        assertEquals(View.GONE, list(empty).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.llNoData).getVisibility());

        store("love", "first");
        store("life", "second");
        LikedActivity activity = open();
        // Cards follow insertion order: first, then second.
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("first", quote(card(list(activity), 0)));
        assertEquals("second", quote(card(list(activity), 1)));
        assertEquals(View.GONE, activity.findViewById(R.id.llNoData).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoading).getVisibility());
    }

    @Test
    public void heartRemovesRowAndCardAndLastRemovalShowsNoData() throws Exception {
        store("love", "first");
        store("life", "second");
        store("love", "third");
        LikedActivity activity = open();
        // Taps that come before the earlier deletes end remove the rows that were tapped.
        card(list(activity), 0).findViewById(R.id.imgFav).performClick();
        card(list(activity), 0).findViewById(R.id.imgFav).performClick();
        card(list(activity), 1).findViewById(R.id.imgFav).performClick();
        // Only after settle are the deletes done. Then one row, third, is left in both the
        // database and the adapter, and the no-data view stays hidden.
        settle();
        assertEquals(1, stored().size());
        assertEquals("third", stored().get(0).getQuotes());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("third", quote(card(list(activity), 0)));
        assertEquals(View.GONE, activity.findViewById(R.id.llNoData).getVisibility());

        // Removing the last row brings the no-data view back.
        card(list(activity), 0).findViewById(R.id.imgFav).performClick();
        settle();
        assertTrue(stored().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNoData).getVisibility());
    }

    @Test
    public void copyPutsQuoteAndLinkOnClipboard() throws Exception {
        store("love", "first");
        assertCopies(card(list(open()), 0), "first");
    }

    @Test
    public void saveAsksForPermissionThenWritesWatermarkedPng() throws Exception {
        store("love", "first");
        LikedActivity activity = open();
        assertSaves(activity, card(list(activity), 0));
    }

    @Test
    public void shareSendsPngThroughChooser() throws Exception {
        // The same checks as on the quote list, run on a favourite card.
        store("love", "first");
        LikedActivity activity = open();
        assertShares(activity, card(list(activity), 0));
    }

    @Test
    public void backImageAndBackToHomeLeave() throws Exception {
        // Each way back is tried on a fresh screen, since a finishing activity cannot show a
        // second exit.
        LikedActivity activity = open();
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
        LikedActivity other = open();
        other.findViewById(R.id.llBackToHome).performClick();
        assertTrue(other.isFinishing());
    }
}
