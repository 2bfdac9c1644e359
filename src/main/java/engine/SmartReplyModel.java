/*
 * Reference-counted wrapper around a backend for one language. acquire and release count the
 * users. execute runs a prediction on the given executor and loads the backend lazily under the
 * model's lock. It fails with a CodedException when there is no backend or loading fails, and
 * because initialized stays false after a failed load, the next execute tries again.
 */
package engine;

import android.content.Context;

import api.ReplyResult;

import errors.CodedException;

import java.util.concurrent.Executor;

import tasks.CancelSource;
import tasks.Deferred;
import tasks.DeferredResults;

// Loads its backend on first use and unloads it at the last release.
public class SmartReplyModel {
    private final Context context;
    final SmartReplyBackend backend;
    private int references;
    private boolean initialized;

    SmartReplyModel(Context context, SmartReplyBackend backend) {
        this.context = context;
        this.backend = backend;
    }

    public synchronized void acquire() {
        references++;
    }

    public synchronized void release(Executor executor) {
        if (--references == 0) {
            // Unload runs later on the executor and rechecks the count, so a release to 0 followed
            // by an acquire to 1 before it runs leaves the backend loaded.
            executor.execute(this::unload);
        }
    }

    private synchronized void unload() {
        if (initialized && references == 0) {
            backend.unload();
            initialized = false;
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public Deferred<ReplyResult> execute(Executor executor, PredictTask task,
                                         CancelSource.Token token) {
        return DeferredResults.completed(null).thenTask(executor, ignored -> {
            // Cancellation is checked only once, before locking, so a request canceled after this
            // point still runs.
            if (token.isRequested()) {
                return DeferredResults.canceled();
            }
            synchronized (this) {
                if (!initialized) {
                    initialized = backend != null && backend.load(context);
                }
                if (!initialized) {
                    return DeferredResults.failed(
                            new CodedException("Failed to load the smart reply model", 14, null));
                }
                return DeferredResults.completed(task.run());
            }
        });
    }
}
