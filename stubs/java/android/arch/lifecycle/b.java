/*
 * Stand-in for the persistence library's computed live data (ComputableLiveData), under the
 * shortened name the app's code calls. The LiveData it hands out is the real one (livedata-core):
 * while that has observers, c() runs off the main thread at first and after each b(), and the
 * value is posted.
 */
package android.arch.lifecycle;

import android.arch.core.executor.ArchTaskExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class b<T> {
    private final Executor executor = ArchTaskExecutor.getIOThreadExecutor();
    private final AtomicBoolean invalid = new AtomicBoolean(true);
    private final AtomicBoolean computing = new AtomicBoolean(false);

    private final LiveData<T> liveData = new LiveData<T>() {
        @Override
        protected void onActive() {
            executor.execute(refresh);
        }
    };

    private final Runnable refresh = () -> {
        boolean computed;
        do {
            computed = false;
            if (computing.compareAndSet(false, true)) {
                try {
                    T value = null;
                    while (invalid.compareAndSet(true, false)) {
                        computed = true;
                        value = c();
                    }
                    if (computed) {
                        liveData.postValue(value);
                    }
                } finally {
                    computing.set(false);
                }
            }
            // A b() that came while computing found the flag set but no runner: run again.
        } while (computed && invalid.get());
    };

    /** Computes the value. */
    protected abstract T c();

    public LiveData<T> a() {
        return liveData;
    }

    /** Invalidates the value; it is computed again now if observed, else when next observed. */
    public void b() {
        if (invalid.compareAndSet(false, true) && liveData.hasActiveObservers()) {
            executor.execute(refresh);
        }
    }
}
