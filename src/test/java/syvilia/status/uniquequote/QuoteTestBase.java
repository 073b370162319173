/*
 * Supplies what both list-screen tests need under Robolectric: a fresh database and FileProvider
 * cache per test, and a way to wait for the app's AsyncTasks. It also gives background access to
 * Room for storing and reading favourites, and shared checks of a card's copy, save and share
 * controls.
 */
package syvilia.status.uniquequote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import syvilia.status.uniquequote.database.AppDatabase;
import syvilia.status.uniquequote.database.FavouriteModel;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** What the tests of both quote lists share: the app's database, its background work, and the card checks. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuoteTestBase {

    /**
     * The app's text that follows each copied quote and goes with each shared image.
     */
    static final String LINK = "Download awesome quotes using this app :http://play.google.com/store/apps/details?id=syvilia.status.uniquequote";
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        // Each test has an application and storage of its own, as a new process would; the app
        // keeps one database, and FileProvider its roots, for the whole process.
        forget(AppDatabase.class, "instance", null);
        // FileProvider keeps its path setup in this static map; emptying it makes the next use
        // build it again for this test's application.
        forget(FileProvider.class, "sCache", new HashMap<>());
    }

    /**
     * Sets a static field to value by reflection. The null receiver works only because the field
     * is static, and setAccessible lets a private field be written.
     */
    static void forget(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets the main thread and the app's AsyncTasks, which run one after another, finish. */
    static void settle() throws InterruptedException {
        // Each round runs the queued main-thread work, then queues a marker on the serial executor
        // and waits for it. Because that executor runs tasks one at a time in order, the marker
        // running means every earlier task is done. The second round catches work started by the
        // first round's results, and the last idle delivers results posted back to the main
        // thread.
        for (int round = 0; round < 2; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            // Fails the test if background work is still busy after ten seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Room refuses the main thread, as the app's own tasks do. */
    <T> T inBackground(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        // get blocks until the call ends and rethrows its failure wrapped in an
        // ExecutionException.
        return task.get();
    }

    void store(String category, String quote) throws Exception {
        final FavouriteModel model = new FavouriteModel();
        model.setCategoryName(category);
        model.setQuotes(quote);
        // The id stays 0, so Room assigns one, and the time stamp stays 0.
        inBackground(() -> AppDatabase.getInstance(app).FavouriteDao().insert(model));
    }

    List<FavouriteModel> stored() throws Exception {
        return inBackground(() -> AppDatabase.getInstance(app).FavouriteDao().getAll());
    }

    static View card(RecyclerView list, int pos) {
        // Null, and so a NullPointerException, if the row at pos has not been laid out.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    void assertCopies(View card, String quote) {
        card.findViewById(R.id.llCopy).performClick();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // For the quote first, the clip text is first, a space, two line breaks, then LINK.
        assertEquals(quote + " \n\n" + LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.strCopyTocli), ShadowToast.getTextOfLatestToast());
    }

    /** Without the permission a save asks for it; a denial writes nothing, a grant writes the PNG. */
    void assertSaves(Activity activity, View card) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        card.findViewById(R.id.llDownload).performClick();
        // Without the grant, tapping save requests storage permission with code 99 instead of
        // writing.
        assertEquals(99, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(99, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(folder.exists());
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(99, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("MI_\\d{8}_\\d{6}\\.png"));
        try (DataInputStream png = new DataInputStream(new FileInputStream(files[0]))) {
            // A PNG begins with an 8-byte signature, then the IHDR chunk's 4-byte length and
            // 4-byte type. So the next two big-endian ints are the image width and height, which
            // must equal the card's.
            png.skipBytes(16);
            assertEquals(card.getWidth(), png.readInt());
            assertEquals(card.getHeight(), png.readInt());
        }
        assertEquals(app.getString(R.string.strDownload), ShadowToast.getTextOfLatestToast());
    }

    void assertShares(Activity activity, View card) {
        // Granting first lets the share go ahead without a permission request.
        shadowOf(app).grantPermissions(STORAGE);
        card.findViewById(R.id.llShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(LINK, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("syvilia.status.uniquequote.provider", stream.getAuthority());
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        // The stream's last path segment names the saved file in the app's folder on external
        // storage.
        assertTrue(new File(folder, stream.getLastPathSegment()).isFile());
    }
}
