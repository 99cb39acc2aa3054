/*
 * Reads and writes the StockEntity table on a RoomDatabase for MarketDao. Inserts go through one
 * EntityInsertionAdapter inside a transaction. Each query acquires a pooled RoomSQLiteQuery, binds
 * its arguments and hands it to __query, which walks the cursor through __entityCursorConverter,
 * then closes the cursor and releases the statement. The single-row finders run the same list
 * query and take its first row or null.
 */
package galneza.tonypeng.largestock.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import galneza.tonypeng.largestock.db.entity.StockEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The StockEntity table. Every query maps the same eight columns by name through
 * __entityCursorConverter; counts are bound as LIMIT values.
 */
public class StockDao implements MarketDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor; its insert statement comes from createQuery and is bound again
   * by bind for each entity.
   */
  private final EntityInsertionAdapter<StockEntity> __insertionAdapterOfStockEntity;

  public StockDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStockEntity = new EntityInsertionAdapter<StockEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 goes in as NULL. A row with the same (ex, channel) is replaced.
        return "INSERT OR REPLACE INTO `StockEntity`(`id`,`ex`,`code`,`channel`,`fullname`,`name`,`key`,`industryId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StockEntity value) {
        // Placeholders 1 to 8 follow the column list; each String is checked for null first, since
        // bindString does not accept null.
        stmt.bindLong(1, value.getId());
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
        if (value.getChannel() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChannel());
        }
        if (value.getFullName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFullName());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getKey() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getKey());
        }
        // industryId is a primitive int, so it is never NULL here; an unset one is stored as 0.
        stmt.bindLong(8, value.getIndustryId());
      }
    };
  }

  @Override
  public void insertAll(List<StockEntity> list) {
    // The list goes in as one transaction: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the whole list back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStockEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<StockEntity> findByIndustryId(int id) {
    // The second argument of acquire is the number of placeholders the statement will bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from StockEntity where industryId=?", 1);
    _statement.bindLong(1, id);
    return __query(_statement);
  }

  @Override
  public List<StockEntity> findStocks(int id, String ex, String count) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from StockEntity where industryId=? and ex=? LIMIT ?", 3);
    _statement.bindLong(1, id);
    __bind(_statement, 2, ex);
    // count is bound as text, so it must hold an integer such as "10" for LIMIT to accept it.
    __bind(_statement, 3, count);
    return __query(_statement);
  }

  @Override
  public List<StockEntity> findStocksSorted(int id, String ex, String count) {
    // Codes sort as text, so "911" would come after "2330" because '9' is greater than '2'.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from StockEntity where industryId=? and ex=? order by code LIMIT ?", 3);
    _statement.bindLong(1, id);
    __bind(_statement, 2, ex);
    __bind(_statement, 3, count);
    return __query(_statement);
  }

  @Override
  public StockEntity findByKey(String key) {
    // key is backquoted, as in the insert, because KEY is an SQLite keyword.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from StockEntity where `key`=? LIMIT 1", 1);
    __bind(_statement, 1, key);
    final List<StockEntity> _result = __query(_statement);
    // No match gives null; with several matches LIMIT 1 keeps whichever row SQLite returns first,
    // as no order is given.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public StockEntity findByCode(String code) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from StockEntity where code=? LIMIT 1", 1);
    __bind(_statement, 1, code);
    final List<StockEntity> _result = __query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<StockEntity> findExact(int count, String code, String name) {
    // A null code or name binds NULL, and a comparison with NULL is never true, so only the other
    // column can match.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from StockEntity where code=? or name=? LIMIT ?", 3);
    __bind(_statement, 1, code);
    __bind(_statement, 2, name);
    _statement.bindLong(3, count);
    return __query(_statement);
  }

  @Override
  public List<StockEntity> findLike(int count, String codePattern, String namePattern) {
    // The patterns are used as given, so callers supply any % or _ wildcards; for example "11%"
    // matches codes that start with 11.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from StockEntity where code like ? or name like ? LIMIT ?", 3);
    __bind(_statement, 1, codePattern);
    __bind(_statement, 2, namePattern);
    _statement.bindLong(3, count);
    return __query(_statement);
  }

  @Override
  public List<StockEntity> getStocks(int count) {
    // Without an order, the count rows are whichever SQLite reads first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from StockEntity LIMIT ?", 1);
    _statement.bindLong(1, count);
    return __query(_statement);
  }

  private static void __bind(RoomSQLiteQuery _statement, int _argIndex, String value) {
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
  }

  private List<StockEntity> __query(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<StockEntity> _result = new ArrayList<StockEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      // The finally block closes the cursor and returns the statement to the pool even when a row
      // fails to convert.
      _cursor.close();
      _statement.release();
    }
  }

  private StockEntity __entityCursorConverter(Cursor _cursor) {
    final StockEntity _item = new StockEntity();
    // getColumnIndexOrThrow throws if a column is missing instead of reading from a wrong index.
    _item.setId(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")));
    _item.setEx(_cursor.getString(_cursor.getColumnIndexOrThrow("ex")));
    _item.setCode(_cursor.getString(_cursor.getColumnIndexOrThrow("code")));
    _item.setChannel(_cursor.getString(_cursor.getColumnIndexOrThrow("channel")));
    _item.setFullName(_cursor.getString(_cursor.getColumnIndexOrThrow("fullname")));
    _item.setName(_cursor.getString(_cursor.getColumnIndexOrThrow("name")));
    _item.setKey(_cursor.getString(_cursor.getColumnIndexOrThrow("key")));
    _item.setIndustryId(_cursor.getInt(_cursor.getColumnIndexOrThrow("industryId")));
    return _item;
  }
}
