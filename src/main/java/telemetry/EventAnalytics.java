/*
 * Records analytics events as single INFO log lines; create ignores the context and returns a
 * fresh instance.
 */
package telemetry;

import android.content.Context;
import android.util.Log;

public class EventAnalytics {
    public static EventAnalytics create(Context context) {
        return new EventAnalytics();
    }

    public void record(int eventId, int errorCode, long latencyMs, long timestampMs) {
        Log.i("EventAnalytics", "event " + eventId + " error " + errorCode + " latency "
                + latencyMs + "ms at " + timestampMs);
    }
}
