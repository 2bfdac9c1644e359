/*
 * Checks a runtime that builds components from specs and a map of ready instances, covering
 * set-valued dependencies, reuse of built values, and failure on unmet required dependencies.
 */
package components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class ComponentRuntimeTest {
    @Test
    public void setDependencyGetsEveryContributionAndEachIsBuiltOnce() {
        // The Long is taken from the instance map, so the second contribution's factory yields "b"
        // + 7 = "b7".
        ComponentRuntime runtime = new ComponentRuntime(List.of(
                ComponentSpec.builder(Set.class).addDependency(DependencySpec.setOf(String.class))
                        .withFactory(r -> r.getSet(String.class)).build(),
                ComponentSpec.setBuilder(String.class).withFactory(r -> "a").build(),
                ComponentSpec.setBuilder(String.class).withFactory(r -> "b" + r.get(Long.class)).build()),
                Map.of(Long.class, 7L));
        assertEquals(Set.of("a", "b7"), runtime.get(Set.class));
        // Two lookups return the identical object, so the Set factory is not rerun for each call.
        assertSame(runtime.get(Set.class), runtime.get(Set.class));
    }

    @Test
    public void missingRequiredDependencyIsNamed() {
        // The constructor itself throws, because the instance map is empty and no spec supplies
        // Long.
        assertEquals("Unsatisfied dependency for component java.lang.String: java.lang.Long",
                assertThrows(IllegalStateException.class, () -> new ComponentRuntime(List.of(
                        ComponentSpec.builder(String.class).addDependency(DependencySpec.required(Long.class))
                                .withFactory(r -> "x").build()), Map.of())).getMessage());
    }
}
