/*
 * Stand-in for the persistence library's invalidation tracker (Room's InvalidationTracker), under
 * the shortened name the app's code calls. After each committed write transaction every observer
 * is told, with the tables it watches.
 */
package android.arch.b.b;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class d {
    private final List<b> observers = new CopyOnWriteArrayList<>();

    public d(f database, String... tables) {
    }

    /** Adds an observer. */
    public void b(b observer) {
        observers.add(observer);
    }

    void a() {
        for (b observer : observers) {
            observer.a(observer.tables);
        }
    }

    public abstract static class b {
        final Set<String> tables;

        public b(String... tables) {
            this.tables = new HashSet<>(Arrays.asList(tables));
        }

        public abstract void a(Set<String> tables);
    }
}
