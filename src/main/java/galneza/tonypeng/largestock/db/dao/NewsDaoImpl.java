/*
 * Stores and reads news rows in a Room database, mapping each entity's fields to the columns id,
 * ex, code, title, link and read, with read kept as 1 or 0. Writes go through one insertion
 * adapter inside a single transaction. One-shot queries acquire a pooled statement, bind their
 * arguments in placeholder order, copy every cursor row into a new NewsEntity, and release the
 * cursor and statement in finally. getAll instead returns LiveData whose query reruns whenever the
 * invalidation tracker reports a change to NewsEntity. Every list except the one from findByLink
 * comes back ordered by link, descending.
 */
package galneza.tonypeng.largestock.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import galneza.tonypeng.largestock.db.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NewsDaoImpl implements NewsDao {
  /**
   * Database behind every statement here; getAll's LiveData also registers its observer with this
   * database's invalidation tracker.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NewsEntity> __insertionAdapterOfNewsEntity;

  private final EntityDeletionOrUpdateAdapter<NewsEntity> __deletionAdapterOfNewsEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public NewsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE replaces a row that conflicts on a unique key instead of failing the batch.
    // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is still 0 is not written
    // with id 0, while an id such as 12 is written as 12.
    this.__insertionAdapterOfNewsEntity = new EntityInsertionAdapter<NewsEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `NewsEntity`(`id`,`ex`,`code`,`title`,`link`,`read`) VALUES (nullif(?,"
            + " 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsEntity value) {
        // Placeholder order follows the column list: 1 id, 2 ex, 3 code, 4 title, 5 link, 6 read.
        stmt.bindLong(1, value.getId());
        // bindString does not accept null, so each string field is checked first and missing ones
        // are bound as SQL NULL.
        if (value.getEx() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEx());
        }
        if (value.getCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCode());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getLink() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLink());
        }
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    // Deletes by id alone; the other fields of the passed entity are not compared.
    this.__deletionAdapterOfNewsEntity = new EntityDeletionOrUpdateAdapter<NewsEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `NewsEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NewsEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Empties the whole table; the statement is compiled once and reused across calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NewsEntity";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<NewsEntity> list) {
    // __db.setTransactionSuccessful() runs only if every row went through without an exception.
    // __db.endTransaction() always runs.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<NewsEntity>> getAll() {
    // Rows are sorted by link as text, descending. For example, links x/2 and x/10 come back with
    // x/2 first, because '2' compares above '1'.
    final String _sql = "select * from NewsEntity order by link desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing is queried here. Rows are loaded in compute() each time the returned object reloads.
    return new ComputableLiveData() {
      // Kept in a field because the tracker holds the observer only weakly. Without this reference
      // the observer could be collected, and reloads would stop.
      private Observer _observer;

      @Override
      protected List<NewsEntity> compute() {
        // registers once so that changes to NewsEntity trigger a reload
        if (_observer == null) {
          // Watches only the NewsEntity table; changes to other tables do not reload this list.
          _observer = new Observer("NewsEntity") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the current value stale, so the holder runs compute() again and publishes
              // the new list.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same query object runs on every compute(). It takes no arguments, so nothing needs
        // rebinding.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfEx = _cursor.getColumnIndexOrThrow("ex");
          final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
          final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
          // Each compute() builds a fresh list; an empty table gives an empty list.
          final List<NewsEntity> _result = new ArrayList<NewsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NewsEntity _item;
            _item = new NewsEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpEx;
            _tmpEx = _cursor.getString(_cursorIndexOfEx);
            _item.setEx(_tmpEx);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            _item.setCode(_tmpCode);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpLink;
            _tmpLink = _cursor.getString(_cursorIndexOfLink);
            _item.setLink(_tmpLink);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            // Any non-zero stored value, not only 1, reads as true.
            _tmpRead = _tmp != 0;
            _item.setRead(_tmpRead);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because the query must survive for the next compute().
          _cursor.close();
        }
      }

      // the query is kept for reloads and released only when this object is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<NewsEntity> findByExAndCode(String ex, String code) {
    // A NULL ex or code never satisfies = in SQL, so a null argument returns an empty list.
    final String _sql = "select * from NewsEntity where ex=? and code=? order by link desc";
    // Two arguments, bound below in placeholder order: 1 ex, 2 code.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (ex == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ex);
    }
    _argIndex = 2;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEx = _cursor.getColumnIndexOrThrow("ex");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
      // The capacity is sized from the row count; no match yields an empty list, not null.
      final List<NewsEntity> _result = new ArrayList<NewsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsEntity _item;
        _item = new NewsEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEx;
        _tmpEx = _cursor.getString(_cursorIndexOfEx);
        _item.setEx(_tmpEx);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _item.setLink(_tmpLink);
        final boolean _tmpRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp != 0;
        _item.setRead(_tmpRead);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released after this single read, unlike getAll's query, which is reused.
      _statement.release();
    }
  }

  @Override
  public List<NewsEntity> findByExAndCodeWithLimit(String ex, String code, int count) {
    // Same filter and order as findByExAndCode, and then LIMIT keeps the first count rows. For
    // example, with count 5 and 8 matches, the 5 rows with the highest links come back. In SQLite,
    // a count of 0 returns nothing and a negative count removes the limit.
    final String _sql = "select * from NewsEntity where ex=? and code=?  order by link desc LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (ex == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ex);
    }
    _argIndex = 2;
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    _argIndex = 3;
    // count is bound as the third placeholder, after ex and code; the int widens to long without
    // loss.
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEx = _cursor.getColumnIndexOrThrow("ex");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
      final List<NewsEntity> _result = new ArrayList<NewsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsEntity _item;
        _item = new NewsEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEx;
        _tmpEx = _cursor.getString(_cursorIndexOfEx);
        _item.setEx(_tmpEx);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _item.setLink(_tmpLink);
        final boolean _tmpRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp != 0;
        _item.setRead(_tmpRead);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NewsEntity> findByLink(String link) {
    // No ORDER BY and no LIMIT: every row with this link comes back, in an order the query does
    // not fix. A null link matches no row.
    final String _sql = "select * from NewsEntity where link=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (link == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, link);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEx = _cursor.getColumnIndexOrThrow("ex");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfLink = _cursor.getColumnIndexOrThrow("link");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("read");
      final List<NewsEntity> _result = new ArrayList<NewsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsEntity _item;
        _item = new NewsEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEx;
        _tmpEx = _cursor.getString(_cursorIndexOfEx);
        _item.setEx(_tmpEx);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        _item.setLink(_tmpLink);
        final boolean _tmpRead;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp != 0;
        _item.setRead(_tmpRead);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
