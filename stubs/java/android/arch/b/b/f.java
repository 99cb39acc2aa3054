/*
 * Stand-in for the persistence library's database base class (Room's RoomDatabase), under the
 * shortened name the app's code calls. Queries and transactions are handed on to the framework's
 * SQLiteDatabase.
 */
package android.arch.b.b;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public abstract class f {
    /** Callbacks told when the database is created (a) and opened (b); may be null. */
    protected List<Callback> c_3;
    /** The open database, set by the open callback. */
    protected volatile android.arch.b.a.b a_4;
    private android.arch.b.a.c helper;
    private d tracker;
    private volatile boolean written;

    /** Initialises the database from its configuration: the open helper, then the tracker. */
    public void a(a_2 configuration) {
        helper = b(configuration);
        tracker = c();
    }

    protected abstract android.arch.b.a.c b(a_2 configuration);

    protected abstract d c();

    /** Called once the database is open. The tracker is told of writes by g(), so it needs no set-up here. */
    protected void a(android.arch.b.a.b db) {
    }

    SQLiteDatabase writable() {
        return helper.getWritableDatabase();
    }

    /** Runs a query with its bound arguments. */
    public Cursor a(i query) {
        return writable().rawQueryWithFactory(query, query.sql, null, null);
    }

    /** Begins a transaction. */
    public void f() {
        writable().beginTransaction();
    }

    /** Marks the current transaction successful. */
    public void h() {
        writable().setTransactionSuccessful();
        written = true;
    }

    /** Ends the current transaction; once a successful one is committed, the tracker's observers are told. */
    public void g() {
        SQLiteDatabase db = writable();
        db.endTransaction();
        if (!db.inTransaction() && written) {
            written = false;
            tracker.a();
        }
    }

    /** The invalidation tracker. */
    public d i() {
        return tracker;
    }

    public abstract static class Callback {
        public abstract void a(android.arch.b.a.b db);

        public abstract void b(android.arch.b.a.b db);
    }
}
