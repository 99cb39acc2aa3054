/*
 * Stand-in for the persistence library's deletion or update adapter (Room's
 * EntityDeletionOrUpdateAdapter), under the shortened name the app's code calls.
 */
package android.arch.b.b;

import java.util.Collections;

public abstract class b_2<T> extends j {
    public b_2(f database) {
        super(database);
    }

    /** Binds one entity's values to the statement of a(). */
    public abstract void a(android.arch.b.a.f statement, T value);

    public final void a(T value) {
        a(Collections.singletonList(value));
    }

    public final void a(Iterable<? extends T> values) {
        run(values, (statement, value) -> a(statement, value));
    }
}
