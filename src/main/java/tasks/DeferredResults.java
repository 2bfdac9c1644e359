/*
 * Factories for Deferred values that are already completed, plus a blocking await.
 */
package tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class DeferredResults {
    public static <T> Deferred<T> completed(T value) {
        Deferred<T> deferred = new Deferred<>();
        deferred.future.complete(value);
        return deferred;
    }

    public static <T> Deferred<T> failed(Exception error) {
        Deferred<T> deferred = new Deferred<>();
        deferred.future.completeExceptionally(error);
        return deferred;
    }

    public static <T> Deferred<T> canceled() {
        // Completing with CancellationException makes isCanceled true and makes onFailure skip the
        // result.
        return failed(new CancellationException());
    }

    /**
     * A failure arrives wrapped in ExecutionException, whose cause is the original error; a
     * cancellation throws CancellationException directly.
     */
    public static <T> T await(Deferred<T> deferred) throws ExecutionException, InterruptedException {
        return deferred.future.get();
    }
}
