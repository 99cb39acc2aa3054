/*
 * Stand-in for the persistence library's shared statement (Room's SharedSQLiteStatement), under the
 * shortened name the app's code calls.
 */
package android.arch.b.b;

import java.util.function.BiConsumer;

public abstract class j {
    private final f database;

    public j(f database) {
        this.database = database;
    }

    /** The statement's SQL. */
    public abstract String a();

    /** Compiles a() on the open database, inside the caller's transaction, and runs it for each value. */
    <T> void run(Iterable<? extends T> values, BiConsumer<android.arch.b.a.f, T> binder) {
        android.arch.b.a.f statement = new android.arch.b.a.f(database.writable().compileStatement(a()));
        for (T value : values) {
            binder.accept(statement, value);
            statement.execute();
        }
    }
}
