/*
 * Singleton component factory that builds a GeneratorFactory from the runtime's ModelManager and
 * CommonDependency, so both must be registered or given.
 */
package engine;

import components.ComponentRuntime;

import java.util.function.Function;

import sdk.CommonDependency;

public enum GeneratorComponentFactory implements Function<ComponentRuntime, Object> {
    INSTANCE;

    @Override
    public Object apply(ComponentRuntime runtime) {
        return new GeneratorFactory(runtime.get(ModelManager.class),
                runtime.get(CommonDependency.class));
    }
}
