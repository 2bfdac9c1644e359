/*
 * Declares a dependency on a type, either a single required instance or a set that
 * ComponentRuntime does not check at startup.
 */
package components;

public final class DependencySpec {
    final Class<?> type;
    final boolean set;

    private DependencySpec(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }

    public static DependencySpec required(Class<?> type) {
        return new DependencySpec(type, false);
    }

    public static DependencySpec setOf(Class<?> type) {
        return new DependencySpec(type, true);
    }
}
