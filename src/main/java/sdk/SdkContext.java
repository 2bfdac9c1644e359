/*
 * Process-wide entry point to the component runtime. initialize finds ComponentRegistrar
 * implementations through ServiceLoader and collects their specs. It builds a runtime that is
 * given the application context and a CommonDependency with a new single-thread executor. After
 * that, getInstance returns the context and get looks components up.
 */
package sdk;

import android.content.Context;

import com.google.firebase.components.ComponentRegistrar;

import common.Checks;

import components.ComponentRuntime;
import components.ComponentSpec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.Executors;

public final class SdkContext {
    private static volatile SdkContext instance;

    private final Context applicationContext;
    private final ComponentRuntime runtime;

    private SdkContext(Context applicationContext, ComponentRuntime runtime) {
        this.applicationContext = applicationContext;
        this.runtime = runtime;
    }

    /**
     * Each call replaces the instance with a new runtime and executor, so components from an
     * earlier call are not shared with later lookups.
     */
    public static void initialize(Context context) {
        Context applicationContext = context.getApplicationContext();
        List<ComponentSpec<?>> specs = new ArrayList<>();
        for (ComponentRegistrar registrar
                : ServiceLoader.load(ComponentRegistrar.class, SdkContext.class.getClassLoader())) {
            specs.addAll(registrar.getComponents());
        }
        // If a required dependency is missing, the runtime constructor throws
        // IllegalStateException and the previous instance stays in place.
        instance = new SdkContext(applicationContext, new ComponentRuntime(specs, Map.of(
                Context.class, applicationContext,
                CommonDependency.class, new CommonDependency(Executors.newSingleThreadExecutor()))));
    }

    public static SdkContext getInstance() {
        SdkContext current = instance;
        Checks.checkState(current != null,
                "SdkContext is not initialized: call SdkContext.initialize(context) first");
        return current;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public <T> T get(Class<T> type) {
        return runtime.get(type);
    }
}
