/*
 * Creates reply generators that share one ModelManager and the common background executor.
 */
package engine;

import com.google.mlkit.nl.smartreply.internal.SmartReplyGeneratorImpl;

import langid.LanguageDetector;

import sdk.CommonDependency;

import telemetry.MetricLogger;

public class GeneratorFactory {
    private final ModelManager modelManager;
    private final CommonDependency common;

    public GeneratorFactory(ModelManager modelManager, CommonDependency common) {
        this.modelManager = modelManager;
        this.common = common;
    }

    public SmartReplyGeneratorImpl create() {
        // Each call returns a new generator with its own LanguageDetector and MetricLogger.
        return new SmartReplyGeneratorImpl(modelManager, new LanguageDetector(), new MetricLogger(),
                "smart-reply", common.getBackgroundExecutor());
    }
}
