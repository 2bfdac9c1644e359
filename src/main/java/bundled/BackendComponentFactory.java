/*
 * Singleton component factory that ignores the runtime and returns a new BundledSmartReplyBackend;
 * ComponentRuntime calls it at most once per spec.
 */
package bundled;

import com.google.mlkit.nl.smartreply.bundled.internal.BundledSmartReplyBackend;

import components.ComponentRuntime;

import java.util.function.Function;

public enum BackendComponentFactory implements Function<ComponentRuntime, Object> {
    INSTANCE;

    @Override
    public Object apply(ComponentRuntime runtime) {
        return new BundledSmartReplyBackend();
    }
}
