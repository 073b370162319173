/*
 * Tests the quote list screen with its data served from a JSON file. It checks the order of quotes
 * and empty slots, the offline and unreadable-data cases, the back and top controls, the card
 * controls, and the heart that stores and deletes favourites.
 */
package syvilia.status.uniquequote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import syvilia.status.uniquequote.adapter.DetailAdapter;
import syvilia.status.uniquequote.database.FavouriteModel;
import syvilia.status.uniquequote.model.DetailModel;
import syvilia.status.uniquequote.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivityTest extends QuoteTestBase {

    @Before
    public void quotes() throws Exception {
        File data = File.createTempFile("firebase", ".json");
        // love holds seven quotes and life one; seven are enough for two empty slots and for
        // scrolling past the fourth row.
        Files.write(data.toPath(), "{\"life\":[\"x\"],\"love\":[\"q1\",\"q2\",\"q3\",\"q4\",\"q5\",\"q6\",\"q7\"]}".getBytes());
        // The property chooses the file the screen loads; unreadableDataCancelsAndHidesSpinner
        // swaps it for a path that does not exist.
        System.setProperty("firebase.database.file", data.getPath());
    }

    /** Opens the quote list as CategoryScreen does and lets it load. */
    MainActivity open(String category) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("title", category)).setup().get();
        settle();
        return activity;
    }

    static RecyclerView list(MainActivity activity) {
        return activity.findViewById(R.id.rvDetail);
    }

    static int favIcon(View card) {
        // The shadow records which drawable resource built the heart's image, so ic_fav and
        // ic_unfav can be told apart.
        return shadowOf(((ImageView) card.findViewById(R.id.imgFav)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadShowsQuotesInOrderWithSlotsAndStoredFavourites() throws Exception {
        // Stored as Q2, yet card 1, q2, must show the filled heart, so matching stored favourites
        // to loaded quotes ignores letter case.
        store("love", "Q2");
        MainActivity activity = open("love");
        // The category key love is shown with a capital first letter.
        assertEquals("Love", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        List<DetailModel> models = ((DetailAdapter) list(activity).getAdapter()).getModelList();
        // A null follows each full group of three quotes: q1 q2 q3, slot, q4 q5 q6, slot, q7. That
        // makes nine rows from seven quotes, with no slot after q7.
        String[] expected = {"q1", "q2", "q3", null, "q4", "q5", "q6", null, "q7"};
        assertEquals(expected.length, models.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], models.get(i) == null ? null : models.get(i).getName());
        }
        assertEquals("q1", ((TextView) card(list(activity), 0).findViewById(R.id.tvQuote)).getText().toString());
        assertEquals(R.drawable.ic_fav, favIcon(card(list(activity), 1)));
        assertEquals(R.drawable.ic_unfav, favIcon(card(list(activity), 0)));
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoading).getVisibility());
    }

    @Test
    public void offlineShowsToastAndStaysEmpty() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity activity = open("love");
        assertEquals(app.getString(R.string.strNoInternet), ShadowToast.getTextOfLatestToast());
        // Offline, the screen shows the toast and never sets an adapter at all.
        assertNull(list(activity).getAdapter());
    }

    @Test
    public void unreadableDataCancelsAndHidesSpinner() throws Exception {
        System.setProperty("firebase.database.file", "/nonexistent/firebase.json");
        MainActivity activity = open("love");
        // Unlike offline, a failed read still leaves an adapter, with no rows, and hides the
        // spinner.
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.pbLoading).getVisibility());
    }

    @Test
    public void backFinishesAndTopControlShowsPastFourthRowAndScrollsUp() throws Exception {
        MainActivity activity = open("love");
        View top = activity.findViewById(R.id.btnTop);
        assertEquals(View.GONE, top.getVisibility());
        // Row 8, the last of nine, is far enough past the fourth to show the top control.
        list(activity).scrollToPosition(8);
        settle();
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        // The scroll back takes looper time, so three seconds are run before row 0 is checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(0, ((LinearLayoutManager) list(activity).getLayoutManager()).findFirstVisibleItemPosition());
        activity.findViewById(R.id.imgBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void copyPutsQuoteAndLinkOnClipboard() throws Exception {
        assertCopies(card(list(open("love")), 1), "q2");
    }

    @Test
    public void saveAsksForPermissionThenWritesWatermarkedPng() throws Exception {
        MainActivity activity = open("love");
        assertSaves(activity, card(list(activity), 0));
    }

    @Test
    public void shareSendsPngThroughChooser() throws Exception {
        MainActivity activity = open("love");
        assertShares(activity, card(list(activity), 0));
    }

    @Test
    public void heartStoresThenDeletesFavouriteAndReopeningShowsIt() throws Exception {
        MainActivity activity = open("love");
        // Card 2 is q3; tapping its heart inserts a row with the category, the quote and a
        // positive time stamp.
        card(list(activity), 2).findViewById(R.id.imgFav).performClick();
        settle();
        List<FavouriteModel> rows = stored();
        assertEquals(1, rows.size());
        assertEquals("love", rows.get(0).getCategoryName());
        assertEquals("q3", rows.get(0).getQuotes());
        assertTrue(rows.get(0).getTimeStamp() > 0);
        DetailModel model = ((DetailAdapter) list(activity).getAdapter()).getModelList().get(2);
        // The inserted row id is copied into the model, so the model now carries its database row.
        assertEquals(rows.get(0).getId(), model.getId());
        assertEquals(R.drawable.ic_fav, favIcon(card(list(activity), 2)));
        assertEquals(R.drawable.ic_fav, favIcon(card(list(open("love")), 2)));

        // A second tap on the same heart deletes the row and restores the empty heart.
        card(list(activity), 2).findViewById(R.id.imgFav).performClick();
        settle();
        assertTrue(stored().isEmpty());
        assertEquals(R.drawable.ic_unfav, favIcon(card(list(activity), 2)));
    }
}
