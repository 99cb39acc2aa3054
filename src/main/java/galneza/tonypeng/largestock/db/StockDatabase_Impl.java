package galneza.tonypeng.largestock.db;

import android.arch.b.b.a_2;
import android.arch.b.b.h;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import galneza.tonypeng.largestock.db.dao.IndustryDao;
import galneza.tonypeng.largestock.db.dao.IndustryDaoImpl;
import galneza.tonypeng.largestock.db.dao.MarketDao;
import galneza.tonypeng.largestock.db.dao.NewsDao;
import galneza.tonypeng.largestock.db.dao.NewsDaoImpl;
import galneza.tonypeng.largestock.db.dao.StockDao;
import galneza.tonypeng.largestock.db.dao.WatchingDao;
import galneza.tonypeng.largestock.db.dao.WatchingDaoImpl;

/**
 * Creates and checks the schema for the four entity tables, and hands out one DAO per accessor.
 */
public class StockDatabase_Impl extends StockDatabase {
  private volatile IndustryDao industryDao;

  private volatile NewsDao stockDao;

  private volatile MarketDao newsDao;

  private volatile WatchingDao watchingDao;

  @Override
  protected android.arch.b.a.c b(a_2 configuration) {
    // The first string passed here is the same value that b() writes into room_master_table. They
    // are identical and should change together.
    final h _openCallback = new h(configuration, new h.a(1) {
      @Override
      public void b(android.arch.b.a.b _db) {
        // b() creates all tables and their unique indexes. Only the CREATE TABLE statements use IF
        // NOT EXISTS, so this expects that none of the indexes exist yet.
        _db.c("CREATE TABLE IF NOT EXISTS `IndustryEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ex` TEXT, `code` TEXT, `name` TEXT)");
        // Inserting a duplicate (ex, code) pair is rejected. SQLite treats NULLs as distinct, so
        // rows with a NULL ex or code are not constrained.
        _db.c("CREATE UNIQUE INDEX `index_IndustryEntity_ex_code` ON `IndustryEntity` (`ex`, `code`)");
        _db.c("CREATE TABLE IF NOT EXISTS `NewsEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ex` TEXT, `code` TEXT, `title` TEXT, `link` TEXT, `read` INTEGER NOT NULL)");
        // Uniqueness covers all four columns, so the same title with a different link is a
        // separate row.
        _db.c("CREATE UNIQUE INDEX `index_NewsEntity_ex_code_title_link` ON `NewsEntity` (`ex`, `code`, `title`, `link`)");
        _db.c("CREATE TABLE IF NOT EXISTS `StockEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ex` TEXT, `code` TEXT, `channel` TEXT, `fullname` TEXT, `name` TEXT, `key` TEXT, `industryId` INTEGER NOT NULL)");
        // Uniqueness is on (ex, channel) rather than code, so two rows may share a code if their
        // channels differ.
        _db.c("CREATE UNIQUE INDEX `index_StockEntity_ex_channel` ON `StockEntity` (`ex`, `channel`)");
        // Every column except id and pos is nullable TEXT. pos must always be given.
        _db.c("CREATE TABLE IF NOT EXISTS `WatchingEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ex` TEXT, `c` TEXT, `ch` TEXT, `n` TEXT, `nf` TEXT, `d` TEXT, `t` TEXT, `z` TEXT, `tv` TEXT, `v` TEXT, `b` TEXT, `g` TEXT, `a` TEXT, `f` TEXT, `o` TEXT, `h` TEXT, `l` TEXT, `y` TEXT, `u` TEXT, `w` TEXT, `pos` INTEGER NOT NULL)");
        _db.c("CREATE UNIQUE INDEX `index_WatchingEntity_ex_ch` ON `WatchingEntity` (`ex`, `ch`)");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id with INSERT OR REPLACE keeps exactly one row in room_master_table.
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a5ccb713af2d3d19b1619f622e981287\")");
      }

      @Override
      public void a(android.arch.b.a.b _db) {
        // a() drops the four entity tables and all their data. room_master_table is left in place.
        _db.c("DROP TABLE IF EXISTS `IndustryEntity`");
        _db.c("DROP TABLE IF EXISTS `NewsEntity`");
        _db.c("DROP TABLE IF EXISTS `StockEntity`");
        _db.c("DROP TABLE IF EXISTS `WatchingEntity`");
      }

      @Override
      protected void d(android.arch.b.a.b _db) {
        // c_3 may be null, so it is checked before each element's a(_db) is called.
        if (StockDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = StockDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            StockDatabase_Impl.this.c_3.get(_i).a(_db);
          }
        }
      }

      @Override
      public void c(android.arch.b.a.b _db) {
        // a_4 is assigned before a(_db) and before the c_3 elements are called, so all of them
        // already see this _db.
        StockDatabase_Impl.this.a_4 = _db;
        StockDatabase_Impl.this.a(_db);
        if (StockDatabase_Impl.this.c_3 != null) {
          for (int _i = 0, _size = StockDatabase_Impl.this.c_3.size(); _i < _size; _i++) {
            StockDatabase_Impl.this.c_3.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void e(android.arch.b.a.b _db) {
        // e() rebuilds the expected description of each table and compares it with what is read
        // from _db. Any difference throws IllegalStateException naming the table. The boolean
        // argument is true exactly for NOT NULL columns, and the number is 1 only for the primary
        // key, matching the CREATE statements. Map capacities equal the column counts: 4, 6, 8 and
        // 22.
        final HashMap<String, android.arch.b.b.b.a.a_2> _columnsIndustryEntity = new HashMap<String, android.arch.b.b.b.a.a_2>(4);
        _columnsIndustryEntity.put("id", new android.arch.b.b.b.a.a_2("id", "INTEGER", true, 1));
        _columnsIndustryEntity.put("ex", new android.arch.b.b.b.a.a_2("ex", "TEXT", false, 0));
        _columnsIndustryEntity.put("code", new android.arch.b.b.b.a.a_2("code", "TEXT", false, 0));
        _columnsIndustryEntity.put("name", new android.arch.b.b.b.a.a_2("name", "TEXT", false, 0));
        final HashSet<android.arch.b.b.b.a.b> _foreignKeysIndustryEntity = new HashSet<android.arch.b.b.b.a.b>(0);
        final HashSet<android.arch.b.b.b.a.d> _indicesIndustryEntity = new HashSet<android.arch.b.b.b.a.d>(1);
        _indicesIndustryEntity.add(new android.arch.b.b.b.a.d("index_IndustryEntity_ex_code", true, Arrays.asList("ex", "code")));
        final android.arch.b.b.b.a _infoIndustryEntity = new android.arch.b.b.b.a("IndustryEntity", _columnsIndustryEntity, _foreignKeysIndustryEntity, _indicesIndustryEntity);
        // Reads the structure the table actually has in _db.
        final android.arch.b.b.b.a _existingIndustryEntity = android.arch.b.b.b.a.a(_db, "IndustryEntity");
        if (! _infoIndustryEntity.equals(_existingIndustryEntity)) {
          throw new IllegalStateException("Migration didn't properly handle IndustryEntity(galneza.tonypeng.largestock.db.entity.IndustryEntity).\n"
                  + " Expected:\n" + _infoIndustryEntity + "\n"
                  + " Found:\n" + _existingIndustryEntity);
        }
        final HashMap<String, android.arch.b.b.b.a.a_2> _columnsNewsEntity = new HashMap<String, android.arch.b.b.b.a.a_2>(6);
        _columnsNewsEntity.put("id", new android.arch.b.b.b.a.a_2("id", "INTEGER", true, 1));
        _columnsNewsEntity.put("ex", new android.arch.b.b.b.a.a_2("ex", "TEXT", false, 0));
        _columnsNewsEntity.put("code", new android.arch.b.b.b.a.a_2("code", "TEXT", false, 0));
        _columnsNewsEntity.put("title", new android.arch.b.b.b.a.a_2("title", "TEXT", false, 0));
        _columnsNewsEntity.put("link", new android.arch.b.b.b.a.a_2("link", "TEXT", false, 0));
        _columnsNewsEntity.put("read", new android.arch.b.b.b.a.a_2("read", "INTEGER", true, 0));
        final HashSet<android.arch.b.b.b.a.b> _foreignKeysNewsEntity = new HashSet<android.arch.b.b.b.a.b>(0);
        final HashSet<android.arch.b.b.b.a.d> _indicesNewsEntity = new HashSet<android.arch.b.b.b.a.d>(1);
        _indicesNewsEntity.add(new android.arch.b.b.b.a.d("index_NewsEntity_ex_code_title_link", true, Arrays.asList("ex", "code", "title", "link")));
        final android.arch.b.b.b.a _infoNewsEntity = new android.arch.b.b.b.a("NewsEntity", _columnsNewsEntity, _foreignKeysNewsEntity, _indicesNewsEntity);
        final android.arch.b.b.b.a _existingNewsEntity = android.arch.b.b.b.a.a(_db, "NewsEntity");
        if (! _infoNewsEntity.equals(_existingNewsEntity)) {
          throw new IllegalStateException("Migration didn't properly handle NewsEntity(galneza.tonypeng.largestock.db.entity.NewsEntity).\n"
                  + " Expected:\n" + _infoNewsEntity + "\n"
                  + " Found:\n" + _existingNewsEntity);
        }
        final HashMap<String, android.arch.b.b.b.a.a_2> _columnsStockEntity = new HashMap<String, android.arch.b.b.b.a.a_2>(8);
        _columnsStockEntity.put("id", new android.arch.b.b.b.a.a_2("id", "INTEGER", true, 1));
        _columnsStockEntity.put("ex", new android.arch.b.b.b.a.a_2("ex", "TEXT", false, 0));
        _columnsStockEntity.put("code", new android.arch.b.b.b.a.a_2("code", "TEXT", false, 0));
        _columnsStockEntity.put("channel", new android.arch.b.b.b.a.a_2("channel", "TEXT", false, 0));
        _columnsStockEntity.put("fullname", new android.arch.b.b.b.a.a_2("fullname", "TEXT", false, 0));
        _columnsStockEntity.put("name", new android.arch.b.b.b.a.a_2("name", "TEXT", false, 0));
        _columnsStockEntity.put("key", new android.arch.b.b.b.a.a_2("key", "TEXT", false, 0));
        _columnsStockEntity.put("industryId", new android.arch.b.b.b.a.a_2("industryId", "INTEGER", true, 0));
        final HashSet<android.arch.b.b.b.a.b> _foreignKeysStockEntity = new HashSet<android.arch.b.b.b.a.b>(0);
        final HashSet<android.arch.b.b.b.a.d> _indicesStockEntity = new HashSet<android.arch.b.b.b.a.d>(1);
        _indicesStockEntity.add(new android.arch.b.b.b.a.d("index_StockEntity_ex_channel", true, Arrays.asList("ex", "channel")));
        final android.arch.b.b.b.a _infoStockEntity = new android.arch.b.b.b.a("StockEntity", _columnsStockEntity, _foreignKeysStockEntity, _indicesStockEntity);
        final android.arch.b.b.b.a _existingStockEntity = android.arch.b.b.b.a.a(_db, "StockEntity");
        if (! _infoStockEntity.equals(_existingStockEntity)) {
          throw new IllegalStateException("Migration didn't properly handle StockEntity(galneza.tonypeng.largestock.db.entity.StockEntity).\n"
                  + " Expected:\n" + _infoStockEntity + "\n"
                  + " Found:\n" + _existingStockEntity);
        }
        // 22 entries: id, ex, the nineteen short-named TEXT columns, and pos.
        final HashMap<String, android.arch.b.b.b.a.a_2> _columnsWatchingEntity = new HashMap<String, android.arch.b.b.b.a.a_2>(22);
        _columnsWatchingEntity.put("id", new android.arch.b.b.b.a.a_2("id", "INTEGER", true, 1));
        _columnsWatchingEntity.put("ex", new android.arch.b.b.b.a.a_2("ex", "TEXT", false, 0));
        _columnsWatchingEntity.put("c", new android.arch.b.b.b.a.a_2("c", "TEXT", false, 0));
        _columnsWatchingEntity.put("ch", new android.arch.b.b.b.a.a_2("ch", "TEXT", false, 0));
        _columnsWatchingEntity.put("n", new android.arch.b.b.b.a.a_2("n", "TEXT", false, 0));
        _columnsWatchingEntity.put("nf", new android.arch.b.b.b.a.a_2("nf", "TEXT", false, 0));
        _columnsWatchingEntity.put("d", new android.arch.b.b.b.a.a_2("d", "TEXT", false, 0));
        _columnsWatchingEntity.put("t", new android.arch.b.b.b.a.a_2("t", "TEXT", false, 0));
        _columnsWatchingEntity.put("z", new android.arch.b.b.b.a.a_2("z", "TEXT", false, 0));
        _columnsWatchingEntity.put("tv", new android.arch.b.b.b.a.a_2("tv", "TEXT", false, 0));
        _columnsWatchingEntity.put("v", new android.arch.b.b.b.a.a_2("v", "TEXT", false, 0));
        _columnsWatchingEntity.put("b", new android.arch.b.b.b.a.a_2("b", "TEXT", false, 0));
        _columnsWatchingEntity.put("g", new android.arch.b.b.b.a.a_2("g", "TEXT", false, 0));
        _columnsWatchingEntity.put("a", new android.arch.b.b.b.a.a_2("a", "TEXT", false, 0));
        _columnsWatchingEntity.put("f", new android.arch.b.b.b.a.a_2("f", "TEXT", false, 0));
        _columnsWatchingEntity.put("o", new android.arch.b.b.b.a.a_2("o", "TEXT", false, 0));
        _columnsWatchingEntity.put("h", new android.arch.b.b.b.a.a_2("h", "TEXT", false, 0));
        _columnsWatchingEntity.put("l", new android.arch.b.b.b.a.a_2("l", "TEXT", false, 0));
        _columnsWatchingEntity.put("y", new android.arch.b.b.b.a.a_2("y", "TEXT", false, 0));
        _columnsWatchingEntity.put("u", new android.arch.b.b.b.a.a_2("u", "TEXT", false, 0));
        _columnsWatchingEntity.put("w", new android.arch.b.b.b.a.a_2("w", "TEXT", false, 0));
        _columnsWatchingEntity.put("pos", new android.arch.b.b.b.a.a_2("pos", "INTEGER", true, 0));
        final HashSet<android.arch.b.b.b.a.b> _foreignKeysWatchingEntity = new HashSet<android.arch.b.b.b.a.b>(0);
        final HashSet<android.arch.b.b.b.a.d> _indicesWatchingEntity = new HashSet<android.arch.b.b.b.a.d>(1);
        // The index name, uniqueness flag and column order must match the CREATE INDEX statement
        // above, or the comparison fails.
        _indicesWatchingEntity.add(new android.arch.b.b.b.a.d("index_WatchingEntity_ex_ch", true, Arrays.asList("ex", "ch")));
        final android.arch.b.b.b.a _infoWatchingEntity = new android.arch.b.b.b.a("WatchingEntity", _columnsWatchingEntity, _foreignKeysWatchingEntity, _indicesWatchingEntity);
        final android.arch.b.b.b.a _existingWatchingEntity = android.arch.b.b.b.a.a(_db, "WatchingEntity");
        if (! _infoWatchingEntity.equals(_existingWatchingEntity)) {
          throw new IllegalStateException("Migration didn't properly handle WatchingEntity(galneza.tonypeng.largestock.db.entity.WatchingEntity).\n"
                  + " Expected:\n" + _infoWatchingEntity + "\n"
                  + " Found:\n" + _existingWatchingEntity);
        }
      }
    }, "a5ccb713af2d3d19b1619f622e981287", "6a164f56f8dc8f502435338b99415fd2");
    // The open callback built above is passed into the helper configuration.
    final android.arch.b.a.c.b _sqliteConfig = android.arch.b.a.c.b.a(configuration.b).a(configuration.c).a(_openCallback).a();
    final android.arch.b.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected android.arch.b.b.d c() {
    // Lists the same four tables that b() creates and a() drops.
    return new android.arch.b.b.d(this, "IndustryEntity","NewsEntity","StockEntity","WatchingEntity");
  }

  /**
   * Double-checked lazy creation. The field is volatile so the unsynchronized first read sees a
   * fully built instance, and the second check under the lock stops two threads from each creating
   * one.
   */
  @Override
  public IndustryDao industryDao() {
    if (industryDao != null) {
      return industryDao;
    } else {
      synchronized(this) {
        if(industryDao == null) {
          industryDao = new IndustryDaoImpl(this);
        }
        return industryDao;
      }
    }
  }

  @Override
  public NewsDao stockDao() {
    if (stockDao != null) {
      return stockDao;
    } else {
      synchronized(this) {
        if(stockDao == null) {
          stockDao = new NewsDaoImpl(this);
        }
        return stockDao;
      }
    }
  }

  @Override
  public MarketDao newsDao() {
    if (newsDao != null) {
      return newsDao;
    } else {
      synchronized(this) {
        if(newsDao == null) {
          newsDao = new StockDao(this);
        }
        return newsDao;
      }
    }
  }

  @Override
  public WatchingDao watchingDao() {
    if (watchingDao != null) {
      return watchingDao;
    } else {
      synchronized(this) {
        if(watchingDao == null) {
          watchingDao = new WatchingDaoImpl(this);
        }
        return watchingDao;
      }
    }
  }
}
