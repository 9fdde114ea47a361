/*
 * Caches food, nutrient and symptom lookup rows in three SQLite tables through a Room database,
 * and reads them back as entity objects. The constructor builds one insert adapter per table and
 * one shared DELETE statement each for the food and symptom tables, and the insert, clear and read
 * methods reuse those objects. The food and nutrient inserts block on the caller's thread, while
 * every other data method takes a Continuation and runs its work through CoroutinesRoom.execute.
 * Each insert, clear and read wraps its work in a Sentry child span under whatever span is
 * current, marking it OK or INTERNAL_ERROR. One DetailsConverter instance serves both the food
 * insert and the food read, turning the details list into one text column and back.
 */
package com.dordevan.lookuptools.data.caching;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The raw List passed to the FoodItem constructor in the food read path causes unchecked warnings,
 * which this annotation silences along with deprecation warnings.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LookupDaoImpl implements LookupDao {
  // Every adapter, shared statement and query in this class is tied to this one database, and all
  // transactions begin and end on it.
  private final RoomDatabase __db;

  // Reused for every food insert, binding one FoodItem per row into the six-placeholder statement
  // defined below.
  private final EntityInsertionAdapter<FoodItem> __insertionAdapterOfFoodItem;

  private final EntityInsertionAdapter<NutrientDetails> __insertionAdapterOfNutrientDetails;

  // The same instance encodes details on insert and decodes them on read, so both directions go
  // through one object.
  private final DetailsConverter __detailsConverter = new DetailsConverter();

  private final EntityInsertionAdapter<SymptomItem> __insertionAdapterOfSymptomItem;

  // Lets repeated clears reuse one compiled DELETE. Each acquire must be paired with a release on
  // the same object.
  private final SharedSQLiteStatement __preparedStmtOfClearFoodLookups;

  private final SharedSQLiteStatement __preparedStmtOfClearSymptomLookups;

  // The constructor only stores the database and creates the adapter and statement objects. The
  // SQL for each is supplied through its createQuery override.
  public LookupDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFoodItem = new EntityInsertionAdapter<FoodItem>(__db) {
      @Override
      protected String createQuery() {
        // With OR REPLACE, a row that conflicts with an existing unique key is deleted and the new
        // one written in its place. Inserting an item whose key is already stored therefore
        // overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `food_lookups` (`id`,`type`,`name`,`category`,`category_text`,`details`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final FoodItem entity) {
        // Bind indexes are 1-based and must follow the column order in createQuery. For example,
        // id goes to 1 and the converted details go to 6, so reordering columns in the SQL means
        // renumbering every bind.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getType());
        // Nullable strings go through bindNull because the Android bindString rejects null. A null
        // name is stored as SQL NULL.
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        statement.bindLong(4, entity.getCategory());
        if (entity.getCategoryText() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCategoryText());
        }
        // The whole details list is stored as one text value produced by the converter. If the
        // converter returns null, the column gets SQL NULL.
        final String _tmp = __detailsConverter.detailsToString(entity.getDetails());
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp);
        }
      }
    };
    this.__insertionAdapterOfNutrientDetails = new EntityInsertionAdapter<NutrientDetails>(__db) {
      @Override
      protected String createQuery() {
        // Same replace-on-conflict behaviour as the food insert, with three columns where only
        // nutrientsId is always numeric.
        return "INSERT OR REPLACE INTO `nutrient_details` (`nutrientsId`,`name`,`text`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final NutrientDetails entity) {
        // nutrientsId is bound as a number with no null check. Only name and text can be stored as
        // NULL.
        statement.bindLong(1, entity.getNutrientsId());
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getText());
        }
      }
    };
    this.__insertionAdapterOfSymptomItem = new EntityInsertionAdapter<SymptomItem>(__db) {
      @Override
      protected String createQuery() {
        // Symptom rows use the same replace-on-conflict insert. Their value column is plain text
        // with no conversion step.
        return "INSERT OR REPLACE INTO `symptom_lookups` (`id`,`type`,`name`,`value`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SymptomItem entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getType());
        if (entity.getName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getName());
        }
        if (entity.getValue() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getValue());
        }
      }
    };
    // With no WHERE clause, this removes every row in food_lookups. It leaves nutrient_details and
    // symptom_lookups untouched.
    this.__preparedStmtOfClearFoodLookups = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM food_lookups";
        return _query;
      }
    };
    // Removes every symptom row and touches no other table.
    this.__preparedStmtOfClearSymptomLookups = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM symptom_lookups";
        return _query;
      }
    };
  }

  // Blocks the calling thread. The assert makes Room reject a call made from inside a suspending
  // transaction. All items go in one transaction, so if any row fails, none of the list is kept.
  // An empty list just opens and closes a transaction.
  @Override
  public void insertFoodLookups(final List<FoodItem> items) {
    // getSpan returns null when no Sentry span is active. No child span is created in that case,
    // which is why every later span call is null-checked.
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryChild = _sentrySpan != null ? _sentrySpan.startChild("db", "com.dordevan.lookuptools.data.caching.LookupDao") : null;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFoodItem.insert(items);
      // This must run only after every row is inserted. The endTransaction in finally commits only
      // if this line was reached; otherwise it rolls back.
      __db.setTransactionSuccessful();
      if (_sentryChild != null) {
        _sentryChild.setStatus(SpanStatus.OK);
      }
    } catch (Exception _e) {
      if (_sentryChild != null) {
        _sentryChild.setStatus(SpanStatus.INTERNAL_ERROR);
        _sentryChild.setThrowable(_e); 
      }
      // The exception is rethrown after being recorded on the span, so the caller still sees the
      // failure and the transaction rolls back.
      throw _e;
    } finally {
      // Runs on success and failure alike, so the transaction is always closed and the span always
      // finished.
      __db.endTransaction();
      if (_sentryChild != null) {
        _sentryChild.finish();
      }
    }
  }

  // Same single-transaction, all-or-nothing pattern as the food insert, applied to
  // nutrient_details rows.
  @Override
  public void insertNutrientDetails(final List<NutrientDetails> items) {
    final ISpan _sentrySpan = Sentry.getSpan();
    final ISpan _sentryChild = _sentrySpan != null ? _sentrySpan.startChild("db", "com.dordevan.lookuptools.data.caching.LookupDao") : null;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNutrientDetails.insert(items);
      __db.setTransactionSuccessful();
      if (_sentryChild != null) {
        _sentryChild.setStatus(SpanStatus.OK);
      }
    } catch (Exception _e) {
      if (_sentryChild != null) {
        _sentryChild.setStatus(SpanStatus.INTERNAL_ERROR);
        _sentryChild.setThrowable(_e); 
      }
      throw _e;
    } finally {
      __db.endTransaction();
      if (_sentryChild != null) {
        _sentryChild.finish();
      }
    }
  }

  // The Continuation parameter and Object return are the Java form of a Kotlin suspend function.
  // The true flag asks CoroutinesRoom.execute to run the callable as transactional work, and the
  // inserts happen inside it rather than on the caller's thread.
  @Override
  public Object insertSymptomLookups(final List<SymptomItem> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryChild = _sentrySpan != null ? _sentrySpan.startChild("db", "com.dordevan.lookuptools.data.caching.LookupDao") : null;
        __db.beginTransaction();
        try {
          __insertionAdapterOfSymptomItem.insert(items);
          __db.setTransactionSuccessful();
          if (_sentryChild != null) {
            _sentryChild.setStatus(SpanStatus.OK);
          }
          // A suspend function with no result completes with Unit.INSTANCE.
          return Unit.INSTANCE;
        } catch (Exception _e) {
          if (_sentryChild != null) {
            _sentryChild.setStatus(SpanStatus.INTERNAL_ERROR);
            _sentryChild.setThrowable(_e); 
          }
          throw _e;
        } finally {
          __db.endTransaction();
          if (_sentryChild != null) {
            _sentryChild.finish();
          }
        }
      }
    }, $completion);
  }

  // Suspending counterpart of a full table wipe for food_lookups. The shared statement is borrowed
  // before the transaction starts and, per the note below, returned only after the delete
  // succeeds.
  @Override
  public Object clearFoodLookups(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryChild = _sentrySpan != null ? _sentrySpan.startChild("db", "com.dordevan.lookuptools.data.caching.LookupDao") : null;
        // Borrowed before beginTransaction so that the DELETE executes within the transaction
        // opened next.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearFoodLookups.acquire();
        __db.beginTransaction();
        // Assigned only inside the try. It is read after the finally only when no exception
        // escaped, so it is always set when returned.
        Unit _result;
        try {
          // The number of deleted rows is discarded. An empty table just deletes nothing and still
          // completes with Unit.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          if (_sentryChild != null) {
            _sentryChild.setStatus(SpanStatus.OK);
          }
          _result = Unit.INSTANCE;
        } catch (Exception _e) {
          if (_sentryChild != null) {
            _sentryChild.setStatus(SpanStatus.INTERNAL_ERROR);
            _sentryChild.setThrowable(_e); 
          }
          throw _e;
        } finally {
          __db.endTransaction();
          if (_sentryChild != null) {
            _sentryChild.finish();
          }
        }
        // The statement is only handed back after a successful delete
        __preparedStmtOfClearFoodLookups.release(_stmt);
        return _result;
      }
    }, $completion);
  }

  // Mirrors clearFoodLookups for symptom_lookups, including the order of acquire, transaction and
  // release.
  @Override
  public Object clearSymptomLookups(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryChild = _sentrySpan != null ? _sentrySpan.startChild("db", "com.dordevan.lookuptools.data.caching.LookupDao") : null;
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearSymptomLookups.acquire();
        __db.beginTransaction();
        Unit _result;
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          if (_sentryChild != null) {
            _sentryChild.setStatus(SpanStatus.OK);
          }
          _result = Unit.INSTANCE;
        } catch (Exception _e) {
          if (_sentryChild != null) {
            _sentryChild.setStatus(SpanStatus.INTERNAL_ERROR);
            _sentryChild.setThrowable(_e); 
          }
          throw _e;
        } finally {
          __db.endTransaction();
          if (_sentryChild != null) {
            _sentryChild.finish();
          }
        }
        // The statement is only handed back after a successful delete
        __preparedStmtOfClearSymptomLookups.release(_stmt);
        return _result;
      }
    }, $completion);
  }

  // Reads every food row outside a transaction (false flag). The RoomSQLiteQuery is taken from a
  // pool with zero bind arguments and must be released exactly once. Both the success and failure
  // paths below do that.
  @Override
  public Object getFoodLookups(final Continuation<? super List<FoodItem>> $completion) {
    final String _sql = "SELECT * FROM food_lookups";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is passed to CoroutinesRoom.execute with the callable, which ties it to the
    // calling coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<FoodItem>>() {
      @Override
      public List<FoodItem> call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryChild = _sentrySpan != null ? _sentrySpan.startChild("db", "com.dordevan.lookuptools.data.caching.LookupDao") : null;
        // The query is passed no cancellation signal here. Cleanup of the returned cursor is
        // handled by the nested try blocks that follow.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        List<FoodItem> _result;
        try {
          try {
            // Indexes are looked up by column name once, before the loop, so the column order of
            // SELECT * does not matter. A missing column throws here and goes through both catch
            // blocks.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
            final int _cursorIndexOfCategoryText = CursorUtil.getColumnIndexOrThrow(_cursor, "category_text");
            final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
            // Pre-sized to the row count. An empty table yields an empty list, not null.
            _result = new ArrayList<FoodItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final FoodItem _item;
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final int _tmpType;
              _tmpType = _cursor.getInt(_cursorIndexOfType);
              final String _tmpName;
              // Checking isNull first keeps a NULL name as Java null instead of whatever getString
              // would give for that column.
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final int _tmpCategory;
              _tmpCategory = _cursor.getInt(_cursorIndexOfCategory);
              final String _tmpCategoryText;
              if (_cursor.isNull(_cursorIndexOfCategoryText)) {
                _tmpCategoryText = null;
              } else {
                _tmpCategoryText = _cursor.getString(_cursorIndexOfCategoryText);
              }
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfDetails)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfDetails);
              }
              final List _tmpDetails;
              // The converter receives the raw column text, which is null when the column is NULL.
              // Its result becomes the item's details list.
              _tmpDetails = __detailsConverter.stringToDetails(_tmp);
              _item = new FoodItem(_tmpId,_tmpType,_tmpName,_tmpCategory,_tmpCategoryText,_tmpDetails);
              _result.add(_item);
            }
          } catch (Exception _e) {
            if (_sentryChild != null) {
              _sentryChild.setStatus(SpanStatus.INTERNAL_ERROR);
              _sentryChild.setThrowable(_e); 
            }
            throw _e;
          }
        } catch (Throwable _t) {
          _cursor.close();
          if (_sentryChild != null) {
            _sentryChild.finish();
          }
          _statement.release();
          throw _t;
        }
        // Cleanup on the success path runs after the try blocks, so the span is finished with OK
        // only when every row was mapped.
        _cursor.close();
        if (_sentryChild != null) {
          _sentryChild.finish(SpanStatus.OK);
        }
        // Returns the pooled query object. It runs here or in the catch block, never both, so each
        // call releases it exactly once.
        _statement.release();
        return _result;
      }
    }, $completion);
  }

  // Same read pattern as getFoodLookups. There is no ORDER BY, so rows come back in whatever order
  // SQLite returns them.
  @Override
  public Object getNutrientDetails(final Continuation<? super List<NutrientDetails>> $completion) {
    final String _sql = "SELECT * FROM nutrient_details";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NutrientDetails>>() {
      @Override
      public List<NutrientDetails> call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryChild = _sentrySpan != null ? _sentrySpan.startChild("db", "com.dordevan.lookuptools.data.caching.LookupDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        List<NutrientDetails> _result;
        try {
          try {
            final int _cursorIndexOfNutrientsId = CursorUtil.getColumnIndexOrThrow(_cursor, "nutrientsId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            _result = new ArrayList<NutrientDetails>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final NutrientDetails _item;
              final int _tmpNutrientsId;
              _tmpNutrientsId = _cursor.getInt(_cursorIndexOfNutrientsId);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpText;
              if (_cursor.isNull(_cursorIndexOfText)) {
                _tmpText = null;
              } else {
                _tmpText = _cursor.getString(_cursorIndexOfText);
              }
              // Text and name may be null in the built object, while nutrientsId is always a
              // number read with getInt.
              _item = new NutrientDetails(_tmpNutrientsId,_tmpName,_tmpText);
              _result.add(_item);
            }
          } catch (Exception _e) {
            if (_sentryChild != null) {
              _sentryChild.setStatus(SpanStatus.INTERNAL_ERROR);
              _sentryChild.setThrowable(_e); 
            }
            throw _e;
          }
        } catch (Throwable _t) {
          _cursor.close();
          if (_sentryChild != null) {
            _sentryChild.finish();
          }
          _statement.release();
          throw _t;
        }
        _cursor.close();
        if (_sentryChild != null) {
          _sentryChild.finish(SpanStatus.OK);
        }
        _statement.release();
        return _result;
      }
    }, $completion);
  }

  @Override
  public Object getSymptomLookups(final Continuation<? super List<SymptomItem>> $completion) {
    // Rows are sorted by name ascending. SQLite orders NULL before any text, so symptoms with a
    // NULL name come first.
    final String _sql = "SELECT * FROM symptom_lookups ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SymptomItem>>() {
      @Override
      public List<SymptomItem> call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryChild = _sentrySpan != null ? _sentrySpan.startChild("db", "com.dordevan.lookuptools.data.caching.LookupDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        List<SymptomItem> _result;
        try {
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            _result = new ArrayList<SymptomItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final SymptomItem _item;
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              final int _tmpType;
              _tmpType = _cursor.getInt(_cursorIndexOfType);
              final String _tmpName;
              if (_cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
              } else {
                _tmpName = _cursor.getString(_cursorIndexOfName);
              }
              final String _tmpValue;
              if (_cursor.isNull(_cursorIndexOfValue)) {
                _tmpValue = null;
              } else {
                _tmpValue = _cursor.getString(_cursorIndexOfValue);
              }
              // Each row maps directly to a SymptomItem. Unlike the food read, no converter is
              // involved.
              _item = new SymptomItem(_tmpId,_tmpType,_tmpName,_tmpValue);
              _result.add(_item);
            }
          } catch (Exception _e) {
            if (_sentryChild != null) {
              _sentryChild.setStatus(SpanStatus.INTERNAL_ERROR);
              _sentryChild.setThrowable(_e); 
            }
            throw _e;
          }
        } catch (Throwable _t) {
          _cursor.close();
          if (_sentryChild != null) {
            _sentryChild.finish();
          }
          _statement.release();
          throw _t;
        }
        _cursor.close();
        if (_sentryChild != null) {
          _sentryChild.finish(SpanStatus.OK);
        }
        _statement.release();
        return _result;
      }
    }, $completion);
  }

  // COUNT(name) counts only rows whose name is not NULL. For example, five rows with two NULL
  // names gives 3. The result is boxed into an Integer.
  @Override
  public Object getSymptomCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(name) FROM symptom_lookups";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryChild = _sentrySpan != null ? _sentrySpan.startChild("db", "com.dordevan.lookuptools.data.caching.LookupDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        Integer _result;
        try {
          try {
            // With no row, moveToFirst returns false and the result stays null. Otherwise column 0
            // holds the count.
            if (_cursor.moveToFirst()) {
              if (_cursor.isNull(0)) {
                _result = null;
              } else {
                _result = _cursor.getInt(0);
              }
            } else {
              _result = null;
            }
          } catch (Exception _e) {
            if (_sentryChild != null) {
              _sentryChild.setStatus(SpanStatus.INTERNAL_ERROR);
              _sentryChild.setThrowable(_e); 
            }
            throw _e;
          }
        } catch (Throwable _t) {
          _cursor.close();
          if (_sentryChild != null) {
            _sentryChild.finish();
          }
          _statement.release();
          throw _t;
        }
        _cursor.close();
        if (_sentryChild != null) {
          _sentryChild.finish(SpanStatus.OK);
        }
        _statement.release();
        return _result;
      }
    }, $completion);
  }

  // Counts food rows with a non-NULL name. Rows with a NULL name are stored and returned by
  // getFoodLookups but are not counted here.
  @Override
  public Object getFoodCount(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(name) FROM food_lookups";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final ISpan _sentrySpan = Sentry.getSpan();
        final ISpan _sentryChild = _sentrySpan != null ? _sentrySpan.startChild("db", "com.dordevan.lookuptools.data.caching.LookupDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        Integer _result;
        try {
          try {
            if (_cursor.moveToFirst()) {
              if (_cursor.isNull(0)) {
                _result = null;
              } else {
                _result = _cursor.getInt(0);
              }
            } else {
              _result = null;
            }
          } catch (Exception _e) {
            if (_sentryChild != null) {
              _sentryChild.setStatus(SpanStatus.INTERNAL_ERROR);
              _sentryChild.setThrowable(_e); 
            }
            throw _e;
          }
        } catch (Throwable _t) {
          _cursor.close();
          if (_sentryChild != null) {
            _sentryChild.finish();
          }
          _statement.release();
          throw _t;
        }
        _cursor.close();
        if (_sentryChild != null) {
          _sentryChild.finish(SpanStatus.OK);
        }
        _statement.release();
        return _result;
      }
    }, $completion);
  }

  // Returns an empty, immutable list. The one converter this class uses is created in its own
  // field, not supplied from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
