/*
 * Returns the JVM-wide ForkJoinPool common pool on every call.
 */
package telemetry;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

public final class ExecutorProvider {
    public static Executor get() {
        return ForkJoinPool.commonPool();
    }
}
