/*
 * Stand-in for the persistence library's open callback (Room's RoomOpenHelper), under the shortened
 * name the app's code calls: the first open creates the tables, every open checks the schema.
 */
package android.arch.b.b;

import android.arch.b.a.b;

public class h extends android.arch.b.a.c.a {
    private final a delegate;

    public h(a_2 configuration, a delegate, String identityHash, String legacyHash) {
        super(delegate.a);
        this.delegate = delegate;
    }

    @Override
    public void onCreate(b db) {
        delegate.b(db);
        delegate.d(db);
    }

    @Override
    public void onUpgrade(b db, int oldVersion, int newVersion) {
        delegate.a(db);
        delegate.b(db);
    }

    @Override
    public void onOpen(b db) {
        delegate.e(db);
        delegate.c(db);
    }

    public abstract static class a {
        /** The schema version. */
        public final int a;

        public a(int version) {
            a = version;
        }

        /** Drops all tables. */
        public abstract void a(b db);

        /** Creates all tables. */
        public abstract void b(b db);

        /** Called when the database is opened. */
        public abstract void c(b db);

        /** Called when the database is created. */
        protected abstract void d(b db);

        /** Checks the schema; throws when a table differs from what the code expects. */
        protected abstract void e(b db);
    }
}
