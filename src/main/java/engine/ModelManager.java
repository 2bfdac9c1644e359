/*
 * Hands out one SmartReplyModel per language tag. Every model wraps the same backend: the first
 * element the backend set yields, or null when the set is empty.
 */
package engine;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ModelManager {
    private final Context context;
    private final SmartReplyBackend backend;
    private final Map<String, SmartReplyModel> models = new HashMap<>();

    public ModelManager(Context context, Set<SmartReplyBackend> backends) {
        this.context = context;
        this.backend = backends.isEmpty() ? null : backends.iterator().next();
    }

    public boolean isThick() {
        return backend != null;
    }

    public synchronized SmartReplyModel getModel(String lang) {
        // Synchronized, so concurrent first calls for one tag share a single model.
        return models.computeIfAbsent(lang, tag -> new SmartReplyModel(context, backend));
    }
}
