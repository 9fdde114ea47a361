/*
 * Exposes three cached lookup tables read-only through a content provider. The UriMatcher maps the
 * paths "1119", "1120" and "1062" under one authority to food, medication and symptom codes. query
 * then turns each code into a two-column cursor from LookupDatabaseHelper. The write methods
 * accept calls but store nothing.
 */
package com.britezo.pregnancy.services.caching;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.britezo.ovia.services.OviaLookupContentProvider;

public class LookupContentProvider extends OviaLookupContentProvider {
    private static final int FOOD_CODE = 10;
    private static final int MEDICATION_CODE = 20;
    private static final int SYMPTOM_CODE = 30;

    /**
     * Built once in the static block; any path other than the three registered ones matches as
     * NO_MATCH.
     */
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.britezo.ovia.lookupprovider", "1119", FOOD_CODE);
        uriMatcher.addURI("com.britezo.ovia.lookupprovider", "1120", MEDICATION_CODE);
        uriMatcher.addURI("com.britezo.ovia.lookupprovider", "1062", SYMPTOM_CODE);
    }

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database helper is created lazily by getInstance on the
        // first query.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // projection, selection, selectionArgs and sortOrder are ignored, and each match returns
        // every row's id and name columns. An unmatched URI returns null rather than throwing, and
        // whoever receives a cursor must close it.
        switch (uriMatcher.match(uri)) {
            case FOOD_CODE:
                cursor = LookupDatabaseHelper.getInstance().getFoodLookupCursor();
                break;
            case MEDICATION_CODE:
                cursor = LookupDatabaseHelper.getInstance().getMedicationLookupCursor();
                break;
            case SYMPTOM_CODE:
                cursor = LookupDatabaseHelper.getInstance().getSymptomLookupCursor();
                break;

            default:
                cursor = null;
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates, deletes and inserts change nothing: they report 0 rows or a null URI, and
        // getType reports no MIME type.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }


}
