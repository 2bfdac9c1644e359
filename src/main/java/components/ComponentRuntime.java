/*
 * Dependency container. At construction it checks that every required dependency can be met. It
 * then builds each component lazily through its factory and caches one instance per spec.
 * Factories may call get or getSet again on the same thread, since the synchronized monitor is
 * reentrant.
 */
package components;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ComponentRuntime {
    private final List<ComponentSpec<?>> specs;
    private final Map<Class<?>, Object> given;
    private final Map<ComponentSpec<?>, Object> built = new HashMap<>();

    public ComponentRuntime(List<ComponentSpec<?>> specs, Map<Class<?>, Object> given) {
        this.specs = List.copyOf(specs);
        this.given = Map.copyOf(given);
        for (ComponentSpec<?> spec : specs) {
            for (DependencySpec dependency : spec.dependencies) {
                // Set dependencies are never checked, so an empty set is allowed; a required type
                // must be either a given value or a non-set spec.
                if (!dependency.set && !given.containsKey(dependency.type) && find(dependency.type) == null) {
                    throw new IllegalStateException("Unsatisfied dependency for component "
                            + spec.type.getName() + ": " + dependency.type.getName());
                }
            }
        }
    }

    private ComponentSpec<?> find(Class<?> type) {
        for (ComponentSpec<?> spec : specs) {
            if (!spec.inSet && spec.type == type) {
                return spec;
            }
        }
        return null;
    }

    public synchronized <T> T get(Class<T> type) {
        ComponentSpec<?> spec = find(type);
        // A spec takes precedence over a given value of the same type.
        return type.cast(spec == null ? given.get(type) : build(spec));
    }

    public synchronized <T> Set<T> getSet(Class<T> type) {
        Set<T> values = new LinkedHashSet<>();
        for (ComponentSpec<?> spec : specs) {
            if (spec.inSet && spec.type == type) {
                values.add(type.cast(build(spec)));
            }
        }
        return values;
    }

    private Object build(ComponentSpec<?> spec) {
        // A factory that returns null still runs only once, because containsKey finds the stored
        // null.
        if (!built.containsKey(spec)) {
            built.put(spec, spec.factory.apply(this));
        }
        return built.get(spec);
    }
}
