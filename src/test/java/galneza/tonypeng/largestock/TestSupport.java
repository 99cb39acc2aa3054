package galneza.tonypeng.largestock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.core.executor.DefaultTaskExecutor;
import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Starts the app's StockManager afresh for a test and waits for its background work. */
public final class TestSupport {
    private static final AtomicInteger listWork = new AtomicInteger();

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Drops the process-wide StockManager, as a new process would, and starts one that has seeded. */
    public static StockManager start() throws Exception {
        Field instance = StockManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        StockManager manager = StockManager.getInstance(context());
        CountDownLatch seeded = new CountDownLatch(1);
        manager.loadAsync((result) -> seeded.countDown());
        if (!seeded.await(20, TimeUnit.SECONDS)) {
            fail("seeding did not finish");
        }
        return manager;
    }

    /** Waits until no update of the manager is in flight, so none reaches the next test's database. */
    public static void waitForUpdates(StockManager manager) throws Exception {
        for (String name : new String[] {"priceUpdating", "newsUpdating", "industryUpdating"}) {
            Field field = StockManager.class.getDeclaredField(name);
            field.setAccessible(true);
            AtomicBoolean updating = (AtomicBoolean) field.get(manager);
            waitFor(() -> !updating.get());
        }
    }

    /** From now on counts the work on the persistence IO threads, where the observed lists are computed. */
    public static void countListWork() {
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                listWork.incrementAndGet();
                super.executeOnDiskIO(() -> {
                    try {
                        runnable.run();
                    } finally {
                        listWork.decrementAndGet();
                    }
                });
            }
        });
    }

    /** Waits until no counted list is computing and the main looper has handed on the last values. */
    public static void waitForListWork() throws InterruptedException {
        waitFor(() -> listWork.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs database work on a thread of its own and returns its result: Room refuses the main thread. */
    public static <T> T offMain(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get(20, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void offMain(Runnable work) {
        offMain(Executors.callable(work));
    }

    /** Runs the main looper (LiveData and the adapters post there) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
