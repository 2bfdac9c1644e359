/*
 * Holds the shared background executor; SdkContext supplies a single-thread executor for it.
 */
package sdk;

import java.util.concurrent.Executor;

public class CommonDependency {
    private final Executor backgroundExecutor;

    public CommonDependency(Executor backgroundExecutor) {
        this.backgroundExecutor = backgroundExecutor;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
