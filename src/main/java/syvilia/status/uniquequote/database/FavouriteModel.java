/*
 * One Room row per favourite, storing the quote, its category and a time stamp; Room reads and
 * writes the fields through these getters and setters.
 */
package syvilia.status.uniquequote.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stored favourite quote.
 */
@Entity
public class FavouriteModel {

    /**
     * Left at 0, the id counts as unset on insert and SQLite assigns the next one.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String categoryName;
    private String quotes;
    private long timeStamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getQuotes() {
        return quotes;
    }

    public void setQuotes(String quotes) {
        this.quotes = quotes;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
