/*
 * Stand-in for android.arch.core:runtime's ArchTaskExecutor, which the registry does not serve.
 * Room 1.0.0 calls only getInstance(), isMainThread() and executeOnDiskIO(Runnable).
 */
package android.arch.core.executor;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ArchTaskExecutor {
    private static volatile ArchTaskExecutor sInstance;

    /**
     * Disk work always goes to this two-thread pool; the library routes it through a replaceable
     * delegate instead.
     */
    private final ExecutorService mDiskIO = Executors.newFixedThreadPool(2);

    public static ArchTaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (ArchTaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new ArchTaskExecutor();
                }
            }
        }
        return sInstance;
    }

    public void executeOnDiskIO(Runnable runnable) {
        mDiskIO.execute(runnable);
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
