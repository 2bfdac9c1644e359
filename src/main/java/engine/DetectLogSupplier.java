/*
 * Builds a smart reply detect event on demand for MetricLogger.logLazily. It nests the detect log
 * inside a smart reply log, which sits inside an event tagged with the model type.
 */
package engine;

import telemetry.DetectLogBuilder;
import telemetry.DetectStatus;
import telemetry.EventSupplier;
import telemetry.LogEvent;
import telemetry.ModelType;
import telemetry.SmartReplyEventBuilder;
import telemetry.SmartReplyLogBuilder;

public class DetectLogSupplier implements EventSupplier {
    private final boolean isThick;
    private final DetectLogBuilder detectLog;
    private final DetectStatus status;
    private final int numPredictions;

    public DetectLogSupplier(boolean isThick, DetectLogBuilder detectLog, DetectStatus status,
                             int numPredictions) {
        this.isThick = isThick;
        this.detectLog = detectLog;
        this.status = status;
        this.numPredictions = numPredictions;
    }

    @Override
    public LogEvent get() {
        // These setters change the builder passed in, so afterwards the caller's builder also
        // carries this status and count.
        detectLog.setStatus(status);
        detectLog.setNumPredictions(numPredictions);
        SmartReplyLogBuilder smartReplyLog = new SmartReplyLogBuilder();
        smartReplyLog.setDetectLog(detectLog.build());
        SmartReplyEventBuilder event = new SmartReplyEventBuilder();
        // A true thick flag picks TYPE_THICK, and false gives TYPE_THIN.
        event.setModelType(isThick ? ModelType.TYPE_THICK : ModelType.TYPE_THIN);
        event.setSmartReplyLog(smartReplyLog.build());
        return LogEvent.create(event);
    }
}
