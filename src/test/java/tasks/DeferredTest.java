/*
 * Checks chaining of deferred results. Failed and canceled results bypass success steps, and
 * failure listeners get the original error. Await reports cancellation as CancellationException,
 * and an exception thrown in a continuation becomes the cause of an ExecutionException.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import org.junit.Test;

public class DeferredTest {
    /**
     * Runs every continuation on the calling thread, so each chain is settled before its
     * assertions.
     */
    private static final Executor DIRECT = Runnable::run;

    @Test
    public void failureSkipsSuccessStepsAndReachesOnlyFailureListeners() {
        Exception error = new Exception();
        List<Exception> seen = new ArrayList<>();
        Deferred<String> failed = DeferredResults.<String>failed(error)
                .thenOnSuccess(DIRECT, value -> DeferredResults.completed("ran")).onFailure(seen::add);
        Deferred<String> canceled = DeferredResults.<String>canceled()
                .thenOnSuccess(DIRECT, DeferredResults::completed).onFailure(seen::add);

        assertSame(error, failed.getError());
        // Only the failed chain's error is recorded, so the canceled chain's failure listener
        // added nothing.
        assertEquals(List.of(error), seen);
        assertTrue(canceled.isCanceled());
        assertThrows(CancellationException.class, () -> DeferredResults.await(canceled));
    }

    @Test
    public void throwingContinuationFailsTheNextStep() {
        IllegalStateException thrown = new IllegalStateException();
        Deferred<String> result = DeferredResults.completed("x").thenTask(DIRECT, task -> {
            throw thrown;
        });
        assertSame(thrown, assertThrows(ExecutionException.class,
                () -> DeferredResults.await(result)).getCause());
    }
}
