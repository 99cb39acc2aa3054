/*
 * Implements StockDatabase on top of Room by supplying the schema, an invalidation tracker and
 * lazily built DAO objects. createOpenHelper() wraps a delegate in a RoomOpenHelper.
 * RoomOpenHelper calls createAllTables() when the database file is first created,
 * validateMigration() after migrations run, and onOpen() each time a connection opens, where the
 * connection is stored and change tracking starts. The four tables IndustryEntity, NewsEntity,
 * StockEntity and WatchingEntity are named separately in the create, drop, validate, tracker and
 * clear steps, so adding or renaming a table means editing every one of them. The DAO getters
 * share the lock on this instance, and each passes this database to the DAO it builds.
 */
package galneza.tonypeng.largestock.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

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

public class StockDatabase_Impl extends StockDatabase {
  /**
   * Each DAO field starts null and is set once by its getter while holding the lock on this
   * object. Volatile lets the getter's unlocked first read see only a fully constructed DAO.
   */
  private volatile IndustryDao industryDao;

  private volatile NewsDao newsDao;

  private volatile MarketDao stockDao;

  private volatile WatchingDao watchingDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The first string passed here is the same value that createAllTables() writes into
    // room_master_table. They are identical and should change together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Called only when the database file is new; later opens skip it.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // createAllTables() creates all tables and their unique indexes. Only the CREATE TABLE
        // statements use IF NOT EXISTS, so this expects that none of the indexes exist yet.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IndustryEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ex` TEXT, `code` TEXT, `name` TEXT)");
        // No two industry rows may share the same ex and code. SQLite treats NULLs as distinct in
        // a unique index, so rows where ex or code is null are not blocked.
        _db.execSQL("CREATE UNIQUE INDEX `index_IndustryEntity_ex_code` ON `IndustryEntity` (`ex`, `code`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NewsEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ex` TEXT, `code` TEXT, `title` TEXT, `link` TEXT, `read` INTEGER NOT NULL)");
        // A news row counts as a duplicate only when ex, code, title and link all match. read is
        // INTEGER NOT NULL, so every insert must supply it.
        _db.execSQL("CREATE UNIQUE INDEX `index_NewsEntity_ex_code_title_link` ON `NewsEntity` (`ex`, `code`, `title`, `link`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StockEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ex` TEXT, `code` TEXT, `channel` TEXT, `fullname` TEXT, `name` TEXT, `key` TEXT, `industryId` INTEGER NOT NULL)");
        // Uniqueness is on ex and channel, not code. Two stock rows may share a code if their
        // channels differ.
        _db.execSQL("CREATE UNIQUE INDEX `index_StockEntity_ex_channel` ON `StockEntity` (`ex`, `channel`)");
        // Every column except id and pos is TEXT and nullable; pos must always be set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WatchingEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ex` TEXT, `c` TEXT, `ch` TEXT, `n` TEXT, `nf` TEXT, `d` TEXT, `t` TEXT, `z` TEXT, `tv` TEXT, `v` TEXT, `b` TEXT, `g` TEXT, `a` TEXT, `f` TEXT, `o` TEXT, `h` TEXT, `l` TEXT, `y` TEXT, `u` TEXT, `w` TEXT, `pos` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_WatchingEntity_ex_ch` ON `WatchingEntity` (`ex`, `ch`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master table keeps a single row with the fixed id 42. INSERT OR REPLACE overwrites
        // that row rather than adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a5ccb713af2d3d19b1619f622e981287\")");
      }

      // When the schema is rebuilt from scratch, this runs before createAllTables(). Dropping a
      // table also drops its indexes, so the index statements there, which lack IF NOT EXISTS, can
      // run again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // dropAllTables() drops the four entity tables and all their data. room_master_table is
        // left in place.
        _db.execSQL("DROP TABLE IF EXISTS `IndustryEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `NewsEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `StockEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `WatchingEntity`");
      }

      // Runs after the tables exist and passes the same _db to each registered callback, in list
      // order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null, so it is checked before each element's onCreate(_db) is called.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before internalInitInvalidationTracker(_db) and before the
        // mCallbacks elements are called, so all of them already see this _db.
        mDatabase = _db;
        // Starts change tracking on this connection for the tables listed in
        // createInvalidationTracker().
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // validateMigration() rebuilds the expected description of each table and compares it
        // with what is read from _db. Any difference throws IllegalStateException naming the
        // table. The boolean argument is true exactly for NOT NULL columns, and the number is 1
        // only for the primary key, matching the CREATE statements. Map capacities equal the
        // column counts: 4, 6, 8 and 22.
        final HashMap<String, TableInfo.Column> _columnsIndustryEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsIndustryEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsIndustryEntity.put("ex", new TableInfo.Column("ex", "TEXT", false, 0));
        _columnsIndustryEntity.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsIndustryEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIndustryEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIndustryEntity = new HashSet<TableInfo.Index>(1);
        _indicesIndustryEntity.add(new TableInfo.Index("index_IndustryEntity_ex_code", true, Arrays.asList("ex", "code")));
        final TableInfo _infoIndustryEntity = new TableInfo("IndustryEntity", _columnsIndustryEntity, _foreignKeysIndustryEntity, _indicesIndustryEntity);
        // TableInfo.read describes the live schema of _db in the same form as the expected value.
        // The equals check therefore compares column names, types, nullability, primary-key
        // position, foreign keys and indexes.
        final TableInfo _existingIndustryEntity = TableInfo.read(_db, "IndustryEntity");
        // The first mismatching table throws, so tables after it are not checked.
        if (! _infoIndustryEntity.equals(_existingIndustryEntity)) {
          throw new IllegalStateException("Migration didn't properly handle IndustryEntity(galneza.tonypeng.largestock.db.entity.IndustryEntity).\n"
                  + " Expected:\n" + _infoIndustryEntity + "\n"
                  + " Found:\n" + _existingIndustryEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsNewsEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsNewsEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNewsEntity.put("ex", new TableInfo.Column("ex", "TEXT", false, 0));
        _columnsNewsEntity.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsNewsEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNewsEntity.put("link", new TableInfo.Column("link", "TEXT", false, 0));
        _columnsNewsEntity.put("read", new TableInfo.Column("read", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsEntity = new HashSet<TableInfo.Index>(1);
        _indicesNewsEntity.add(new TableInfo.Index("index_NewsEntity_ex_code_title_link", true, Arrays.asList("ex", "code", "title", "link")));
        final TableInfo _infoNewsEntity = new TableInfo("NewsEntity", _columnsNewsEntity, _foreignKeysNewsEntity, _indicesNewsEntity);
        final TableInfo _existingNewsEntity = TableInfo.read(_db, "NewsEntity");
        if (! _infoNewsEntity.equals(_existingNewsEntity)) {
          throw new IllegalStateException("Migration didn't properly handle NewsEntity(galneza.tonypeng.largestock.db.entity.NewsEntity).\n"
                  + " Expected:\n" + _infoNewsEntity + "\n"
                  + " Found:\n" + _existingNewsEntity);
        }
        // StockEntity has no foreign key, so the database does not check industryId against
        // IndustryEntity ids.
        final HashMap<String, TableInfo.Column> _columnsStockEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsStockEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsStockEntity.put("ex", new TableInfo.Column("ex", "TEXT", false, 0));
        _columnsStockEntity.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsStockEntity.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsStockEntity.put("fullname", new TableInfo.Column("fullname", "TEXT", false, 0));
        _columnsStockEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsStockEntity.put("key", new TableInfo.Column("key", "TEXT", false, 0));
        _columnsStockEntity.put("industryId", new TableInfo.Column("industryId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStockEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStockEntity = new HashSet<TableInfo.Index>(1);
        _indicesStockEntity.add(new TableInfo.Index("index_StockEntity_ex_channel", true, Arrays.asList("ex", "channel")));
        final TableInfo _infoStockEntity = new TableInfo("StockEntity", _columnsStockEntity, _foreignKeysStockEntity, _indicesStockEntity);
        final TableInfo _existingStockEntity = TableInfo.read(_db, "StockEntity");
        if (! _infoStockEntity.equals(_existingStockEntity)) {
          throw new IllegalStateException("Migration didn't properly handle StockEntity(galneza.tonypeng.largestock.db.entity.StockEntity).\n"
                  + " Expected:\n" + _infoStockEntity + "\n"
                  + " Found:\n" + _existingStockEntity);
        }
        // Capacity 22 covers id, ex, pos and the 19 single- or two-letter TEXT columns.
        final HashMap<String, TableInfo.Column> _columnsWatchingEntity = new HashMap<String, TableInfo.Column>(22);
        _columnsWatchingEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWatchingEntity.put("ex", new TableInfo.Column("ex", "TEXT", false, 0));
        _columnsWatchingEntity.put("c", new TableInfo.Column("c", "TEXT", false, 0));
        _columnsWatchingEntity.put("ch", new TableInfo.Column("ch", "TEXT", false, 0));
        _columnsWatchingEntity.put("n", new TableInfo.Column("n", "TEXT", false, 0));
        _columnsWatchingEntity.put("nf", new TableInfo.Column("nf", "TEXT", false, 0));
        _columnsWatchingEntity.put("d", new TableInfo.Column("d", "TEXT", false, 0));
        _columnsWatchingEntity.put("t", new TableInfo.Column("t", "TEXT", false, 0));
        _columnsWatchingEntity.put("z", new TableInfo.Column("z", "TEXT", false, 0));
        _columnsWatchingEntity.put("tv", new TableInfo.Column("tv", "TEXT", false, 0));
        _columnsWatchingEntity.put("v", new TableInfo.Column("v", "TEXT", false, 0));
        _columnsWatchingEntity.put("b", new TableInfo.Column("b", "TEXT", false, 0));
        _columnsWatchingEntity.put("g", new TableInfo.Column("g", "TEXT", false, 0));
        _columnsWatchingEntity.put("a", new TableInfo.Column("a", "TEXT", false, 0));
        _columnsWatchingEntity.put("f", new TableInfo.Column("f", "TEXT", false, 0));
        _columnsWatchingEntity.put("o", new TableInfo.Column("o", "TEXT", false, 0));
        _columnsWatchingEntity.put("h", new TableInfo.Column("h", "TEXT", false, 0));
        _columnsWatchingEntity.put("l", new TableInfo.Column("l", "TEXT", false, 0));
        _columnsWatchingEntity.put("y", new TableInfo.Column("y", "TEXT", false, 0));
        _columnsWatchingEntity.put("u", new TableInfo.Column("u", "TEXT", false, 0));
        _columnsWatchingEntity.put("w", new TableInfo.Column("w", "TEXT", false, 0));
        _columnsWatchingEntity.put("pos", new TableInfo.Column("pos", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWatchingEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWatchingEntity = new HashSet<TableInfo.Index>(1);
        _indicesWatchingEntity.add(new TableInfo.Index("index_WatchingEntity_ex_ch", true, Arrays.asList("ex", "ch")));
        final TableInfo _infoWatchingEntity = new TableInfo("WatchingEntity", _columnsWatchingEntity, _foreignKeysWatchingEntity, _indicesWatchingEntity);
        final TableInfo _existingWatchingEntity = TableInfo.read(_db, "WatchingEntity");
        if (! _infoWatchingEntity.equals(_existingWatchingEntity)) {
          throw new IllegalStateException("Migration didn't properly handle WatchingEntity(galneza.tonypeng.largestock.db.entity.WatchingEntity).\n"
                  + " Expected:\n" + _infoWatchingEntity + "\n"
                  + " Found:\n" + _existingWatchingEntity);
        }
      }
    }, "a5ccb713af2d3d19b1619f622e981287", "6a164f56f8dc8f502435338b99415fd2");
    // The helper uses the configured context, database name and the callback above. On Android a
    // null name means an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory from the configuration creates the helper; that helper is what RoomDatabase
    // opens connections through.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Only writes to the four tables named here are reported to observers through this tracker.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the same four tables that createAllTables() creates and dropAllTables() drops.
    return new InvalidationTracker(this, "IndustryEntity","NewsEntity","StockEntity","WatchingEntity");
  }

  /** RoomDatabase declares it abstract; nothing in the app calls it. */
  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All four deletes share one transaction. If any execSQL throws, setTransactionSuccessful is
    // skipped and endTransaction rolls everything back.
    super.beginTransaction();
    try {
      // DELETE empties the tables but keeps their indexes. AUTOINCREMENT counters in
      // sqlite_sequence are not reset, so new ids continue after the highest id used before.
      _db.execSQL("DELETE FROM `IndustryEntity`");
      _db.execSQL("DELETE FROM `NewsEntity`");
      _db.execSQL("DELETE FROM `StockEntity`");
      _db.execSQL("DELETE FROM `WatchingEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  /**
   * Double-checked locking: the fast path reads the volatile field without a lock. On first use
   * the lock on this is taken and the field checked again, so two racing threads receive the same
   * IndustryDaoImpl.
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

  /**
   * Same lazy pattern as industryDao(), using the same lock on this.
   */
  @Override
  public NewsDao newsDao() {
    if (newsDao != null) {
      return newsDao;
    } else {
      synchronized(this) {
        if(newsDao == null) {
          newsDao = new NewsDaoImpl(this);
        }
        return newsDao;
      }
    }
  }

  /**
   * Builds a StockDao and returns it through the MarketDao type. The field and lock work as in the
   * other getters.
   */
  @Override
  public MarketDao stockDao() {
    if (stockDao != null) {
      return stockDao;
    } else {
      synchronized(this) {
        if(stockDao == null) {
          stockDao = new StockDao(this);
        }
        return stockDao;
      }
    }
  }

  /**
   * Same lazy pattern as the other getters; one WatchingDaoImpl is kept for the life of this
   * database object.
   */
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
