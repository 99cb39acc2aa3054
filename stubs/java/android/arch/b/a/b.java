/*
 * Stand-in for the persistence library's database (Room's SupportSQLiteDatabase), under the
 * shortened name the app's code calls; it wraps the framework's SQLiteDatabase.
 */
package android.arch.b.a;

import android.database.sqlite.SQLiteDatabase;

public class b {
    public final SQLiteDatabase database;

    public b(SQLiteDatabase database) {
        this.database = database;
    }

    /** Executes one SQL statement that returns no rows. */
    public void c(String sql) {
        database.execSQL(sql);
    }
}
