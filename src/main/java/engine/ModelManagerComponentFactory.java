/*
 * Singleton component factory that builds ModelManager from the given Context and every registered
 * SmartReplyBackend, which may be an empty set.
 */
package engine;

import android.content.Context;

import components.ComponentRuntime;

import java.util.function.Function;

public enum ModelManagerComponentFactory implements Function<ComponentRuntime, Object> {
    INSTANCE;

    @Override
    public Object apply(ComponentRuntime runtime) {
        return new ModelManager(runtime.get(Context.class),
                runtime.getSet(SmartReplyBackend.class));
    }
}
