/*
 * Owns the on-device SQLite cache of lookup data: food entries and their per-nutrient details,
 * medications and their categories, and symptoms. One process-wide instance opens a writable
 * connection when it is built. Every public data method is synchronized and calls ensureOpen
 * first, so a connection closed through closeDatabase is reopened on next use. Loaders fill tables
 * through the replace methods, which clear a table and then insert. Data is read back as model
 * lists, as SparseArrays keyed by id, or as raw cursors for the content provider.
 */
package com.britezo.pregnancy.services.caching;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.britezo.pregnancy.application.PregnancyApplication;
import com.britezo.pregnancy.model.FoodSafety;
import com.britezo.pregnancy.model.FoodSafetyDetailData;
import com.britezo.pregnancy.model.Medication;
import com.britezo.pregnancy.model.Symptom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LookupDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared instance. getInstance builds it from the application on first use, while initialize
     * replaces it unconditionally with one built from the given context.
     */
    private static LookupDatabaseHelper instance;
    /**
     * Connection reused by every query; closeDatabase may close or null it, and ensureOpen
     * restores it.
     */
    private SQLiteDatabase database;

    /**
     * Synchronized so two threads can't each build a helper on the first call.
     */
    public static synchronized LookupDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new LookupDatabaseHelper(PregnancyApplication.getInstance());
        }
        return instance;
    }

    private LookupDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs onCreate or onUpgrade as needed before any caller touches the tables.
        database = getWritableDatabase();
    }

    public static synchronized void initialize(Context context) {
        // Always builds a new helper, so calling this after first use changes which instance later
        // getInstance calls return.
        instance = new LookupDatabaseHelper(context);
    }

    private static final String DATABASE_NAME = "lookupBase.db";
    /**
     * Raising this makes onUpgrade drop and recreate all five tables on the next open, emptying
     * the cache.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String FOOD_LOOKUP_TABLE = "food_lookups";
    private static final String FOOD_DETAIL_TABLE = "food_detail";
    private static final String MEDICATION_LOOKUP_TABLE = "medication_lookups";
    private static final String MEDICATION_CATEGORY_TABLE = "medication_categories";
    private static final String SYMPTOM_LOOKUP_TABLE = "symptom_lookups";

    // Food lookup table columns
    private static final String FOOD_TYPE = "type";
    private static final String FOOD_NAME = "name";
    private static final String FOOD_CATEGORY = "category";
    private static final String FOOD_CATEGORY_TEXT = "category_text";

    // Food detail table columns
    private static final String FOOD_NUTRIENT_ID = "nutrient_id";
    private static final String FOOD_DETAIL_NAME = "name";
    private static final String FOOD_DETAIL_TEXT = "text";

    // Medication lookup table columns
    private static final String MEDICATION_TYPE = "type";
    private static final String MEDICATION_NAME = "name";
    private static final String MEDICATION_CATEGORY = "category";

    // Medication category table columns
    private static final String CATEGORY_NAME = "category_name";
    private static final String CATEGORY_TEXT = "category_text";
    
    // Symptom lookup table columns
    private static final String SYMPTOM_ID = "symptom_id";
    private static final String SYMPTOM_NAME = "symptom_name";
    private static final String SYMPTOM_URL = "symptom_url";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table declares a key or unique constraint, so repeated inserts of the same data add
        // duplicate rows instead of conflicting.
        db.execSQL("CREATE TABLE " + FOOD_LOOKUP_TABLE + " (\n"
                + FOOD_TYPE + " INTEGER,\n"
                + FOOD_NAME + " TEXT,\n"
                + FOOD_CATEGORY + " TEXT,\n"
                + FOOD_CATEGORY_TEXT + " TEXT\n);");
        
        // Detail rows link to food_lookups only through the shared type column, which
        // getFoodDetails filters on.
        db.execSQL("CREATE TABLE " + FOOD_DETAIL_TABLE + " (\n"
                + FOOD_NUTRIENT_ID + " INTEGER,\n"
                + FOOD_TYPE + " INTEGER,\n"
                + FOOD_DETAIL_NAME + " TEXT,\n"
                + FOOD_DETAIL_TEXT + " TEXT);");
        
        db.execSQL("CREATE TABLE " + MEDICATION_LOOKUP_TABLE + " (\n"
                + MEDICATION_TYPE + " INTEGER,\n"
                + MEDICATION_NAME + " TEXT,\n"
                + MEDICATION_CATEGORY + " TEXT\n);");
        
        db.execSQL("CREATE TABLE " + MEDICATION_CATEGORY_TABLE + " (\n"
                + CATEGORY_NAME + " TEXT,\n"
                + CATEGORY_TEXT + " TEXT\n);");
        
        db.execSQL("CREATE TABLE " + SYMPTOM_LOOKUP_TABLE + " (\n"
                + SYMPTOM_ID + " INTEGER,\n"
                + SYMPTOM_NAME + " TEXT,\n"
                + SYMPTOM_URL + " TEXT\n);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Whatever the old version, every cached row is discarded and the schema is rebuilt by
        // onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + FOOD_LOOKUP_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + FOOD_DETAIL_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MEDICATION_LOOKUP_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + MEDICATION_CATEGORY_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + SYMPTOM_LOOKUP_TABLE);
        onCreate(db);
    }

    public synchronized boolean insertFoodSafety(FoodSafety foodSafety) {
        boolean successful = true;
        // The food row is inserted first, and its details only if that insert succeeded. No
        // transaction wraps the inserts, so stopping at the first failing detail leaves the food
        // row and the earlier details in place. A null or empty detail list counts as success.
        ensureOpen();

        ContentValues values = foodSafety.convertToContentValues();

        if (database.insert(FOOD_LOOKUP_TABLE, null, values) != -1) {
            if (foodSafety.getDetailList() != null && !foodSafety.getDetailList().isEmpty()) {
                for (FoodSafetyDetailData detail : foodSafety.getDetailList()) {
                    values = detail.convertToContentValues();
                    if (database.insertWithOnConflict(FOOD_DETAIL_TABLE, null, values,
                            SQLiteDatabase.CONFLICT_ABORT) == -1) {
                        successful = false;
                        break;
                    }
                }
            }
        } else {
            successful = false;
        }
        return successful;
    }

    public synchronized boolean replaceFoodSafeties(List<FoodSafety> foodSafetyList) {
        boolean successful = true;
        ensureOpen();
        // Both food tables are cleared first, so details of foods missing from the new list don't
        // linger. An empty list leaves both tables empty and returns true. The first failed insert
        // stops the loop, keeping only the foods written before it.
        database.delete(FOOD_LOOKUP_TABLE, null, null);
        database.delete(FOOD_DETAIL_TABLE, null, null);

        for (FoodSafety foodSafety : foodSafetyList) {
            successful = insertFoodSafety(foodSafety);
            if (!successful) {
                break;
            }
        }
        return successful;
    }

    public synchronized List<FoodSafety> getFoodSafeties() {
        ensureOpen();
        List<FoodSafety> foodList = new ArrayList<>();
        Cursor cursor = database.query(FOOD_LOOKUP_TABLE, new String[] {"*"}, null, null, null,
                null, null);
        if (cursor.moveToFirst()) {
            do {
                FoodSafety food = new FoodSafety();
                food.setType(cursor.getInt(cursor.getColumnIndex(FOOD_TYPE)));
                food.setName(cursor.getString(cursor.getColumnIndex(FOOD_NAME)));
                food.setCategory(cursor.getInt(cursor.getColumnIndex(FOOD_CATEGORY)));
                food.setCategoryText(cursor.getString(cursor.getColumnIndex(FOOD_CATEGORY_TEXT)));
                // A food counts as safe exactly when its category text is null or empty. For
                // example, category_text "" gives isSafe true, while any non-empty text marks the
                // food unsafe.
                food.setIsSafe(TextUtils.isEmpty(food.getCategoryText()));
                foodList.add(food);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return foodList;
    }

    public synchronized Cursor getFoodLookupCursor() {
        ensureOpen();
        // Returns an open cursor over only the type and name columns; the receiver must close it.
        return database.query(FOOD_LOOKUP_TABLE, new String[] {FOOD_TYPE, FOOD_NAME}, null, null,
                null, null, null);
    }

    public synchronized List<FoodSafetyDetailData> getFoodDetails(int type) {
        ensureOpen();
        List<FoodSafetyDetailData> detailList = new ArrayList<>();
        // The type goes in as a bound argument. Each object is built with the requested type,
        // which equals the stored one because of the filter.
        Cursor cursor = database.query(FOOD_DETAIL_TABLE, new String[] {"*"}, FOOD_TYPE + "=?",
                new String[] {String.valueOf(type)}, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                int nutrientId = cursor.getInt(cursor.getColumnIndex(FOOD_NUTRIENT_ID));
                String name = cursor.getString(cursor.getColumnIndex(FOOD_DETAIL_NAME));
                String text = cursor.getString(cursor.getColumnIndex(FOOD_DETAIL_TEXT));
                detailList.add(new FoodSafetyDetailData(type, nutrientId, name, text));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return detailList;
    }

    /**
     * Generic insert for any CvConvertible. The row's keys must match the columns of tableName,
     * and a -1 from insert becomes false.
     */
    public synchronized boolean insertRow(CvConvertible row, String tableName) {
        ensureOpen();
        return database.insert(tableName, null, row.convertToContentValues()) != -1;
    }

    public synchronized boolean replaceRows(List<? extends CvConvertible> rowList, String table) {
        boolean successful = true;
        ensureOpen();
        // All rows are deleted first, so an empty list leaves the table empty and returns true.
        // Insertion stops at the first failure, keeping the rows already added.
        database.delete(table, null, null);

        for (CvConvertible row : rowList) {
            successful = insertRow(row, table);
            if (!successful) {
                successful = false;
                break;
            }
        }
        return successful;
    }

    public synchronized boolean replaceMedicationCategories(ArrayMap<String, String>
            categoryMap) {
        ensureOpen();
        String deleteAllSql = "DELETE FROM " + MEDICATION_CATEGORY_TABLE;
        // insertId only records failure. A failed insert does not stop the loop: the remaining
        // entries are still tried, and one -1 makes the result false. An empty map returns true.
        long insertId = 0;
        database.execSQL(deleteAllSql);

        // One ContentValues is reused; both keys are overwritten on each pass, so no value carries
        // over between entries.
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : categoryMap.entrySet()) {
            values.put(CATEGORY_NAME, entry.getKey());
            values.put(CATEGORY_TEXT, entry.getValue());
            if (database.insert(MEDICATION_CATEGORY_TABLE, null, values) == -1) {
                insertId = -1;
            }
        }
        return insertId != -1;
    }

    public synchronized SparseArray<Medication> getMedications() {
        SparseArray<Medication> array = new SparseArray<>();
        ensureOpen();
        Cursor cursor = database.query(MEDICATION_LOOKUP_TABLE, new String[] {"*"}, null, null, null,
                null, null);
        if (cursor.moveToFirst()) {
            do {
                Medication medication = new Medication();
                medication.setId(cursor.getInt(cursor.getColumnIndex(MEDICATION_TYPE)));
                medication.setText(cursor.getString(cursor.getColumnIndex(MEDICATION_NAME)));
                medication.setCategory(cursor.getString(cursor.getColumnIndex(MEDICATION_CATEGORY)));
                // Keyed by the type column; if two rows share a type, the later row replaces the
                // earlier one in the array.
                array.put(medication.getId(), medication);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return array;
    }

    public synchronized Cursor getMedicationLookupCursor() {
        ensureOpen();
        return database.query(MEDICATION_LOOKUP_TABLE, new String[]{MEDICATION_TYPE,
                MEDICATION_NAME}, null, null, null, null, null);
    }

    public synchronized ArrayMap<String, String> getMedicationCategories() {
        ArrayMap<String, String> categoryMap = new ArrayMap<>();
        ensureOpen();
        Cursor cursor = database.query(MEDICATION_CATEGORY_TABLE, new String[] {"*"}, null, null,
                null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String category_name =
                        cursor.getString(cursor.getColumnIndex(CATEGORY_NAME));
                String category_text =
                        cursor.getString(cursor.getColumnIndex(CATEGORY_TEXT));
                // Rows with the same category name collapse to the last one read.
                categoryMap.put(category_name, category_text);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return categoryMap;
    }

    public synchronized SparseArray<Symptom> getSymptoms() {
        SparseArray<Symptom> array = new SparseArray<>();
        ensureOpen();
        Cursor cursor = database.query(SYMPTOM_LOOKUP_TABLE, new String[] {"*"}, null, null, null,
                null, null);
        if (cursor.moveToFirst()) {
            do {
                Symptom symptom = new Symptom();
                symptom.setId(cursor.getInt(cursor.getColumnIndex(SYMPTOM_ID)));
                symptom.setText(cursor.getString(cursor.getColumnIndex(SYMPTOM_NAME)));
                symptom.setUrl(cursor.getString(cursor.getColumnIndex(SYMPTOM_URL)));
                symptom.setSubtype(cursor.getInt(cursor.getColumnIndex(SYMPTOM_ID)));
                // Keyed by symptom_id; for duplicate ids the last row read wins.
                array.put(symptom.getId(), symptom);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return array;
    }

    public synchronized Cursor getSymptomLookupCursor() {
        ensureOpen();
        return database.query(SYMPTOM_LOOKUP_TABLE, new String[]{SYMPTOM_ID, SYMPTOM_NAME},
                null, null, null, null, null);
    }

    /**
     * With doNull false the closed connection object is kept, and ensureOpen sees that it is not
     * open and reopens it. With true the field is cleared, and ensureOpen sees null. Either way
     * the next data call reopens the database.
     */
    public synchronized void closeDatabase(boolean doNull) {
        if (database != null) {
            database.close();
            if (doNull) {
                database = null;
            }
        }
    }

    /**
     * Every public data method except closeDatabase calls this first, so no query runs on a closed
     * or cleared connection.
     */
    private synchronized void ensureOpen() {
        if (database == null || !database.isOpen()) {
            database = getWritableDatabase();
        }
    }
}
