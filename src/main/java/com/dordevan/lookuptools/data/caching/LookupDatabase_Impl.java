/*
 * Room database implementation backing three lookup tables: food lookups, symptom lookups and
 * nutrient details. createOpenHelper builds an open callback that creates, drops, opens and
 * validates the schema at version 1, then hands it to the configured SQLite helper factory. The
 * invalidation tracker watches the same three tables, clearAllTables empties them in one
 * transaction, and lookupDao lazily builds one LookupDaoImpl bound to this database. Callbacks
 * registered on the database are forwarded on create, open and destructive migration.
 */
package com.dordevan.lookuptools.data.caching;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LookupDatabase_Impl extends LookupDatabase {
  // Volatile so that the unlocked read in lookupDao sees a fully built DAO once another thread has
  // published it.
  private volatile LookupDao _lookupDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is given schema version 1; the two hash strings passed after the delegate are
    // what RoomOpenHelper checks against the row stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The NOT NULL flags here must agree with the notNull flags in onValidateSchema;
        // category_text and details are the only nullable food columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `food_lookups` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `category` INTEGER NOT NULL, `category_text` TEXT, `details` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `symptom_lookups` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nutrient_details` (`nutrientsId` INTEGER NOT NULL, `name` TEXT NOT NULL, `text` TEXT NOT NULL, PRIMARY KEY(`nutrientsId`))");
        // INSERT OR REPLACE keeps a single hash row even if this runs on a database where the row
        // already exists.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b4378d52cd6991e642c1503aa54555d0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `food_lookups`");
        _db.execSQL("DROP TABLE IF EXISTS `symptom_lookups`");
        _db.execSQL("DROP TABLE IF EXISTS `nutrient_details`");
        // mCallbacks may be null, in which case no callback runs.
        List<? extends RoomDatabase.Callback> _callbacks = LookupDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards first-time creation to each registered callback in list order; a null list
        // means nothing is forwarded.
        List<? extends RoomDatabase.Callback> _callbacks = LookupDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the invalidation tracker is initialised before user
        // callbacks run, so a callback that queries the database finds the tracker ready.
        LookupDatabase_Impl.this.mDatabase = _db;
        LookupDatabase_Impl.this.internalInitInvalidationTracker(_db);
        List<? extends RoomDatabase.Callback> _callbacks = LookupDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS sync triggers before migrations run; the shadow table map in
        // createInvalidationTracker is empty, and onPostMigrate restores nothing.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected column gives its name, SQL type, not-null flag, primary key position (1
        // for id, 0 otherwise), a null default and a trailing source flag; the map capacity equals
        // the column count.
        final HashMap<String, TableInfo.Column> _columnsFoodLookups = new HashMap<String, TableInfo.Column>(6);
        _columnsFoodLookups.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFoodLookups.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsFoodLookups.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsFoodLookups.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, 1));
        _columnsFoodLookups.put("category_text", new TableInfo.Column("category_text", "TEXT", false, 0, null, 1));
        _columnsFoodLookups.put("details", new TableInfo.Column("details", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysFoodLookups = new HashSet(0);
        final HashSet _indicesFoodLookups = new HashSet(0);
        final TableInfo _infoFoodLookups = new TableInfo("food_lookups", _columnsFoodLookups, _foreignKeysFoodLookups, _indicesFoodLookups);
        // TableInfo.read inspects the live table, and equals compares it with the expected shape,
        // so a missing table or any column mismatch fails validation.
        final TableInfo _existingFoodLookups = TableInfo.read(_db, "food_lookups");
        if (!_infoFoodLookups.equals(_existingFoodLookups)) {
          // The first mismatching table ends validation, so later tables go unchecked; the message
          // names the entity class and shows the expected and found table info.
          return new RoomOpenHelper.ValidationResult(false, "food_lookups(com.dordevan.lookuptools.data.caching.FoodItem).\n"
                  + " Expected:\n" + _infoFoodLookups + "\n"
                  + " Found:\n" + _existingFoodLookups);
        }
        // Symptom lookups have four columns, all NOT NULL, with id as the single-column primary
        // key.
        final HashMap<String, TableInfo.Column> _columnsSymptomLookups = new HashMap<String, TableInfo.Column>(4);
        _columnsSymptomLookups.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSymptomLookups.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsSymptomLookups.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsSymptomLookups.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysSymptomLookups = new HashSet(0);
        final HashSet _indicesSymptomLookups = new HashSet(0);
        final TableInfo _infoSymptomLookups = new TableInfo("symptom_lookups", _columnsSymptomLookups, _foreignKeysSymptomLookups, _indicesSymptomLookups);
        final TableInfo _existingSymptomLookups = TableInfo.read(_db, "symptom_lookups");
        if (!_infoSymptomLookups.equals(_existingSymptomLookups)) {
          return new RoomOpenHelper.ValidationResult(false, "symptom_lookups(com.dordevan.lookuptools.data.caching.SymptomItem).\n"
                  + " Expected:\n" + _infoSymptomLookups + "\n"
                  + " Found:\n" + _existingSymptomLookups);
        }
        // Nutrient details are keyed by nutrientsId rather than id, and both name and text are
        // required.
        final HashMap<String, TableInfo.Column> _columnsNutrientDetails = new HashMap<String, TableInfo.Column>(3);
        _columnsNutrientDetails.put("nutrientsId", new TableInfo.Column("nutrientsId", "INTEGER", true, 1, null, 1));
        _columnsNutrientDetails.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsNutrientDetails.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysNutrientDetails = new HashSet(0);
        final HashSet _indicesNutrientDetails = new HashSet(0);
        final TableInfo _infoNutrientDetails = new TableInfo("nutrient_details", _columnsNutrientDetails, _foreignKeysNutrientDetails, _indicesNutrientDetails);
        final TableInfo _existingNutrientDetails = TableInfo.read(_db, "nutrient_details");
        if (!_infoNutrientDetails.equals(_existingNutrientDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "nutrient_details(com.dordevan.lookuptools.data.caching.NutrientDetails).\n"
                  + " Expected:\n" + _infoNutrientDetails + "\n"
                  + " Found:\n" + _existingNutrientDetails);
        }
        // Reached only when all three tables match, which lets the open proceed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b4378d52cd6991e642c1503aa54555d0", "4fe433b787cd0c6927627230e2a04a3e");
    // A null config.name gives an in-memory database; otherwise the named file opens with the
    // callback above, so its create, open and migrate events pass through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps are empty and only the three entity tables
    // are observed for changes.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "food_lookups","symptom_lookups","nutrient_details");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction; if any fails, endTransaction in the finally block
      // rolls back without setTransactionSuccessful, leaving every table unchanged.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `food_lookups`");
      _db.execSQL("DELETE FROM `symptom_lookups`");
      _db.execSQL("DELETE FROM `nutrient_details`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves logged pages into the main file before VACUUM; the cursor is
      // closed at once because only the side effect of the query matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Lists the converters that LookupDaoImpl reports it needs, keyed by the DAO interface, so
    // that Room can check they were supplied when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(LookupDao.class, LookupDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs or auto-migrations, so this method and getAutoMigrations
    // each return a new empty collection.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  @Override
  public LookupDao lookupDao() {
    // Fast path without locking once the DAO exists; the synchronized block repeats the null check
    // so that concurrent first calls build only one LookupDaoImpl.
    if (_lookupDao != null) {
      return _lookupDao;
    } else {
      synchronized(this) {
        if(_lookupDao == null) {
          _lookupDao = new LookupDaoImpl(this);
        }
        return _lookupDao;
      }
    }
  }
}
