/*
 * Mutable description of one component: its type, whether it belongs to a set, its declared
 * dependencies and the factory that ComponentRuntime calls to build it.
 */
package components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class ComponentSpec<T> {
    final Class<T> type;
    final boolean inSet;
    final List<DependencySpec> dependencies = new ArrayList<>();
    /**
     * Must be set through withFactory before the runtime builds this spec.
     */
    Function<ComponentRuntime, Object> factory;

    private ComponentSpec(Class<T> type, boolean inSet) {
        this.type = type;
        this.inSet = inSet;
    }

    public static <T> ComponentSpec<T> builder(Class<T> type) {
        return new ComponentSpec<>(type, false);
    }

    public static <T> ComponentSpec<T> setBuilder(Class<T> type) {
        return new ComponentSpec<>(type, true);
    }

    public ComponentSpec<T> addDependency(DependencySpec dependency) {
        dependencies.add(dependency);
        return this;
    }

    public ComponentSpec<T> withFactory(Function<ComponentRuntime, Object> factory) {
        this.factory = factory;
        return this;
    }

    public ComponentSpec<T> build() {
        // Returns this same object, so later changes still affect a spec that has already been
        // handed over.
        return this;
    }
}
