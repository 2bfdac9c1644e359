/*
 * Thin wrapper over a CompletableFuture that chains steps on explicit executors. thenTask hands
 * the whole Deferred to a continuation and mirrors the Deferred it returns. thenOnSuccess builds
 * on thenTask to pass values on and forward errors. Instances come only from DeferredResults or
 * from chaining, because the constructor is package-private.
 */
package tasks;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

// A cancellation is a CancellationException as the error.
public class Deferred<T> {
    final CompletableFuture<T> future = new CompletableFuture<>();

    Deferred() {
    }

    public boolean isCanceled() {
        // CompletableFuture treats a completion with CancellationException as cancelled, so
        // results from DeferredResults.canceled count here.
        return future.isCancelled();
    }

    public boolean isSuccessful() {
        return future.isDone() && !future.isCompletedExceptionally();
    }

    public T getValue() {
        // Returns null while pending; after a failure getNow throws, so check isSuccessful first.
        return future.getNow(null);
    }

    public Exception getError() {
        return future.handle((value, error) -> (Exception) error).getNow(null);
    }

    // Runs the continuation once this completes, whatever the outcome.
    public <R> Deferred<R> thenTask(Executor executor, Function<Deferred<T>, Deferred<R>> continuation) {
        Deferred<R> next = new Deferred<>();
        future.whenCompleteAsync((value, error) -> {
            try {
                // A continuation that returns null fails here with a NullPointerException, which
                // the catch turns into a failed result.
                continuation.apply(this).future.whenComplete((result, failure) -> {
                    if (failure != null) {
                        next.future.completeExceptionally(failure);
                    } else {
                        next.future.complete(result);
                    }
                });
            } catch (RuntimeException e) {
                next.future.completeExceptionally(e);
            }
        }, executor);
        return next;
    }

    public <R> Deferred<R> thenOnSuccess(Executor executor, Function<T, Deferred<R>> continuation) {
        return thenTask(executor, task -> task.isSuccessful()
                ? continuation.apply(task.getValue()) : DeferredResults.failed(task.getError()));
    }

    // Not called on cancellation.
    public Deferred<T> onFailure(Consumer<Exception> listener) {
        future.whenComplete((value, error) -> {
            // The listener runs on the completing thread, or at once on the caller's thread if
            // this is already done.
            if (error != null && !isCanceled()) {
                listener.accept((Exception) error);
            }
        });
        return this;
    }
}
