/*
 * Collects detect log fields in a LinkedHashMap and renders them with the map's toString, leaving
 * unset fields out.
 */
package telemetry;

import java.util.LinkedHashMap;
import java.util.Map;

public class DetectLogBuilder {
    /**
     * Keys keep their first insertion order, and setting a key again replaces its value in place;
     * for example, latency then status renders as {latencyMs=12, status=STATUS_SUCCESS}.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setLatencyMs(long latencyMs) {
        fields.put("latencyMs", latencyMs);
    }

    public void setErrorCode(ErrorCode errorCode) {
        fields.put("errorCode", errorCode);
    }

    public void setSuccessful(Boolean successful) {
        fields.put("successful", successful);
    }

    public void setCompleted(Boolean completed) {
        fields.put("completed", completed);
    }

    public void setSensitive(boolean sensitive) {
        fields.put("sensitive", sensitive);
    }

    public void setStatus(DetectStatus status) {
        fields.put("status", status);
    }

    public void setNumPredictions(int numPredictions) {
        fields.put("numPredictions", numPredictions);
    }

    public String build() {
        return fields.toString();
    }
}
