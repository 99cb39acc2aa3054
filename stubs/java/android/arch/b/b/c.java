/*
 * Stand-in for the persistence library's insertion adapter (Room's EntityInsertionAdapter), under
 * the shortened name the app's code calls.
 */
package android.arch.b.b;

import java.util.Arrays;

public abstract class c<T> extends j {
    public c(f database) {
        super(database);
    }

    /** Binds one entity's values to the statement of a(). */
    public abstract void a(android.arch.b.a.f statement, T value);

    public final void a(T[] values) {
        a(Arrays.asList(values));
    }

    public final void a(Iterable<? extends T> values) {
        run(values, (statement, value) -> a(statement, value));
    }
}
