/*
 * Keeps one Room database file, favourite.db, holding the FavouriteModel table, and hands out its
 * FavouriteDao through a lazily built instance.
 */
package syvilia.status.uniquequote.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database of favourites, one instance per process.
 */
@Database(entities = {FavouriteModel.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    // Synchronized so two first calls build only one instance; the application context keeps the
    // instance from holding an activity.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "favourite.db").build();
        }
        return instance;
    }

    public abstract FavouriteDao FavouriteDao();
}
