/*
 * Stand-in for the persistence library's open helper (Room's SupportSQLiteOpenHelper with its
 * Callback, Configuration and Factory), under the shortened names the app's code calls. The work is
 * handed on to the framework's SQLiteOpenHelper: the file is the app's database of that name.
 */
package android.arch.b.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class c extends SQLiteOpenHelper {
    private final a callback;

    public c(b configuration) {
        super(configuration.context, configuration.name, null, configuration.callback.version);
        callback = configuration.callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callback.onCreate(new android.arch.b.a.b(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        callback.onUpgrade(new android.arch.b.a.b(db), oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        callback.onOpen(new android.arch.b.a.b(db));
    }

    /** Callback base: told when the database file is created, upgraded and opened. */
    public abstract static class a {
        public final int version;

        public a(int version) {
            this.version = version;
        }

        public abstract void onCreate(android.arch.b.a.b db);

        public abstract void onUpgrade(android.arch.b.a.b db, int oldVersion, int newVersion);

        public abstract void onOpen(android.arch.b.a.b db);
    }

    /** Configuration: the context, the database name and the callback. */
    public static class b {
        final Context context;
        final String name;
        final c.a callback;

        b(Context context, String name, c.a callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static a a(Context context) {
            return new a(context);
        }

        public static class a {
            private final Context context;
            private String name;
            private c.a callback;

            a(Context context) {
                this.context = context;
            }

            public a a(String name) {
                this.name = name;
                return this;
            }

            public a a(c.a callback) {
                this.callback = callback;
                return this;
            }

            public b a() {
                return new b(context, name, callback);
            }
        }
    }

    /** Factory: makes the open helper for a configuration. */
    public interface c_2 {
        c a(b configuration);
    }
}
