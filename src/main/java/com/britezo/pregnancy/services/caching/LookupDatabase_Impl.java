/*
 * Implements LookupDatabase with Room for three lookup tables: food_lookups, symptom_lookups and
 * nutrient_details. It lazily creates a single DAO, registers the three tables with an
 * invalidation tracker, and builds the SQLite open helper. That helper's delegate creates, drops
 * and validates the tables against the expected column layout. The hash written into
 * room_master_table is the same as the first hash passed to RoomOpenHelper, so a schema change has
 * to update the CREATE statements, the validation in g and both hash occurrences together.
 */
package com.britezo.pregnancy.services.caching;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.LookupDao;
import dao.LookupDao_Impl;

public final class LookupDatabase_Impl extends LookupDatabase {

    /**
     * Volatile so that a DAO published by one thread is seen fully built by the others in the
     * double-checked lookup below.
     */
    private volatile LookupDao dao;
    @Override
    public LookupDao getLookupDao() {
        // The unsynchronized check skips the lock once the DAO exists. The second check inside the
        // lock stops two threads that both saw null from each creating their own instance.
        if (dao != null) {
            return dao;
        }
        synchronized(this) {
            if (dao == null) {
                dao = new LookupDao_Impl(this);
            }
            return dao;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the tables created in a. The tracker is given empty maps, so
        // there are no shadow tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "food_lookups","symptom_lookups","nutrient_details");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
        // The delegate is constructed with version 1.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void a(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `food_lookups` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `category` INTEGER NOT NULL, `category_text` TEXT, `details` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `symptom_lookups` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `nutrient_details` (`nutrientsId` INTEGER NOT NULL, `name` TEXT NOT NULL, `text` TEXT NOT NULL, PRIMARY KEY(`nutrientsId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b4378d52cd6991e642c1503aa54555d0')");
            }

            @Override
            public void b(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `food_lookups`");
                _db.execSQL("DROP TABLE IF EXISTS `symptom_lookups`");
                _db.execSQL("DROP TABLE IF EXISTS `nutrient_details`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).b(_db);
                    }
                }
            }

            @Override
            public void c(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).c(_db);
                    }
                }
            }

            @Override
            public void e(SupportSQLiteDatabase _db) {
            }

            @Override
            public void f(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult g(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsFoodLookups = new HashMap<String, TableInfo.Column>(6);
                _columnsFoodLookups.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsFoodLookups.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsFoodLookups.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsFoodLookups.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, 1));
                _columnsFoodLookups.put("category_text", new TableInfo.Column("category_text", "TEXT", false, 0, null, 1));
                _columnsFoodLookups.put("details", new TableInfo.Column("details", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFoodLookups = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFoodLookups = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFoodLookups = new TableInfo("food_lookups", _columnsFoodLookups, _foreignKeysFoodLookups, _indicesFoodLookups);
                final TableInfo _existingFoodLookups = TableInfo.read(_db, "food_lookups");
                if (! _infoFoodLookups.equals(_existingFoodLookups)) {
                    return new RoomOpenHelper.ValidationResult(false, "food_lookups(com.britezo.pregnancy.services.caching.FoodItem).\n"
                            + " Expected:\n" + _infoFoodLookups + "\n"
                            + " Found:\n" + _existingFoodLookups);
                }
                final HashMap<String, TableInfo.Column> _columnsSymptomLookups = new HashMap<String, TableInfo.Column>(4);
                _columnsSymptomLookups.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsSymptomLookups.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsSymptomLookups.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsSymptomLookups.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSymptomLookups = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSymptomLookups = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSymptomLookups = new TableInfo("symptom_lookups", _columnsSymptomLookups, _foreignKeysSymptomLookups, _indicesSymptomLookups);
                final TableInfo _existingSymptomLookups = TableInfo.read(_db, "symptom_lookups");
                if (! _infoSymptomLookups.equals(_existingSymptomLookups)) {
                    return new RoomOpenHelper.ValidationResult(false, "symptom_lookups(com.britezo.pregnancy.services.caching.Symptom).\n"
                            + " Expected:\n" + _infoSymptomLookups + "\n"
                            + " Found:\n" + _existingSymptomLookups);
                }
                final HashMap<String, TableInfo.Column> _columnsNutrientDetails = new HashMap<String, TableInfo.Column>(3);
                _columnsNutrientDetails.put("nutrientsId", new TableInfo.Column("nutrientsId", "INTEGER", true, 1, null, 1));
                _columnsNutrientDetails.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsNutrientDetails.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNutrientDetails = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNutrientDetails = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNutrientDetails = new TableInfo("nutrient_details", _columnsNutrientDetails, _foreignKeysNutrientDetails, _indicesNutrientDetails);
                final TableInfo _existingNutrientDetails = TableInfo.read(_db, "nutrient_details");
                if (! _infoNutrientDetails.equals(_existingNutrientDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "nutrient_details(com.britezo.pregnancy.services.caching.NutrientDetails).\n"
                            + " Expected:\n" + _infoNutrientDetails + "\n"
                            + " Found:\n" + _existingNutrientDetails);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "b4378d52cd6991e642c1503aa54555d0", "4fe433b787cd0c6927627230e2a04a3e");
        // The helper is configured with the context and database name from the Room configuration
        // and uses the delegate-backed callback above; the configured factory decides the concrete
        // helper.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context).name(_configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations exist, and none require a spec (below).
        return new ArrayList<>();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps the DAO interface to whatever converter classes its implementation reports as
        // required.
        final HashMap<Class<?>, List<Class<?>>> _daoMap = new HashMap<Class<?>, List<Class<?>>>();
        _daoMap.put(LookupDao.class, LookupDao_Impl.getRequiredConverters());
        return _daoMap;
    }
}
