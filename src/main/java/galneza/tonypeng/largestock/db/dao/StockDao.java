package galneza.tonypeng.largestock.db.dao;

import android.arch.b.b.c;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.database.Cursor;

import galneza.tonypeng.largestock.db.entity.StockEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The StockEntity table. Every query maps the same eight columns by name through
 * __entityCursorConverter; counts are bound as LIMIT values.
 */
public class StockDao implements MarketDao {
  private final f __db;

  private final c<StockEntity> __insertionAdapterOfStockEntity;

  public StockDao(f __db) {
    this.__db = __db;
    this.__insertionAdapterOfStockEntity = new c<StockEntity>(__db) {
      @Override
      public String a() {
        // An id of 0 goes in as NULL. A row with the same (ex, channel) is replaced.
        return "INSERT OR REPLACE INTO `StockEntity`(`id`,`ex`,`code`,`channel`,`fullname`,`name`,`key`,`industryId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, StockEntity value) {
        stmt.a(1, value.getId());
        if (value.getEx() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getEx());
        }
        if (value.getCode() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getCode());
        }
        if (value.getChannel() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getChannel());
        }
        if (value.getFullName() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getFullName());
        }
        if (value.getName() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getName());
        }
        if (value.getKey() == null) {
          stmt.a(7);
        } else {
          stmt.a(7, value.getKey());
        }
        stmt.a(8, value.getIndustryId());
      }
    };
  }

  @Override
  public void insertAll(List<StockEntity> list) {
    __db.f();
    try {
      __insertionAdapterOfStockEntity.a(list);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public List<StockEntity> findByIndustryId(int id) {
    final i _statement = i.a("select * from StockEntity where industryId=?", 1);
    _statement.a(1, id);
    return __query(_statement);
  }

  @Override
  public List<StockEntity> findStocks(int id, String ex, String count) {
    final i _statement = i.a("select * from StockEntity where industryId=? and ex=? LIMIT ?", 3);
    _statement.a(1, id);
    __bind(_statement, 2, ex);
    __bind(_statement, 3, count);
    return __query(_statement);
  }

  @Override
  public List<StockEntity> findStocksSorted(int id, String ex, String count) {
    final i _statement = i.a("select * from StockEntity where industryId=? and ex=? order by code LIMIT ?", 3);
    _statement.a(1, id);
    __bind(_statement, 2, ex);
    __bind(_statement, 3, count);
    return __query(_statement);
  }

  @Override
  public StockEntity findByKey(String key) {
    final i _statement = i.a("select * from StockEntity where `key`=? LIMIT 1", 1);
    __bind(_statement, 1, key);
    final List<StockEntity> _result = __query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public StockEntity findByCode(String code) {
    final i _statement = i.a("select * from StockEntity where code=? LIMIT 1", 1);
    __bind(_statement, 1, code);
    final List<StockEntity> _result = __query(_statement);
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public List<StockEntity> findExact(int count, String code, String name) {
    final i _statement = i.a("select * from StockEntity where code=? or name=? LIMIT ?", 3);
    __bind(_statement, 1, code);
    __bind(_statement, 2, name);
    _statement.a(3, count);
    return __query(_statement);
  }

  @Override
  public List<StockEntity> findLike(int count, String codePattern, String namePattern) {
    final i _statement = i.a("select * from StockEntity where code like ? or name like ? LIMIT ?", 3);
    __bind(_statement, 1, codePattern);
    __bind(_statement, 2, namePattern);
    _statement.a(3, count);
    return __query(_statement);
  }

  @Override
  public List<StockEntity> getStocks(int count) {
    final i _statement = i.a("select * from StockEntity LIMIT ?", 1);
    _statement.a(1, count);
    return __query(_statement);
  }

  private static void __bind(i _statement, int _argIndex, String value) {
    if (value == null) {
      _statement.a(_argIndex);
    } else {
      _statement.a(_argIndex, value);
    }
  }

  private List<StockEntity> __query(i _statement) {
    final Cursor _cursor = __db.a(_statement);
    try {
      final List<StockEntity> _result = new ArrayList<StockEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  private StockEntity __entityCursorConverter(Cursor _cursor) {
    final StockEntity _item = new StockEntity();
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
