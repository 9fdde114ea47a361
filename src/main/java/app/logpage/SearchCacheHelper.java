/*
 * SQLite cache of search results per search pid. searchCreateTable stores the time each pid was
 * last saved, and SearchDataCacheTable stores the result rows. saveSearchResults replaces a pid's
 * rows and stamps the time. getCachedResults returns an open cursor only when that stamp is less
 * than DateHelper.WEEK_MILLIS old and rows exist; the caller must close it.
 */
package app.logpage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.britezo.ovia.data.model.logpage.search.LogDataSearchResult;

import java.util.List;

import timber.log.Timber;

import time.DateHelper;

public class SearchCacheHelper extends SQLiteOpenHelper {

    private final static String DATABASE_NAME = "searchLogData.db";

    private final static int DATABASE_VERSION = 1;

    public SearchCacheHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Maps a result's id, name and value to the columns created in onCreate, tagged with the
     * search pid.
     */
    private ContentValues buildSearchValues(int key, String name, int value, int searchPid) {
        ContentValues cv = new ContentValues(3);
        cv.put("data_pid2", key);
        cv.put("name", name);
        cv.put("data_value", value);
        cv.put("search_pid", searchPid);
        return cv;
    }

    private ContentValues buildCacheTimestamp(int pid, long stamp) {
        ContentValues cv = new ContentValues(2);
        cv.put("searchPid", pid);
        cv.put("searchDate", stamp);
        return cv;
    }

    /**
     * An unreadable stamp is stored as -1, which makes the age now + 1 and therefore never fresh.
     */
    private boolean isFresh(long stamp) {
        return System.currentTimeMillis() - stamp < DateHelper.WEEK_MILLIS;
    }

    public Cursor getCachedResults(int searchPid) {
        SQLiteDatabase db;
        try {
            db = getReadableDatabase();
        } catch (SQLException e) {
            Timber.e("Couldn't get a database?!?");
            return null;
        }

        Cursor pidCursor = db.query("searchCreateTable", new String[]{"searchDate"},
                "searchPid = " + searchPid, null, null, null, null);
        // With no timestamp row for the pid, null is returned without reading result rows.
        if (pidCursor.moveToFirst()) {
            long searchDate;
            try {
                searchDate = pidCursor.getLong(0);
            } catch (Exception e) {
                searchDate = -1;
            }
            pidCursor.close();
            // Example: rows saved eight days ago fail this check and give null even though they
            // are still stored.
            if (isFresh(searchDate)) {
                Cursor searchCursor = db.query("SearchDataCacheTable", null, "search_pid=?", new String[]{"" + searchPid}, null, null, null);
                // The cursor is returned positioned on its first row; an empty result is closed
                // and null is returned.
                if (searchCursor.moveToFirst()) {
                    return searchCursor;
                }
                searchCursor.close();
            }
        } else {
            pidCursor.close();
        }
        return null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE searchCreateTable (\n" +
                "searchPid INT PRIMARY KEY,\n" +
                "searchDate INT\n" +
                ");");
        db.execSQL("CREATE TABLE SearchDataCacheTable (\n" +
                "data_pid2 INT,\n" +
                "name TEXT,\n" +
                "data_value INT,\n" +
                "search_pid INT\n" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS searchCreateTable");
        onCreate(db);
    }

    public void saveSearchResults(int searchPid, List results) {
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
        } catch (SQLException e) {
            Timber.e("Couldn't get a database?!?");
            return;
        }

        // Old rows for this pid are deleted before inserting, so results from two saves never mix.
        // Each element must be a LogDataSearchResult. An empty list still writes a fresh
        // timestamp, after which getCachedResults returns null because no rows exist.
        db.delete("SearchDataCacheTable", "search_pid=?", new String[]{"" + searchPid});
        for (Object result : results) {
            ContentValues searchValues = buildSearchValues(((LogDataSearchResult) result).getId(),
                    ((LogDataSearchResult) result).getName(), ((LogDataSearchResult) result).getValue(), searchPid);
            db.insert("SearchDataCacheTable", null, searchValues);
        }
        // searchPid is the primary key, so SQLiteDatabase.replace overwrites an existing
        // timestamp row with the new one.
        db.replace("searchCreateTable", null, buildCacheTimestamp(searchPid, System.currentTimeMillis()));
    }
}
