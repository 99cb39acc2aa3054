/*
 * Maps IndustryEntity objects to rows of the IndustryEntity table in a Room database, with the
 * columns id, ex, code and name. insertAll writes the whole list in one transaction through an
 * insertion adapter built once in the constructor. Both reads work the same way: they acquire a
 * pooled query, bind any arguments, and copy cursor rows into new entities by column name. Each
 * read closes the cursor and releases the query in finally, so a failed read still frees them.
 */
package galneza.tonypeng.largestock.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import galneza.tonypeng.largestock.db.entity.IndustryEntity;

import java.util.ArrayList;
import java.util.List;

public class IndustryDaoImpl implements IndustryDao {
  /**
   * Database that every statement and query in this class runs against; the adapters built in the
   * constructor share it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IndustryEntity> __insertionAdapterOfIndustryEntity;

  private final EntityDeletionOrUpdateAdapter<IndustryEntity> __deletionAdapterOfIndustryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public IndustryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Writes one row per entity. With OR REPLACE, a row that conflicts on a unique key is replaced
    // instead of failing the batch. nullif(?, 0) sends an id of 0 as NULL, so an entity whose id
    // is still 0 is not stored with id 0; an id of 7 is sent as 7.
    this.__insertionAdapterOfIndustryEntity = new EntityInsertionAdapter<IndustryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `IndustryEntity`(`id`,`ex`,`code`,`name`) VALUES (nullif(?, 0),?,"
            + "?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IndustryEntity value) {
        // Placeholders are 1-based and follow the column list: 1 id, 2 ex, 3 code, 4 name.
        stmt.bindLong(1, value.getId());
        // bindString does not accept null, so each string field is checked first and bound as SQL
        // NULL when missing.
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
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
      }
    };
    // Matches a row by id alone; the other fields of the entity passed in play no part.
    this.__deletionAdapterOfIndustryEntity = new EntityDeletionOrUpdateAdapter<IndustryEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `IndustryEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IndustryEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Empties the whole table; SharedSQLiteStatement compiles the statement once and reuses it
    // across calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM IndustryEntity";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<IndustryEntity> list) {
    // __db.setTransactionSuccessful() runs only if the whole list was written without an
    // exception. __db.endTransaction() runs either way.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIndustryEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<IndustryEntity> getAll() {
    final String _sql = "select * from IndustryEntity";
    // This query takes no bind arguments. The acquired query must be released, and the finally
    // below does that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. A missing column throws
      // IllegalArgumentException instead of reading the wrong column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfEx = _cursor.getColumnIndexOrThrow("ex");
      final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("code");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      // An empty table yields an empty list, never null.
      final List<IndustryEntity> _result = new ArrayList<IndustryEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IndustryEntity _item;
        _item = new IndustryEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpEx;
        _tmpEx = _cursor.getString(_cursorIndexOfEx);
        _item.setEx(_tmpEx);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _item.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public IndustryEntity findByExAndCode(String ex, String code) {
    // ex=? and code=? use SQL equality, so a null ex or code is bound as NULL, matches no row, and
    // gives a null result.
    final String _sql = "select * from IndustryEntity where ex=? and code=?";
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
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final IndustryEntity _result;
      // Only the first row is read. There is no ORDER BY, so if two rows share ex and code, which
      // one comes first is not fixed, and the other is dropped.
      if(_cursor.moveToFirst()) {
        _result = new IndustryEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpEx;
        _tmpEx = _cursor.getString(_cursorIndexOfEx);
        _result.setEx(_tmpEx);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        _result.setCode(_tmpCode);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
      } else {
        // When no row matches, callers get null, not an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
