/*
 * Stand-in for the persistence library's Room entry point (android.arch.persistence.room:runtime is
 * not served). The database it builds hands its work on to android.database.sqlite.
 */
package android.arch.persistence.room;

import android.arch.b.b.a_2;
import android.arch.b.b.f;
import android.content.Context;

public class Room {
    public static <T extends f> Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        return new Builder<>(context, klass, name);
    }

    public static class Builder<T extends f> {
        private final Context context;
        private final Class<T> klass;
        private final String name;

        Builder(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        /** Creates the generated {@code <klass>_Impl} beside the abstract class and initialises it. */
        public T build() {
            try {
                Class<?> impl = Class.forName(klass.getName() + "_Impl", true, klass.getClassLoader());
                T database = klass.cast(impl.getDeclaredConstructor().newInstance());
                database.a(new a_2(android.arch.b.a.c::new, context, name));
                return database;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create " + klass.getName() + "_Impl", e);
            }
        }
    }
}
