/*
 * Reads and writes WatchingEntity rows in a Room database by binding each field to a fixed SQL
 * column by hand. The constructor prepares an insert, a delete by id, an update and a delete-all
 * statement; the update reuses the insert's binding for its first 22 slots, so both depend on one
 * shared column order. Each write method wraps its adapter call in a begin, mark-successful, end
 * transaction bracket. Each read runs a select, looks up every column index once, copies each row
 * into a new entity and closes its cursor in finally. The two observed queries return LiveData
 * whose compute() reruns the select after the invalidation tracker reports a change to the table,
 * and rows whose c column is 't00' are split off: the lists leave them out and observeFirst
 * returns that row alone.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import galneza.tonypeng.largestock.db.entity.WatchingEntity;

/**
 * All state lives in the five final fields set once in the constructor; cursors, query statements
 * and result lists are created per call, so calls share no row data with one another.
 */
public class WatchingDaoImpl implements WatchingDao {
    /**
     * Every adapter, statement and query below is bound to this one database, so writes made
     * through this class reach the same invalidation tracker that the observed queries listen on.
     */
    private final RoomDatabase database;
    /**
     * Serves insert and insertList, and its bind method also fills slots 1 to 22 of the update
     * statement.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Matches rows on id alone; no other field of the entity passed in takes part in the delete.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;
    /**
     * Rewrites every column of the row whose id equals the entity's id.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * A parameterless statement with no WHERE clause, so executing it removes every row of the
     * table.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Only builds helper objects; each createQuery merely returns SQL text, so no statement runs
     * against the database here.
     */
    public WatchingDaoImpl(RoomDatabase database) {
        this.database = database;
        // Writes all 22 columns in one statement. The column list, the placeholders and the bind
        // indices 1 to 22 must stay in the same order. A column added in the middle shifts every
        // later index.
        // Kept in a var of its own type, whose bind is public, so the update adapter can call it.
        final var insertion = new EntityInsertionAdapter<WatchingEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so an entity with id 0 is inserted
                // with a NULL id and the column's own key rules decide the stored value, while any
                // other id is written as given. INSERT OR REPLACE makes SQLite delete a row that
                // clashes on a unique constraint before writing the new one, so inserting an
                // entity whose id already exists overwrites that row instead of failing.
                return "INSERT OR REPLACE INTO `WatchingEntity`(`id`,`ex`,`c`,`ch`,`n`,`nf`,`d`,`t`,`z`,`tv`,`v`,`b`,`g`,`a`,`f`,`o`,`h`,`l`,`y`,`u`,`w`,`pos`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WatchingEntity value) {
                // The id is bound as a plain long here; the 0-to-NULL step happens only in the
                // insert's SQL, so the update, which shares this bind method, writes 0 as 0.
                statement.bindLong(1, value.getId());
                // From here to index 21 every String field follows one pattern: null is written
                // with bindNull, since the Android binding rejects a null String, and a non-null
                // value is written with bindString.
                if (value.getEx() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getEx());
                }
                if (value.getCode() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getCode());
                }
                if (value.getChannel() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getChannel());
                }
                if (value.getName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getName());
                }
                if (value.getFullName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getFullName());
                }
                if (value.getDetail() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getDetail());
                }
                if (value.getTime() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getTime());
                }
                // Index 9 goes to column `z`, filled from getPrice; the column letters do not
                // follow the getter names, so match a getter to its column by position in the
                // insert's column list, never by letter.
                if (value.getPrice() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getPrice());
                }
                if (value.getTurnover() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getTurnover());
                }
                if (value.getVolume() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getVolume());
                }
                if (value.getBuy() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getBuy());
                }
                if (value.getGrade() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getGrade());
                }
                if (value.getAmount() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getAmount());
                }
                if (value.getFund() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getFund());
                }
                if (value.getOther() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getOther());
                }
                if (value.getHigh() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getHigh());
                }
                if (value.getLow() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getLow());
                }
                if (value.getYield() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, value.getYield());
                }
                if (value.getUp() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getUp());
                }
                if (value.getWeight() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, value.getWeight());
                }
                // pos is bound as a long and never as NULL, so every written row has a number in
                // `pos`, the column that getAllSnapshot and observeAll sort on.
                statement.bindLong(22, value.getPos());
            }
        };
        this.insertionAdapter = insertion;
        // Deletes by key only: an entity whose id matches no row deletes nothing and raises no
        // error.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<WatchingEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `WatchingEntity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WatchingEntity value) {
                // Only slot 1 is bound, because the DELETE has a single placeholder.
                statement.bindLong(1, value.getId());
            }
        };
        // UPDATE OR ABORT makes a constraint violation fail the statement and undo that
        // statement's changes, with an exception that reaches the caller.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<WatchingEntity>(database) {
            @Override
            public String createQuery() {
                // The SET list takes the insert's 22 columns in the same order, so the insert
                // adapter's binding serves for 1 to 22. The id at 23 picks the row.
                return "UPDATE OR ABORT `WatchingEntity` SET `id` = ?,`ex` = ?,`c` = ?,`ch` = ?,`n` = ?,`nf` = ?,`d` = ?,`t` = ?,`z` = ?,`tv` = ?,`v` = ?,`b` = ?,`g` = ?,`a` = ?,`f` = ?,`o` = ?,`h` = ?,`l` = ?,`y` = ?,`u` = ?,`w` = ?,`pos` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, WatchingEntity value) {
                // The id goes in raw at slot 1, and slot 23 gets the same value: for an entity
                // with id 5 the statement becomes SET `id` = 5, ... WHERE `id` = 5, leaving the
                // key unchanged. An entity with id 0 matches only a row stored with id 0.
                insertion.bind(statement, value);
                statement.bindLong(23, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The table name is unquoted here, unlike the backquoted names in the adapter
                // queries; both forms name the same table.
                String query = "DELETE FROM WatchingEntity";
                return query;
            }
        };
    }

    /**
     * The three calls on database bracket the adapter call. endTransaction is in finally so it runs
     * even if the adapter throws. setTransactionSuccessful runs only after every entity in the
     * batch was written without an exception.
     */
    @Override
    public void insert(WatchingEntity... watchingEntity) {
        database.beginTransaction();
        try {
            // Entities are written one after another in array order, and with OR REPLACE a later
            // element overwrites an earlier one that carries the same nonzero id; for two entities
            // with id 3, only the second survives. If any write throws, endTransaction runs
            // without the success mark and the batch is rolled back.
            insertionAdapter.insert(watchingEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same bracket as insert, taking a List instead of varargs.
     */
    @Override
    public void insertList(List<WatchingEntity> watchingEntities) {
        database.beginTransaction();
        try {
            // Writes follow list order, so the same overwrite rule applies: of two entries with
            // one nonzero id, the one later in the list is what remains.
            insertionAdapter.insert(watchingEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Uses the same transaction bracket as insert around a single delete by id.
     */
    @Override
    public void delete(WatchingEntity watchingEntity) {
        database.beginTransaction();
        try {
            deletionAdapter.handle(watchingEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Single-entity update; when no row has the entity's id the table is left unchanged and
     * nothing is thrown, since an UPDATE that matches no row is not an error in SQL.
     */
    @Override
    public void update(WatchingEntity watchingEntity) {
        database.beginTransaction();
        try {
            // A constraint violation from UPDATE OR ABORT propagates from here, skips
            // setTransactionSuccessful and lets endTransaction roll the work back.
            updateAdapter.handle(watchingEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Overload of update taking a List; all entries share one transaction.
     */
    @Override
    public void update(List<WatchingEntity> watchingEntities) {
        database.beginTransaction();
        try {
            // Entities are updated in list order. If the second of three raises a constraint
            // error, the exception skips the success mark, so the first entity's already-applied
            // change is rolled back too and the third is never attempted.
            updateAdapter.handleMultiple(watchingEntities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns every row, including the 't00' row that the snapshot queries exclude, as a fresh
     * list of new entities.
     */
    @Override
    public List<WatchingEntity> getAll() {
        // No ORDER BY here, so list order is whatever SQLite yields and is not tied to `pos`; an
        // empty table gives an empty list, not null.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from WatchingEntity",0);
        // The cursor is closed and _statement.release() is called in finally. This way both happen
        // when a column lookup or a setter throws, and not only after a normal return.
        final Cursor _cursor = database.query(_statement);
        try {
            // Column indices are resolved once before the loop; a missing column throws
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEx = _cursor.getColumnIndexOrThrow("ex");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("c");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("ch");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("n");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("nf");
            final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("d");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("t");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("z");
            final int _cursorIndexOfTurnover = _cursor.getColumnIndexOrThrow("tv");
            final int _cursorIndexOfVolume = _cursor.getColumnIndexOrThrow("v");
            final int _cursorIndexOfBuy = _cursor.getColumnIndexOrThrow("b");
            final int _cursorIndexOfGrade = _cursor.getColumnIndexOrThrow("g");
            final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("a");
            final int _cursorIndexOfFund = _cursor.getColumnIndexOrThrow("f");
            final int _cursorIndexOfOther = _cursor.getColumnIndexOrThrow("o");
            final int _cursorIndexOfHigh = _cursor.getColumnIndexOrThrow("h");
            final int _cursorIndexOfLow = _cursor.getColumnIndexOrThrow("l");
            final int _cursorIndexOfYield = _cursor.getColumnIndexOrThrow("y");
            final int _cursorIndexOfUp = _cursor.getColumnIndexOrThrow("u");
            final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("w");
            final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
            // Sized from getCount so the list needs no growth while rows are added.
            final List<WatchingEntity> _result = new ArrayList<WatchingEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final WatchingEntity _item;
                _item = new WatchingEntity();
                // The order of the setter calls does not matter, because each read goes by the
                // index found above rather than by position in the select.
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setEx(_cursor.getString(_cursorIndexOfEx));
                _item.setCode(_cursor.getString(_cursorIndexOfCode));
                _item.setChannel(_cursor.getString(_cursorIndexOfChannel));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setFullName(_cursor.getString(_cursorIndexOfFullName));
                _item.setDetail(_cursor.getString(_cursorIndexOfDetail));
                _item.setTime(_cursor.getString(_cursorIndexOfTime));
                _item.setPrice(_cursor.getString(_cursorIndexOfPrice));
                _item.setTurnover(_cursor.getString(_cursorIndexOfTurnover));
                _item.setVolume(_cursor.getString(_cursorIndexOfVolume));
                _item.setBuy(_cursor.getString(_cursorIndexOfBuy));
                _item.setGrade(_cursor.getString(_cursorIndexOfGrade));
                _item.setAmount(_cursor.getString(_cursorIndexOfAmount));
                _item.setFund(_cursor.getString(_cursorIndexOfFund));
                _item.setOther(_cursor.getString(_cursorIndexOfOther));
                _item.setHigh(_cursor.getString(_cursorIndexOfHigh));
                _item.setLow(_cursor.getString(_cursorIndexOfLow));
                _item.setYield(_cursor.getString(_cursorIndexOfYield));
                _item.setUp(_cursor.getString(_cursorIndexOfUp));
                _item.setWeight(_cursor.getString(_cursorIndexOfWeight));
                _item.setPos(_cursor.getInt(_cursorIndexOfPos));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Same row mapping as getAll, but filtered and sorted, and read once with no observation.
     */
    @Override
    public List<WatchingEntity> getAllSnapshot() {
        // c<>'t00' is false for the 't00' row and also not true when c is NULL, since any
        // comparison with NULL yields NULL in SQL; a row whose c is NULL is therefore left out of
        // this list as well as out of observeFirst. Rows with equal pos come back in no fixed
        // order among themselves.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from WatchingEntity where c<>'t00' order by pos",0);
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEx = _cursor.getColumnIndexOrThrow("ex");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("c");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("ch");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("n");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("nf");
            final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("d");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("t");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("z");
            final int _cursorIndexOfTurnover = _cursor.getColumnIndexOrThrow("tv");
            final int _cursorIndexOfVolume = _cursor.getColumnIndexOrThrow("v");
            final int _cursorIndexOfBuy = _cursor.getColumnIndexOrThrow("b");
            final int _cursorIndexOfGrade = _cursor.getColumnIndexOrThrow("g");
            final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("a");
            final int _cursorIndexOfFund = _cursor.getColumnIndexOrThrow("f");
            final int _cursorIndexOfOther = _cursor.getColumnIndexOrThrow("o");
            final int _cursorIndexOfHigh = _cursor.getColumnIndexOrThrow("h");
            final int _cursorIndexOfLow = _cursor.getColumnIndexOrThrow("l");
            final int _cursorIndexOfYield = _cursor.getColumnIndexOrThrow("y");
            final int _cursorIndexOfUp = _cursor.getColumnIndexOrThrow("u");
            final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("w");
            final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
            final List<WatchingEntity> _result = new ArrayList<WatchingEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final WatchingEntity _item;
                _item = new WatchingEntity();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setEx(_cursor.getString(_cursorIndexOfEx));
                _item.setCode(_cursor.getString(_cursorIndexOfCode));
                _item.setChannel(_cursor.getString(_cursorIndexOfChannel));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setFullName(_cursor.getString(_cursorIndexOfFullName));
                _item.setDetail(_cursor.getString(_cursorIndexOfDetail));
                _item.setTime(_cursor.getString(_cursorIndexOfTime));
                _item.setPrice(_cursor.getString(_cursorIndexOfPrice));
                _item.setTurnover(_cursor.getString(_cursorIndexOfTurnover));
                _item.setVolume(_cursor.getString(_cursorIndexOfVolume));
                _item.setBuy(_cursor.getString(_cursorIndexOfBuy));
                _item.setGrade(_cursor.getString(_cursorIndexOfGrade));
                _item.setAmount(_cursor.getString(_cursorIndexOfAmount));
                _item.setFund(_cursor.getString(_cursorIndexOfFund));
                _item.setOther(_cursor.getString(_cursorIndexOfOther));
                _item.setHigh(_cursor.getString(_cursorIndexOfHigh));
                _item.setLow(_cursor.getString(_cursorIndexOfLow));
                _item.setYield(_cursor.getString(_cursorIndexOfYield));
                _item.setUp(_cursor.getString(_cursorIndexOfUp));
                _item.setWeight(_cursor.getString(_cursorIndexOfWeight));
                _item.setPos(_cursor.getInt(_cursorIndexOfPos));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Observed form of getAllSnapshot: same filter, same pos order. The statement is built once,
     * outside the anonymous class, and reused by every run of compute().
     */
    @Override
    public LiveData<List<WatchingEntity>> observeAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from WatchingEntity where c<>'t00' order by pos",0);
        // compute() can run more than once on the same statement. That is why
        // _statement.release() is in finalize here rather than in the finally after each query.
        return new ComputableLiveData<List<WatchingEntity>>() {
            // The tracker is handed this observer only through addWeakObserver, so this field is
            // the strong reference that keeps it from being collected while the LiveData lives;
            // without it, table changes could stop reaching invalidate().
            private Observer _observer;

            @Override
            protected List<WatchingEntity> compute() {
                // The observer is created and registered only on the first run of compute(). Later
                // runs reuse it, so registration happens once per returned object.
                if (_observer == null) {
                    // The name passed here is the table watched; a write to any other table does
                    // not trigger a recompute of this list.
                    _observer = new Observer("WatchingEntity") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // invalidate() belongs to the enclosing ComputableLiveData: it marks
                            // the current value stale so compute() runs again and the LiveData
                            // gets a fresh list. A write through insert, update or delete in this
                            // class therefore refreshes subscribers.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each run opens a new cursor on the shared statement; the query has no
                // placeholders, so reusing the statement across runs needs no rebinding.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfEx = _cursor.getColumnIndexOrThrow("ex");
                    final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("c");
                    final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("ch");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("n");
                    final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("nf");
                    final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("d");
                    final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("t");
                    final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("z");
                    final int _cursorIndexOfTurnover = _cursor.getColumnIndexOrThrow("tv");
                    final int _cursorIndexOfVolume = _cursor.getColumnIndexOrThrow("v");
                    final int _cursorIndexOfBuy = _cursor.getColumnIndexOrThrow("b");
                    final int _cursorIndexOfGrade = _cursor.getColumnIndexOrThrow("g");
                    final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("a");
                    final int _cursorIndexOfFund = _cursor.getColumnIndexOrThrow("f");
                    final int _cursorIndexOfOther = _cursor.getColumnIndexOrThrow("o");
                    final int _cursorIndexOfHigh = _cursor.getColumnIndexOrThrow("h");
                    final int _cursorIndexOfLow = _cursor.getColumnIndexOrThrow("l");
                    final int _cursorIndexOfYield = _cursor.getColumnIndexOrThrow("y");
                    final int _cursorIndexOfUp = _cursor.getColumnIndexOrThrow("u");
                    final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("w");
                    final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
                    // Each run builds a new list, so a subscriber never sees a list that a later
                    // run changes.
                    final List<WatchingEntity> _result = new ArrayList<WatchingEntity>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final WatchingEntity _item;
                        _item = new WatchingEntity();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _item.setEx(_cursor.getString(_cursorIndexOfEx));
                        _item.setCode(_cursor.getString(_cursorIndexOfCode));
                        _item.setChannel(_cursor.getString(_cursorIndexOfChannel));
                        _item.setName(_cursor.getString(_cursorIndexOfName));
                        _item.setFullName(_cursor.getString(_cursorIndexOfFullName));
                        _item.setDetail(_cursor.getString(_cursorIndexOfDetail));
                        _item.setTime(_cursor.getString(_cursorIndexOfTime));
                        _item.setPrice(_cursor.getString(_cursorIndexOfPrice));
                        _item.setTurnover(_cursor.getString(_cursorIndexOfTurnover));
                        _item.setVolume(_cursor.getString(_cursorIndexOfVolume));
                        _item.setBuy(_cursor.getString(_cursorIndexOfBuy));
                        _item.setGrade(_cursor.getString(_cursorIndexOfGrade));
                        _item.setAmount(_cursor.getString(_cursorIndexOfAmount));
                        _item.setFund(_cursor.getString(_cursorIndexOfFund));
                        _item.setOther(_cursor.getString(_cursorIndexOfOther));
                        _item.setHigh(_cursor.getString(_cursorIndexOfHigh));
                        _item.setLow(_cursor.getString(_cursorIndexOfLow));
                        _item.setYield(_cursor.getString(_cursorIndexOfYield));
                        _item.setUp(_cursor.getString(_cursorIndexOfUp));
                        _item.setWeight(_cursor.getString(_cursorIndexOfWeight));
                        _item.setPos(_cursor.getInt(_cursorIndexOfPos));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the statement must stay usable for the
                    // next run.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Runs only when the garbage collector reclaims this object, so the statement
                // stays held until then.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Observed form of the 't00' row alone. When no row has that code, compute() returns null, so
     * subscribers must handle a null value. When several rows match, only the first one returned
     * is used.
     */
    @Override
    public LiveData<WatchingEntity> observeFirst() {
        // The complement of the observeAll filter for non-NULL codes: together the two observed
        // queries cover every row except those whose c is NULL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from WatchingEntity where c='t00'",0);
        return new ComputableLiveData<WatchingEntity>() {
            private Observer _observer;

            @Override
            protected WatchingEntity compute() {
                // Same lazy, one-time registration as in observeAll, with the field keeping the
                // weakly held observer reachable.
                if (_observer == null) {
                    _observer = new Observer("WatchingEntity") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Any change to the table recomputes the value, even one that does not
                            // touch the 't00' row, so subscribers can receive a new entity object
                            // with the same contents.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfEx = _cursor.getColumnIndexOrThrow("ex");
                    final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("c");
                    final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("ch");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("n");
                    final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("nf");
                    final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("d");
                    final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("t");
                    final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("z");
                    final int _cursorIndexOfTurnover = _cursor.getColumnIndexOrThrow("tv");
                    final int _cursorIndexOfVolume = _cursor.getColumnIndexOrThrow("v");
                    final int _cursorIndexOfBuy = _cursor.getColumnIndexOrThrow("b");
                    final int _cursorIndexOfGrade = _cursor.getColumnIndexOrThrow("g");
                    final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("a");
                    final int _cursorIndexOfFund = _cursor.getColumnIndexOrThrow("f");
                    final int _cursorIndexOfOther = _cursor.getColumnIndexOrThrow("o");
                    final int _cursorIndexOfHigh = _cursor.getColumnIndexOrThrow("h");
                    final int _cursorIndexOfLow = _cursor.getColumnIndexOrThrow("l");
                    final int _cursorIndexOfYield = _cursor.getColumnIndexOrThrow("y");
                    final int _cursorIndexOfUp = _cursor.getColumnIndexOrThrow("u");
                    final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("w");
                    final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
                    final WatchingEntity _result;
                    // There is no ORDER BY or LIMIT, so when several rows match, which one
                    // moveToFirst lands on is up to SQLite.
                    if(_cursor.moveToFirst()) {
                        _result = new WatchingEntity();
                        _result.setId(_cursor.getInt(_cursorIndexOfId));
                        _result.setEx(_cursor.getString(_cursorIndexOfEx));
                        _result.setCode(_cursor.getString(_cursorIndexOfCode));
                        _result.setChannel(_cursor.getString(_cursorIndexOfChannel));
                        _result.setName(_cursor.getString(_cursorIndexOfName));
                        _result.setFullName(_cursor.getString(_cursorIndexOfFullName));
                        _result.setDetail(_cursor.getString(_cursorIndexOfDetail));
                        _result.setTime(_cursor.getString(_cursorIndexOfTime));
                        _result.setPrice(_cursor.getString(_cursorIndexOfPrice));
                        _result.setTurnover(_cursor.getString(_cursorIndexOfTurnover));
                        _result.setVolume(_cursor.getString(_cursorIndexOfVolume));
                        _result.setBuy(_cursor.getString(_cursorIndexOfBuy));
                        _result.setGrade(_cursor.getString(_cursorIndexOfGrade));
                        _result.setAmount(_cursor.getString(_cursorIndexOfAmount));
                        _result.setFund(_cursor.getString(_cursorIndexOfFund));
                        _result.setOther(_cursor.getString(_cursorIndexOfOther));
                        _result.setHigh(_cursor.getString(_cursorIndexOfHigh));
                        _result.setLow(_cursor.getString(_cursorIndexOfLow));
                        _result.setYield(_cursor.getString(_cursorIndexOfYield));
                        _result.setUp(_cursor.getString(_cursorIndexOfUp));
                        _result.setWeight(_cursor.getString(_cursorIndexOfWeight));
                        _result.setPos(_cursor.getInt(_cursorIndexOfPos));
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // As in observeAll, finally closes only the cursor, and the statement waits
                    // for finalize.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Looks up one row by its c value through a bound parameter, then releases both cursor and
     * statement in finally.
     */
    @Override
    public WatchingEntity findByCode(String code) {
        // The second argument to acquire is the number of placeholders, 1 here, matching the
        // single ? in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from WatchingEntity where c=?", 1);
        // A null code is bound as NULL, but c=NULL is never true in SQL, so findByCode(null)
        // always returns null even when rows with a NULL c exist.
        if (code == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, code);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfEx = _cursor.getColumnIndexOrThrow("ex");
            final int _cursorIndexOfCode = _cursor.getColumnIndexOrThrow("c");
            final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("ch");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("n");
            final int _cursorIndexOfFullName = _cursor.getColumnIndexOrThrow("nf");
            final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("d");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("t");
            final int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow("z");
            final int _cursorIndexOfTurnover = _cursor.getColumnIndexOrThrow("tv");
            final int _cursorIndexOfVolume = _cursor.getColumnIndexOrThrow("v");
            final int _cursorIndexOfBuy = _cursor.getColumnIndexOrThrow("b");
            final int _cursorIndexOfGrade = _cursor.getColumnIndexOrThrow("g");
            final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("a");
            final int _cursorIndexOfFund = _cursor.getColumnIndexOrThrow("f");
            final int _cursorIndexOfOther = _cursor.getColumnIndexOrThrow("o");
            final int _cursorIndexOfHigh = _cursor.getColumnIndexOrThrow("h");
            final int _cursorIndexOfLow = _cursor.getColumnIndexOrThrow("l");
            final int _cursorIndexOfYield = _cursor.getColumnIndexOrThrow("y");
            final int _cursorIndexOfUp = _cursor.getColumnIndexOrThrow("u");
            final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("w");
            final int _cursorIndexOfPos = _cursor.getColumnIndexOrThrow("pos");
            final WatchingEntity _result;
            // When several rows share the code, the first the cursor yields is returned and the
            // rest are ignored; with none, the method returns null, so callers must check.
            if(_cursor.moveToFirst()) {
                _result = new WatchingEntity();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setEx(_cursor.getString(_cursorIndexOfEx));
                _result.setCode(_cursor.getString(_cursorIndexOfCode));
                _result.setChannel(_cursor.getString(_cursorIndexOfChannel));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setFullName(_cursor.getString(_cursorIndexOfFullName));
                _result.setDetail(_cursor.getString(_cursorIndexOfDetail));
                _result.setTime(_cursor.getString(_cursorIndexOfTime));
                _result.setPrice(_cursor.getString(_cursorIndexOfPrice));
                _result.setTurnover(_cursor.getString(_cursorIndexOfTurnover));
                _result.setVolume(_cursor.getString(_cursorIndexOfVolume));
                _result.setBuy(_cursor.getString(_cursorIndexOfBuy));
                _result.setGrade(_cursor.getString(_cursorIndexOfGrade));
                _result.setAmount(_cursor.getString(_cursorIndexOfAmount));
                _result.setFund(_cursor.getString(_cursorIndexOfFund));
                _result.setOther(_cursor.getString(_cursorIndexOfOther));
                _result.setHigh(_cursor.getString(_cursorIndexOfHigh));
                _result.setLow(_cursor.getString(_cursorIndexOfLow));
                _result.setYield(_cursor.getString(_cursorIndexOfYield));
                _result.setUp(_cursor.getString(_cursorIndexOfUp));
                _result.setWeight(_cursor.getString(_cursorIndexOfWeight));
                _result.setPos(_cursor.getInt(_cursorIndexOfPos));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Unlike the observed queries, this statement serves a single run and is released at
            // once.
            _statement.release();
        }
    }
}
