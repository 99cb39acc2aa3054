/*
 * Stand-in for the persistence library's compiled statement (Room's SupportSQLiteStatement), under
 * the shortened name the app's code calls; it wraps the framework's SQLiteStatement.
 */
package android.arch.b.a;

import android.database.sqlite.SQLiteStatement;

public class f {
    private final SQLiteStatement statement;

    public f(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void a(int index) {
        statement.bindNull(index);
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    /** Runs the statement with the values bound so far. */
    public void execute() {
        statement.executeUpdateDelete();
    }
}
