/*
 * Implements HealthDao over the nhtable table. findByPath binds the path at call time and returns
 * a lazy Maybe whose callable runs the SELECT on subscription. The callable builds a
 * CachedHealthData from the first row through the date and JSON converters, and completes empty
 * when nothing matches. deleteAll runs one shared DELETE statement inside a transaction. Both
 * record a Sentry child span when a span is active, marked OK or INTERNAL_ERROR. The constructor
 * also prepares insert and delete-by-path adapters with their SQL and column bindings.
 */
package com.britezo.nativehealth.data.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;
import io.reactivex.Maybe;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HealthDao_Impl implements HealthDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CachedHealthData> __insertionAdapterOfCachedHealthData;

  private final EntityDeletionOrUpdateAdapter<CachedHealthData> __deletionAdapterOfCachedHealthData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HealthDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedHealthData = new EntityInsertionAdapter<CachedHealthData>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE lets a write for an existing path overwrite that row, since path is the
        // primary key.
        return "INSERT OR REPLACE INTO `nhtable` (`path`,`dateTime`,`cachedTrackingNamespace`,`cachedStack`,`cachedExtra`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CachedHealthData value) {
        // Placeholders 1 to 5 follow the column order in the INSERT above; each null value is
        // bound as SQL NULL.
        if (value.getPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPath());
        }
        final String _tmp;
        // The timestamp is stored as text in the DateTimeFormats pattern.
        _tmp = DateTimeConverters.formatDateTime(value.getDateTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getCachedTrackingNamespace() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCachedTrackingNamespace());
        }
        final String _tmp_1;
        // The stack and extra lists are stored as JSON text through CachedTypeConverters.
        _tmp_1 = CachedTypeConverters.toJson(value.getCachedStack());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = CachedTypeConverters.toJson(value.getCachedExtra());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfCachedHealthData = new EntityDeletionOrUpdateAdapter<CachedHealthData>(__db) {
      @Override
      protected String createQuery() {
        // Binds only the path, so deletion matches on the primary key alone.
        return "DELETE FROM `nhtable` WHERE `path` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CachedHealthData value) {
        if (value.getPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPath());
        }
      }
    };
    // One prepared DELETE statement, reused across deleteAll calls through acquire and release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM nhtable";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // Sentry.getSpan returns the current span or null. A child span is only started when one
    // exists, so every later span call is null-guarded.
    final ISpan _performance = Sentry.getSpan();
    ISpan _span = null;
    if (_performance != null) {
      _span = _performance.startChild("db","com.britezo.nativehealth.data.local.HealthDao");
    }
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    // The transaction commits only if setTransactionSuccessful ran; an exception skips that step,
    // so endTransaction rolls the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      if (_span != null) {
        _span.setStatus(SpanStatus.OK);
      }
    } catch (java.lang.Exception e) {
      if (_span != null) {
        _span.setStatus(SpanStatus.INTERNAL_ERROR);
        _span.setThrowable(e);
      }
      // The span records the failure before the exception is rethrown to the caller.
      throw e;
    } finally {
      __db.endTransaction();
      if (_span != null) {
        _span.finish();
      }
    }
    __preparedStmtOfDeleteAll.release(_stmt);
  }

  @Override
  public Maybe<CachedHealthData> findByPath(String path) {
    final String _sql = "SELECT * FROM nhtable cachedHealthData WHERE path = ?";
    // The query and its bound argument are prepared now, at call time; the SQL itself only runs
    // when the Maybe is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    return Maybe.fromCallable(new Callable<CachedHealthData>() {
      @Override
      public CachedHealthData call() throws Exception {
        final ISpan _performance = Sentry.getSpan();
        ISpan _span = null;
        if (_performance != null) {
          _span = _performance.startChild("db","com.britezo.nativehealth.data.local.HealthDao");
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        final CachedHealthData _result;
        try {
          try {
            // SELECT * returns every column; getColumnIndexOrThrow fails if the table lacks any of
            // the five.
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
            final int _cursorIndexOfCachedTrackingNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedTrackingNamespace");
            final int _cursorIndexOfCachedStack = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedStack");
            final int _cursorIndexOfCachedExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedExtra");
            // Only the first row is read; path is the primary key, so at most one row matches.
            if(_cursor.moveToFirst()) {
              final String _tmpPath;
              if (_cursor.isNull(_cursorIndexOfPath)) {
                _tmpPath = null;
              } else {
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
              }
              final ZonedDateTime _tmpDateTime;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfDateTime)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfDateTime);
              }
              _tmpDateTime = DateTimeConverters.parseDateTime(_tmp);
              final String _tmpCachedTrackingNamespace;
              if (_cursor.isNull(_cursorIndexOfCachedTrackingNamespace)) {
                _tmpCachedTrackingNamespace = null;
              } else {
                _tmpCachedTrackingNamespace = _cursor.getString(_cursorIndexOfCachedTrackingNamespace);
              }
              final List _tmpCachedStack;
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfCachedStack)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfCachedStack);
              }
              // A NULL or malformed JSON column becomes an empty list rather than null.
              _tmpCachedStack = CachedTypeConverters.fromJson(_tmp_1);
              final List _tmpCachedExtra;
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfCachedExtra)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getString(_cursorIndexOfCachedExtra);
              }
              _tmpCachedExtra = CachedTypeConverters.fromJson(_tmp_2);
              _result = new CachedHealthData(_tmpPath,_tmpDateTime,_tmpCachedTrackingNamespace,_tmpCachedStack,_tmpCachedExtra);
            } else {
              // Returning null from the callable makes the Maybe complete without a value, which
              // is how a missing path reaches the repository.
              _result = null;
            }
          } catch (java.lang.Exception e) {
            // The inner catch marks the span as failed. The outer catch closes the cursor and
            // finishes the span for any Throwable, then rethrows.
            if (_span != null) {
              _span.setStatus(SpanStatus.INTERNAL_ERROR);
              _span.setThrowable(e);
            }
            throw e;
          }
        } catch (Throwable e) {
          _cursor.close();
          if (_span != null) {
            _span.finish();
          }
          throw e;
        }
        // On success the cursor is closed and the span is finished with OK before the row is
        // returned.
        _cursor.close();
        if (_span != null) {
          _span.finish(SpanStatus.OK);
        }
        return _result;
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this callable is garbage-collected, so repeated
        // subscriptions to the same Maybe reuse the bound statement.
        _statement.release();
      }
    });
  }

  // No converter instances are needed, because the converters are called as static methods.
  public static List getRequiredConverters() {
    return Collections.emptyList();
  }
}
