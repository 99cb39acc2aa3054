/*
 * Stand-in for the persistence library's query (Room's RoomSQLiteQuery), under the shortened name
 * the app's code calls. It keeps the bound arguments and binds them to the framework's query.
 */
package android.arch.b.b;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.Arrays;

public class i implements SQLiteDatabase.CursorFactory {
    final String sql;
    private final Object[] arguments;

    private i(String sql, int argCount) {
        this.sql = sql;
        arguments = new Object[argCount];
    }

    public static i a(String sql, int argCount) {
        return new i(sql, argCount);
    }

    public void a(int index) {
        arguments[index - 1] = null;
    }

    public void a(int index, String value) {
        arguments[index - 1] = value;
    }

    public void a(int index, long value) {
        arguments[index - 1] = value;
    }

    /** Releases the query: its bound arguments are dropped. */
    public void b() {
        Arrays.fill(arguments, null);
    }

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        for (int k = 0; k < arguments.length; k++) {
            if (arguments[k] == null) {
                query.bindNull(k + 1);
            } else if (arguments[k] instanceof Long) {
                query.bindLong(k + 1, (Long) arguments[k]);
            } else {
                query.bindString(k + 1, (String) arguments[k]);
            }
        }
        return new SQLiteCursor(driver, editTable, query);
    }
}
