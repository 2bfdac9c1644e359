/*
 * Supplies a LogEvent lazily, when MetricLogger.logLazily decides to log.
 */
package telemetry;

public interface EventSupplier {
    LogEvent get();
}
