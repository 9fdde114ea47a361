package com.dordevan.lookuptools.data.caching;

import androidx.room.N_2;
import androidx.room.RoomDatabase;
import androidx.room.f_2;
import androidx.room.k_2;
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
  private volatile LookupDao _lookupDao;

  @Override
  protected SupportSQLiteOpenHelper i(f_2 config) {
    // The first hash string passed after this callback must equal the one written into
    // room_master_table below.
    final N_2 _openCallback = new N_2(config, new N_2.b_2(1) {
      @Override
      public void a(SupportSQLiteDatabase _db) {
        // category_text and details are the only nullable columns. The validation below marks
        // exactly these two with false, and any drift between the two makes validation fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `food_lookups` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `category` INTEGER NOT NULL, `category_text` TEXT, `details` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `symptom_lookups` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nutrient_details` (`nutrientsId` INTEGER NOT NULL, `name` TEXT NOT NULL, `text` TEXT NOT NULL, PRIMARY KEY(`nutrientsId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Keep this hash and the constructor's first hash identical when the schema changes.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b4378d52cd6991e642c1503aa54555d0')");
      }

      @Override
      public void b(SupportSQLiteDatabase _db) {
        // Only the three data tables are dropped, and room_master_table stays. Registered
        // callbacks then see the database.
        _db.execSQL("DROP TABLE IF EXISTS `food_lookups`");
        _db.execSQL("DROP TABLE IF EXISTS `symptom_lookups`");
        _db.execSQL("DROP TABLE IF EXISTS `nutrient_details`");
        // Field h may be null, in which case no callback runs.
        List<? extends RoomDatabase.b_2> _callbacks = LookupDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (RoomDatabase.b_2 _callback : _callbacks) {
            _callback.b(_db);
          }
        }
      }

      @Override
      public void c(SupportSQLiteDatabase _db) {
        List<? extends RoomDatabase.b_2> _callbacks = LookupDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (RoomDatabase.b_2 _callback : _callbacks) {
            _callback.a(_db);
          }
        }
      }

      @Override
      public void d(SupportSQLiteDatabase _db) {
        // The database is stored before x and the callbacks run, so they see it already set.
        LookupDatabase_Impl.this.a = _db;
        LookupDatabase_Impl.this.x(_db);
        List<? extends RoomDatabase.b_2> _callbacks = LookupDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (RoomDatabase.b_2 _callback : _callbacks) {
            _callback.c(_db);
          }
        }
      }

      @Override
      public void e(SupportSQLiteDatabase _db) {
      }

      @Override
      public void f(SupportSQLiteDatabase _db) {
        W0.b_2.b(_db);
      }

      @Override
      public N_2.c_2 g(SupportSQLiteDatabase _db) {
        // Tables are checked in the order food, symptom, nutrient. The check returns at the first
        // mismatch, so later tables go unexamined.
        final HashMap<String, TableInfo.a_2> _columnsFoodLookups = new HashMap<String, TableInfo.a_2>(6);
        // The third argument is true exactly for NOT NULL columns. The fourth is 1 only for each
        // table's primary key column.
        _columnsFoodLookups.put("id", new TableInfo.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsFoodLookups.put("type", new TableInfo.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsFoodLookups.put("name", new TableInfo.a_2("name", "TEXT", true, 0, null, 1));
        _columnsFoodLookups.put("category", new TableInfo.a_2("category", "INTEGER", true, 0, null, 1));
        _columnsFoodLookups.put("category_text", new TableInfo.a_2("category_text", "TEXT", false, 0, null, 1));
        _columnsFoodLookups.put("details", new TableInfo.a_2("details", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysFoodLookups = new HashSet(0);
        final HashSet _indicesFoodLookups = new HashSet(0);
        final TableInfo _infoFoodLookups = new TableInfo("food_lookups", _columnsFoodLookups, _foreignKeysFoodLookups, _indicesFoodLookups);
        final TableInfo _existingFoodLookups = TableInfo.a(_db, "food_lookups");
        if (!_infoFoodLookups.equals(_existingFoodLookups)) {
          return new N_2.c_2(false, "food_lookups(com.dordevan.lookuptools.data.caching.FoodItem).\n"
                  + " Expected:\n" + _infoFoodLookups + "\n"
                  + " Found:\n" + _existingFoodLookups);
        }
        final HashMap<String, TableInfo.a_2> _columnsSymptomLookups = new HashMap<String, TableInfo.a_2>(4);
        _columnsSymptomLookups.put("id", new TableInfo.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSymptomLookups.put("type", new TableInfo.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsSymptomLookups.put("name", new TableInfo.a_2("name", "TEXT", true, 0, null, 1));
        _columnsSymptomLookups.put("value", new TableInfo.a_2("value", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysSymptomLookups = new HashSet(0);
        final HashSet _indicesSymptomLookups = new HashSet(0);
        final TableInfo _infoSymptomLookups = new TableInfo("symptom_lookups", _columnsSymptomLookups, _foreignKeysSymptomLookups, _indicesSymptomLookups);
        final TableInfo _existingSymptomLookups = TableInfo.a(_db, "symptom_lookups");
        if (!_infoSymptomLookups.equals(_existingSymptomLookups)) {
          return new N_2.c_2(false, "symptom_lookups(com.dordevan.lookuptools.data.caching.SymptomItem).\n"
                  + " Expected:\n" + _infoSymptomLookups + "\n"
                  + " Found:\n" + _existingSymptomLookups);
        }
        final HashMap<String, TableInfo.a_2> _columnsNutrientDetails = new HashMap<String, TableInfo.a_2>(3);
        _columnsNutrientDetails.put("nutrientsId", new TableInfo.a_2("nutrientsId", "INTEGER", true, 1, null, 1));
        _columnsNutrientDetails.put("name", new TableInfo.a_2("name", "TEXT", true, 0, null, 1));
        _columnsNutrientDetails.put("text", new TableInfo.a_2("text", "TEXT", true, 0, null, 1));
        final HashSet _foreignKeysNutrientDetails = new HashSet(0);
        final HashSet _indicesNutrientDetails = new HashSet(0);
        final TableInfo _infoNutrientDetails = new TableInfo("nutrient_details", _columnsNutrientDetails, _foreignKeysNutrientDetails, _indicesNutrientDetails);
        final TableInfo _existingNutrientDetails = TableInfo.a(_db, "nutrient_details");
        if (!_infoNutrientDetails.equals(_existingNutrientDetails)) {
          return new N_2.c_2(false, "nutrient_details(com.dordevan.lookuptools.data.caching.NutrientDetails).\n"
                  + " Expected:\n" + _infoNutrientDetails + "\n"
                  + " Found:\n" + _existingNutrientDetails);
        }
        // This is reached only when all three tables match.
        return new N_2.c_2(true, null);
      }
    }, "b4378d52cd6991e642c1503aa54555d0", "4fe433b787cd0c6927627230e2a04a3e");
    final SupportSQLiteOpenHelper.b_2 _sqliteConfig = SupportSQLiteOpenHelper.b_2.a(config.a)
        .d(config.b)
        .c(_openCallback)
        .b();
    final SupportSQLiteOpenHelper _helper = config.c.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected k_2 h() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // These are the same three tables that are created, dropped and validated above, so a new
    // table belongs in all four places.
    return new k_2(this, shadowTablesMap, viewTables, "food_lookups","symptom_lookups","nutrient_details");
  }

  @Override
  public void f() {
    super.c();
    final SupportSQLiteDatabase _db = super.o().getWritableDatabase();
    try {
      super.e();
      // Only rows are deleted. The tables and room_master_table remain.
      _db.execSQL("DELETE FROM `food_lookups`");
      _db.execSQL("DELETE FROM `symptom_lookups`");
      _db.execSQL("DELETE FROM `nutrient_details`");
      super.E();
    } finally {
      // The finally block runs even when a delete throws. The full WAL checkpoint precedes VACUUM,
      // and VACUUM is skipped inside an open transaction because SQLite refuses it there.
      super.j();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map r() {
    final HashMap _typeConvertersMap = new HashMap();
    _typeConvertersMap.put(LookupDao.class, LookupDaoImpl.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set q() {
    // No auto-migration specs are declared, and each call returns a new empty set.
    final HashSet _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List k(
      Map autoMigrationSpecs) {
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public LookupDao lookupDao() {
    // Double-checked locking on a volatile field, with a lock on this, so one LookupDaoImpl is
    // built at most once.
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
