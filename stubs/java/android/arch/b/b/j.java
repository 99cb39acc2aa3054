/*
 * Stand-in for the persistence library's shared statement (Room's SharedSQLiteStatement), under the
 * shortened name the app's code calls.
 */
package android.arch.b.b;

public abstract class j {
    private final f database;

    public j(f database) {
        this.database = database;
    }

    /** The statement's SQL. */
    public abstract String a();

    /** Compiles a() on the open database, inside the caller's transaction. */
    android.arch.b.a.f compile() {
        return new android.arch.b.a.f(database.writable().compileStatement(a()));
    }
}
