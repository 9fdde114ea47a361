/*
 * Backs HealthDatabase with Room's open-helper machinery for the single nhtable table.
 * createOpenHelper supplies the delegate Room calls while opening the file. That delegate creates
 * the tables on first use, drops them during destructive migration, checks the on-disk schema
 * against the expected columns and starts invalidation tracking on open. The DAO is created lazily
 * and shared, and clearAllTables empties the table off the main thread.
 */
package com.britezo.nativehealth.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class HealthDatabase_Impl extends HealthDatabase {
  private volatile HealthDao _healthDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker only watches nhtable for changes.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "nhtable");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The delegate's version 2 must match the @Database version. The identity hash passed after it
    // must match the one written into room_master_table, which Room checks on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // path is TEXT NOT NULL and the primary key; the other four columns are nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `nhtable` (`path` TEXT NOT NULL, `dateTime` TEXT, `cachedTrackingNamespace` TEXT, `cachedStack` TEXT, `cachedExtra` TEXT, PRIMARY KEY(`path`))");
        // room_master_table keeps a single row with the schema identity hash, and INSERT OR
        // REPLACE overwrites it when the tables are recreated.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9722a817fe03426f6858ebf333b15fb6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room falls back to destructive migration: the table is dropped and each
        // registered callback is told before the tables are recreated.
        _db.execSQL("DROP TABLE IF EXISTS `nhtable`");
        if (HealthDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HealthDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            HealthDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (HealthDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HealthDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            HealthDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set and the invalidation tracker started before the callbacks run, so
        // a callback's queries see a ready database.
        HealthDatabase_Impl.this.mDatabase = _db;
        HealthDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (HealthDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = HealthDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            HealthDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Drops any leftover FTS content sync triggers after a migration.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsNhtable = new HashMap<String, TableInfo.Column>(5);
        // Expected columns: path is non-null at primary key position 1; the others allow null and
        // have position 0, meaning they are outside the key.
        _columnsNhtable.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNhtable.put("dateTime", new TableInfo.Column("dateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNhtable.put("cachedTrackingNamespace", new TableInfo.Column("cachedTrackingNamespace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNhtable.put("cachedStack", new TableInfo.Column("cachedStack", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNhtable.put("cachedExtra", new TableInfo.Column("cachedExtra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNhtable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNhtable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNhtable = new TableInfo("nhtable", _columnsNhtable, _foreignKeysNhtable, _indicesNhtable);
        final TableInfo _existingNhtable = TableInfo.read(_db, "nhtable");
        // A mismatch with the table read from disk returns a failed result carrying both
        // descriptions, and Room refuses to open the database.
        if (! _infoNhtable.equals(_existingNhtable)) {
          return new RoomOpenHelper.ValidationResult(false, "nhtable(com.britezo.nativehealth.data.local.CachedHealthData).\n"
                  + " Expected:\n" + _infoNhtable + "\n"
                  + " Found:\n" + _existingNhtable);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9722a817fe03426f6858ebf333b15fb6", "da0edfb95610f25ad4e5abcc210c14c8");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    // No auto-migrations or specs are declared, so both collections are empty.
    return new ArrayList();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet();
  }

  @Override
  protected Map getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // HealthDao needs no converter instances, which matches HealthDao_Impl.getRequiredConverters.
    _typeConvertersMap.put(HealthDao.class, HealthDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    // This is blocking work, so it throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs in a transaction, and the finally block ends it even on failure.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `nhtable`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and VACUUM shrink the file. VACUUM is
      // skipped while an outer transaction is still open, since SQLite forbids it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HealthDao healthDao() {
    // Double-checked creation: the volatile field skips the lock once set, and the recheck under
    // the lock keeps two threads from building separate DAOs.
    if (_healthDao != null) {
      return _healthDao;
    } else {
      synchronized(this) {
        if(_healthDao == null) {
          _healthDao = new HealthDao_Impl(this);
        }
        return _healthDao;
      }
    }
  }
}
