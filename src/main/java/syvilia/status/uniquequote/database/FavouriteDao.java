/*
 * Room generates the queries: insert returns the new row id, delete matches on the primary key,
 * and getAll has no ORDER BY.
 */
package syvilia.status.uniquequote.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FavouriteDao {

    @Insert
    long insert(FavouriteModel favouriteModel);

    @Delete
    void delete(FavouriteModel favouriteModel);

    @Query("SELECT * FROM FavouriteModel")
    List<FavouriteModel> getAll();
}
